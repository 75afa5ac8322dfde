/*
 * Holds a download's total and current byte counts; it can read them back from a saved progress
 * file or parse them from an HTTP Content-Range header.
 */
package com.gartano.downloader.task;

import com.gartano.downloader.util.IoUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadProgress {
    public long totalSize = 0;
    public long currentSize;

    public void copyFrom(DownloadProgress data) {
        totalSize = data.totalSize;
        currentSize = data.currentSize;
    }

    /**
     * Both counts must be positive, so a current size of zero means there is nothing to resume and
     * openStream starts over.
     */
    public boolean hasProgress() {
        return totalSize > 0 && currentSize > 0;
    }

    @Override
    public String toString() {
        return "{" +
                "totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                '}';
    }

    public void reset() {
        totalSize = 0;
        currentSize = 0;
    }

    static Pattern RANGE_PATTERN = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    /**
     * For "bytes 1000-4999/5000" this gives currentSize 1000 and totalSize 5000; the end value is
     * ignored, and a header that does not match leaves both counts at zero.
     */
    public static DownloadProgress parseContentRange(String contentRange) {
        DownloadProgress data = new DownloadProgress();
        Matcher m = RANGE_PATTERN.matcher(contentRange);
        if (m.find()) {
            long start = parseLongOr(m.group(1), -1);
            long total = parseLongOr(m.group(3), -1);
            data.currentSize = start;
            data.totalSize = total;
        }
        return data;
    }

    /**
     * Digits too long for a long fall back to the given value, which parseContentRange sets to -1
     * and hasProgress treats as no progress.
     */
    private static long parseLongOr(String src, int or) {
        try {
            return Long.parseLong(src);
        } catch (Exception e) {
            return or;
        }
    }

    /**
     * Reads total then current as two longs, the layout ProgressFile.save writes. A missing file
     * gives zeros, and a read error keeps whatever was read before it.
     */
    public static DownloadProgress load(File file) {
        DownloadProgress data = new DownloadProgress();
        if (file == null || !file.exists()) {
            return data;
        }
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(new FileInputStream(file));
            data.totalSize = stream.readLong();
            data.currentSize = stream.readLong();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.close(stream);
        }
        return data;
    }
}
