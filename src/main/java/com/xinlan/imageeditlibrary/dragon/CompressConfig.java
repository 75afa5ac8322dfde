/*
 * A serializable holder for one compression request: target width and height, a quality value, and
 * the CompressTypeBean that gives the format and suffix. Getters and setters store values as given
 * with no checks, so unset fields keep their zero or null defaults.
 */
package com.xinlan.imageeditlibrary.dragon;

import java.io.Serializable;

/**
 * 压缩配置类
 */
public class CompressConfig implements Serializable {
    /**
     * 宽度
     */
    private int width;

    /**
     * 高度
     */
    private int height;

    /**
     * 百分比压缩配置
     */
    private int quality;

    /**
     * 压缩格式配置
     */
    private CompressTypeBean mBitmapCompressTypeBean;


    public void setHeight(int height) {
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns null until setCompressType has been called.
     */
    public CompressTypeBean getCompressType() {
        return mBitmapCompressTypeBean;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCompressType(CompressTypeBean compressType) {
        this.mBitmapCompressTypeBean = compressType;
    }
}
