package com.brivaza.imageeditor.bean;

/**
 * A crop aspect ratio (width / height) with its label; -1 is free cropping.
 */
public class CropRatioBean {
    private String descript;
    private float ratio;
    private boolean selected;

    public CropRatioBean(String descript, float ratio) {
        this.descript = descript;
        this.ratio = ratio;
    }

    public String getDescript() {
        return descript;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
