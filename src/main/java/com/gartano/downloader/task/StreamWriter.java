/*
 * Copies a response stream into the temp file from the saved offset, advancing and saving the
 * progress counts with each chunk of up to 8 KiB.
 */
package com.gartano.downloader.task;

import com.gartano.downloader.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 从流读取写入Progress和File,close时会关闭两个文件和流
 */
public class StreamWriter implements Closeable {
    final RandomAccessFile file;
    final InputStream input;
    final ProgressFile progress;
    byte[] buffer = new byte[8 * 1024];

    public StreamWriter(InputStream input, File file, ProgressFile progress) throws IOException {
        this.input = input;
        this.progress = progress;
        this.file = new RandomAccessFile(file, "rw");
        // Presizing the file makes its length match the saved total, which loadProgress checks
        // before resuming; a zero total leaves the size as it is.
        if (progress.totalSize != 0 && progress.totalSize != Long.MAX_VALUE) {
            this.file.setLength(progress.totalSize);
        }
        this.file.seek(progress.currentSize);
    }

    public int readChunk() throws IOException {
        int bytesRead = input.read(buffer);
        if (bytesRead != -1) {
            file.write(buffer, 0, bytesRead);
            progress.currentSize += bytesRead;
            // The count is saved only after the chunk is written, so it never runs ahead of the
            // bytes already in the file.
            progress.save();
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        IoUtils.close(input);
        IoUtils.close(file);
        IoUtils.close(progress);
    }
}
