package com.brivaza.imageeditor.bean;

/**
 * An image's pixel size and its file size as text.
 */
public class BitmapBean {

    private int width;
    private int height;
    private String size;

    public BitmapBean(int width, int height, String size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSize() {
        return size;
    }
}
