/*
 * Applies one filter to a bitmap on a background thread, writes the result as a PNG to a given
 * file, and hands a path to a callback on the main thread. The caller builds the task with the
 * filter, the path to report and the target file, sets a listener, then executes it with the
 * source bitmap as its first argument. doInBackground returns the reported path on success or null
 * if the output can't be opened, and onPostExecute passes that value on.
 */
package com.brivaza.imageeditor.download;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.valdano.library.util.CloseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 渲染滤镜图像
 */
public class FilterSaveTask extends AsyncTask<Bitmap, Void, String> {
    private FilterItemGenerator.FilterEnum filter;
    private File file;
    private String outputPath;
    private SaveCallback listener;

    public FilterSaveTask(FilterItemGenerator.FilterEnum filter, final String outputPath, File file) {
        this.filter = filter;
        this.outputPath = outputPath;
        this.file = file;
    }

    public void setListener(SaveCallback listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // Locking on String.class makes FilterSaveTask instances take turns through this block, so
        // two saves never write at the same time.
        synchronized (String.class) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            FileOutputStream os = null;
            try {
                // Written aside and renamed when whole, so a row bound meanwhile doesn't take a
                // part-written file for a finished thumbnail.
                File part = new File(file.getPath() + ".part");
                os = new FileOutputStream(part);
                // Filtering a mutable ARGB_8888 copy leaves the caller's bitmap untouched.
                Bitmap filterBitmap = Bitmap.createBitmap(bitmaps[0].copy(Bitmap.Config.ARGB_8888, true));
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                filter.filterBitmap(filterBitmap).compress(Bitmap.CompressFormat.PNG, 100, os);
                part.renameTo(file);
                // outputPath is reported as given; it need not be the path of file.
                return outputPath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    CloseUtils.closeQuietly(os);
                }
            }

            // Reached only when the .part file can't be opened, so the listener then receives
            // null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            listener.onSaved(s);
        }
    }

    public interface SaveCallback {
        void onSaved(String path);
    }
}
