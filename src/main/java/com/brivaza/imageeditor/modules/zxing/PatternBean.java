/*
 * Lists the QR content patterns that can be picked, each with a label, an initial selection flag
 * and a drawable selector. Only DEFAULT starts out selected.
 */
package com.brivaza.imageeditor.modules.zxing;

import androidx.annotation.DrawableRes;

import com.brivaza.imageeditor.R;

public enum  PatternBean {

    DEFAULT("默认",true,R.drawable.selector_qrcode_pattern_default),PERSONCARD("名片",false, R.drawable.selector_qrcode_pattern_card),
    WIFI("wifi",false,R.drawable.selector_qrcode_pattern_wifi),SITE("网址",false, R.drawable.selector_qrcode_pattern_net), ADDRESS("地址",false,R.drawable.selector_qrcode_pattern_address);


    /**
     * These are public, mutable fields on enum constants, so any change, such as toggling
     * isSelected, is seen by every user of that constant in the process.
     */
    public String name;
    public boolean isSelected;
    @DrawableRes public int drawableId;

    PatternBean(String name, boolean isSelected,@DrawableRes int drawableId) {
        this.name = name;
        this.isSelected = isSelected;
        this.drawableId = drawableId;
    }
}
