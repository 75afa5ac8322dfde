/*
 * Closes a Closeable if it is not null, discarding any IOException the close throws.
 */
package com.gartano.downloader.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
