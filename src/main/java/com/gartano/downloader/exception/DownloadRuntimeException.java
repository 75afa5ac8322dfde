/*
 * Unchecked exception for download errors; it carries only a message.
 */
package com.gartano.downloader.exception;

public class DownloadRuntimeException extends RuntimeException {
    public DownloadRuntimeException(String msg) {
        super(msg);
    }
}
