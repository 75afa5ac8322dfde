package com.xinlan.imageeditlibrary.dragon;

/**
 * Each setter stores the value and then notifies the single listener, even when the value is
 * unchanged.
 */
public class TextAttributes {

    private String text;

    private int textColor;

    /**
     * 字间距
     */
    private float letterSpacing;

    /**
     * Stored without a range check.
     */
    private int alpha;

    private FontInfo font;

    private boolean bold;

    private int strokeColor;

    public void setText(String text) {
        this.text = text;
        if (changeListener != null) changeListener.onChanged();
    }

    public String getText() {
        return text;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlpha() {
        return alpha;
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

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (changeListener != null) changeListener.onChanged();
    }


    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        if (changeListener != null) changeListener.onChanged();
    }

    public void setFont(FontInfo font) {
        this.font = font;
        if (changeListener != null) changeListener.onChanged();
    }

    private OnChangeListener changeListener;

    /**
     * Replaces any earlier listener; null stops notifications, since every setter checks for null.
     */
    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
