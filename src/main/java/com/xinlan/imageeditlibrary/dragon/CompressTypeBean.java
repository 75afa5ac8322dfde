/*
 * Pairs a compression type name with a Bitmap.CompressFormat and a file suffix, and is
 * serializable so it can travel inside CompressConfig. The suffix defaults to ".png" and is not
 * derived from the format.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 压缩方式
 */
public class CompressTypeBean implements Serializable {

    /**
     * 压缩类型
     */
    private String type;

    /**
     * 压缩格式，如png jpg
     */
    private Bitmap.CompressFormat mFormat;

    /**
     * 压缩图片后缀名
     */
    private String suffix = ".png";


    /**
     * Leaves suffix at ".png" whatever format is given, so a JPEG or WEBP type needs the
     * three-argument constructor or setSuffix to get a matching suffix.
     */
    public CompressTypeBean(String type, Bitmap.CompressFormat format) {
        this.type = type;
        this.mFormat = format;
    }

    public Bitmap.CompressFormat getFormat() {
        return mFormat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.mFormat = format;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }


    /**
     * Sets all three values at once, with no check that suffix matches format.
     */
    public CompressTypeBean(String type, Bitmap.CompressFormat format, String suffix) {
        this.type = type;
        this.mFormat = format;
        this.suffix = suffix;
    }
}
