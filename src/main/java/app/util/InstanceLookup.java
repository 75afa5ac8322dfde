package app.util;

/**
 * The receiver of TypeCasts.castAs: looks up an instance by its class.
 */
public interface InstanceLookup {
    <T> T get(Class<T> type);
}
