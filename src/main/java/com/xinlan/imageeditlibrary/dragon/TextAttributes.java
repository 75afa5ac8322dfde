/*
 * Mutable text style for a text sticker: text, colour, shadow radius, alignment, font, bold and
 * transparency. Every setter stores its value and then notifies the single registered
 * OnChangeListener, if any, so a listener can redraw after each change. Setting several values
 * fires it once per setter, even when a value is unchanged. Unset fields keep their null, 0 or
 * false defaults.
 */
package com.xinlan.imageeditlibrary.dragon;

public class TextAttributes {

    private String text;

    private int textColor;

    /**
     * The text shadow's blur radius.
     */
    private float shadowRadius;

    private int alignment;

    private FontInfo font;

    private boolean bold;

    private int transparency;

    /**
     * Notifies after storing, so the listener reads the new value through the getters.
     */
    public void setText(String text) {
        this.text = text;
        if (changeListener != null) changeListener.onChanged();
    }

    public String getText() {
        return text;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlignment() {
        return alignment;
    }

    public FontInfo getFont() {
        return font;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        if (changeListener != null) changeListener.onChanged();
    }

    public int getTransparency() {
        return transparency;
    }

    /**
     * Stored as given with no range check.
     */
    public void setTransparency(int transparency) {
        this.transparency = transparency;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (changeListener != null) changeListener.onChanged();
    }


    public void setAlignment(int alignment) {
        this.alignment = alignment;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setFont(FontInfo font) {
        this.font = font;
        if (changeListener != null) changeListener.onChanged();
    }

    private OnChangeListener changeListener;

    /**
     * Replaces any previous listener and does not fire it; passing null stops notifications.
     */
    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
