package com.xinlan.imageeditlibrary.dragon;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * A font of the text tool.
 */
public class FontInfo {
    public String name;
    /**
     * Archive URL of a server font.
     */
    public String url;
    /**
     * 0 downloaded file, 1 asset, 2 default, 3 on the server only.
     */
    public int type;
    public boolean selected;
    public String filePath;
    /**
     * The preview image: an asset, a file or a URL.
     */
    public String source;
    /**
     * 1 needs download, 2 downloading, 0 ready.
     */
    public int state;
    public Typeface typeface;
    public Bitmap bitmap;
}
