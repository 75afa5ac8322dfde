/*
 * Checked exception signalling that the user removed a task; it carries a fixed message.
 */
package com.gartano.downloader.exception;

public class TaskRemovedException extends Exception {
    public TaskRemovedException() {
        super("用户主动移除任务");
    }
}
