package app.util;

/**
 * The receiver of TypeCasts.castAs: looks up an instance by its class.
 */
public interface t {
    <T> T a(Class<T> type);
}
