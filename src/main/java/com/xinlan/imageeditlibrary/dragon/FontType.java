/*
 * Lists the selectable fonts: DEFAULT has type 0 and an empty asset path, and the rest have type 1
 * and a path under fonts/. Each constant takes an id from a static counter as the enum is built,
 * in declaration order, so the ids run from 0 to 5. The public fields are mutable and shared
 * app-wide, because each constant is a single instance.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.graphics.Typeface;

public enum FontType {

    DEFAULT(0, "", "默认"),
    FZHL(1, "fonts/方正华隶.ttf", "方正华隶"),
    FZGL(1, "fonts/方正古隶.ttf", "方正古隶"),
    FZXZ(1, "fonts/方正小篆.TTF", "方正小篆"),
    FZZY(1, "fonts/方正正圆.ttf", "方正正圆"),
    FZCY(1, "fonts/方正粗圆.ttf", "方正粗圆");


    FontType(int type, String address, String fileName) {
        this.type = type;
        this.address = address;
        this.fileName = fileName;
        this.typefaceId = nextTypefaceId();
    }

    public int type;
    public String address;
    public String fileName;
    public String previewPath;
    public boolean isSelected;
    public Typeface tf;
    public int typefaceId;
    static int typefaceCounter;

    /**
     * Returns the current value and then increments it, so later calls continue from 6.
     */
    public static int nextTypefaceId() {
        return typefaceCounter++;
    }
}
