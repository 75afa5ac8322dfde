/*
 * Download counts that are also written to a progress file, which is opened on the first save and
 * rewritten in place.
 */
package com.gartano.downloader.task;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 只读写进度
 */
public class ProgressFile extends DownloadProgress implements Closeable {
    File file;
    RandomAccessFile fileHandle = null;

    public ProgressFile(File file) throws FileNotFoundException {
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        if (fileHandle != null) {
            fileHandle.close();
            fileHandle = null;
        }
    }

    /**
     * Writes total then current as two longs from offset 0, the layout that DownloadProgress.load
     * reads back.
     */
    public void save() throws IOException {
        if (fileHandle == null) {
            fileHandle = new RandomAccessFile(file, "rw");
        }
        fileHandle.seek(0);
        fileHandle.writeLong(totalSize);
        fileHandle.writeLong(currentSize);
    }
}
