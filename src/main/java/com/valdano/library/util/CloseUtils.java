package com.valdano.library.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes a stream that may be null, ignoring the error of the close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
