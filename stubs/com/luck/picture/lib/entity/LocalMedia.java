/*
 * Stand-in for PictureSelector's LocalMedia (com.github.LuckSiege.PictureSelector), which no
 * registry serves: one picked image, with the getters the app reads.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The picker here neither crops nor compresses, so these paths are the original. */
    public String getCutPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }
}
