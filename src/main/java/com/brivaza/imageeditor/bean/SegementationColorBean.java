package com.brivaza.imageeditor.bean;

/**
 * A cut-out line colour and whether it is chosen.
 */
public class SegementationColorBean {
    public int color;
    public boolean isSelected;

    public SegementationColorBean(int color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }
}
