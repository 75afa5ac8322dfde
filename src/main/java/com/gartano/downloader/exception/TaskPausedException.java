/*
 * Checked exception signalling that the user paused a task; it carries a fixed message.
 */
package com.gartano.downloader.exception;

/**
 * 用户主动取消,pause
 */
public class TaskPausedException extends Exception {
    public TaskPausedException() {
        super("用户主动暂停");
    }
}
