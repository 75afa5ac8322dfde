package com.brivaza.imageeditor.bean;

/**
 * One saved image of the history: its file, what made it (0 edit, 1 puzzle, 2 QR code) and when.
 */
public class ImageTable {

    private long id;
    private String imagePath;
    private int operateType;
    private String date;

    public ImageTable(long id, String imagePath, int operateType, String date) {
        this.id = id;
        this.imagePath = imagePath;
        this.operateType = operateType;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getDate() {
        return date;
    }
}
