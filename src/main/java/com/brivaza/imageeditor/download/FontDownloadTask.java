/*
 * Downloads a font from a URL on a background thread, leaves a usable font file under the app's
 * external files, renders a JPEG preview of the font's name beside it, and reports both paths.
 * doInBackground streams the response to downloadPath. A .rar or .zip is extracted to an "unzip"
 * folder, searched by findTtfFile for a .ttf, copied by copyFontFile into the "font" folder, and
 * then both the archive and the extracted folder are removed. For any other URL the download
 * itself is the font. renderPreviewImage then draws the preview, and onPostExecute hands the
 * outcome and both paths to the listener, which must be set before the task runs.
 */
package com.brivaza.imageeditor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ai.cwf.unrar.util.ArchiveUtils;
import com.brivaza.imageeditor.util.TextBitmapUtils;
import com.valdano.library.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FontDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private String url;
    /**
     * Set by doInBackground and read in onPostExecute; both stay null until a download reaches
     * them.
     */
    private String fontPath;
    private String previewPath;

    private String downloadPath; // 字体下载位置
    private Listener listener;

    /**
     * targetPath receives the raw download, whether it is an archive or a font.
     */
    public FontDownloadTask(String url, String targetPath, Context context) {
        this.url = url;
        this.downloadPath = targetPath;
        this.context = context;
    }

    /**
     * 将字体文件复制到外置存储空间
     */
    private String copyFontFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File old = new File(path);

        // The copy keeps the source file name, so two archives holding a font of the same name
        // write to the same path.
        String fontPath = context.getExternalFilesDir("").getAbsolutePath() + "/font/" + old.getName();
        File font = new File(fontPath);
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(old);
            // The whole source is read into memory and written back with one write call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            if (!font.getParentFile().exists()) {
                font.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(font);
            fos.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fontPath;
    }

    /**
     * 渲染预览图
     */
    private String renderPreviewImage(String fontPath) {
        if (TextUtils.isEmpty(fontPath)) {
            return null;
        }

        File font = new File(fontPath);
        String fontName = font.getName();
        // Only the text before the first dot is kept, e.g. "Hei.Bold.ttf" gives "Hei", which
        // becomes both the drawn text and the preview's file name.
        String[] splits = fontName.split("\\.");
        if (splits != null) {
            fontName = splits[0];
        }

        Typeface typeface = Typeface.createFromFile(font);
        // The preview has no extension and sits beside the font, e.g. .../font/Hei.ttf gives
        // .../font/Hei.
        String filePath = font.getParentFile().getAbsolutePath() + "/" + fontName;
        File file = new File(filePath);
        FileOutputStream fos = null;
        Bitmap bitmap = TextBitmapUtils.createTextBitmap(fontName, typeface);
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                CloseUtils.closeQuietly(fos);
            }
        }
        return filePath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the download starts.
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);   //连接超时
            conn.setReadTimeout(15000);      //读取超时
            is = conn.getInputStream();
            // The first server font goes into a font folder that doesn't exist yet.
            new File(downloadPath).getParentFile().mkdirs();
            fos = new FileOutputStream(downloadPath);
            // Copies in 10 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024 * 10];
            int len = -1;

            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            // 解压下载的压缩包
            String unzipDir = context.getExternalFilesDir("").getAbsolutePath() + "/unzip";
            // The archive type is decided only by the URL's case-sensitive suffix.
            if (url.endsWith(".rar")) {
                ArchiveUtils.extractRar(downloadPath, unzipDir);
            } else if (url.endsWith(".zip")) {
                ArchiveUtils.extractZip(downloadPath, unzipDir);
            } else {
                // A plain font file (the server's font list) is already where it belongs.
                fos.close();
                fontPath = downloadPath;
                previewPath = renderPreviewImage(fontPath);
                return true;
            }

            // If no .ttf is found, path is null, so copyFontFile and renderPreviewImage both
            // return null and the task still reports true with null paths.
            String path = findTtfFile(new File(unzipDir));
            fontPath = copyFontFile(path);

            // Runs only after the font has been copied out, so the only thing deleted is the
            // archive and its extracted tree.
            deleteRecursive(downloadPath);
            deleteRecursive(unzipDir);

            previewPath = renderPreviewImage(fontPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A file cut short would later be listed as a downloaded font.
            new File(downloadPath).delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (fos != null) {
                CloseUtils.closeQuietly(fos);
            }

            if (is != null) {
                CloseUtils.closeQuietly(is);
            }
        }
        // Reached only after an exception; fontPath and previewPath keep whatever was set before
        // it.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        // Called on success and on failure, so the listener must check flag before using the
        // paths.
        listener.onResult(flag, fontPath, previewPath);
        if (flag) {
            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查找字体文件
     */
    private String findTtfFile(File folder) {
        // The search is depth-first in listFiles order and stops at the first match. Only the
        // suffixes ".ttf" and ".TTF" count, so ".Ttf" or ".otf" files are passed over.
        if (folder.isDirectory()) {
            for (File child : folder.listFiles()) {
                if (child.isFile()) {
                    if (child.getName().endsWith(".ttf") || child.getName().endsWith(".TTF")) {
                        return child.getAbsolutePath();
                    }
                } else {
                    String found = findTtfFile(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 递归删除文件
     */
    public void deleteRecursive(String filePath) {
        // A path that is neither a file nor a listable directory, such as one already deleted, is
        // left alone. Children are removed first because File.delete fails on a non-empty
        // directory.
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                deleteRecursive(child.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * flag is true when the download finished; the paths may still be null, as noted in
     * doInBackground.
     */
    public interface Listener {
        void onResult(Boolean flag, String fontPath, String previewPath);
    }
}
