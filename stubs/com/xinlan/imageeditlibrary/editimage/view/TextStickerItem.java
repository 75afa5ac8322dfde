/*
 * Stand-in for the image-edit library's text sticker, which no registry serves: the text of its
 * TextAttributes, drawn as the text preview draws it (64sp, colour, 255 - transparency as alpha,
 * bold, a SOLID blur of shadowRadius, the font's typeface, the alignment: 0 centre,
 * 1 left, 2 right), placed, moved, turned and scaled over the photo (see TransformSticker). It
 * measures the text again at each draw, as the attributes change when the text is edited again.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.xinlan.imageeditlibrary.dragon.TextAttributes;

public class TextStickerItem extends TransformSticker {

    private TextAttributes attributes;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerItem(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 64,
                context.getResources().getDisplayMetrics()));
    }

    public void setTextAttributes(TextAttributes attributes) {
        this.attributes = attributes;
    }

    public TextAttributes getTextAttributes() {
        return attributes;
    }

    /** Centres the sticker in a layout of this size. */
    public void setLayoutSize(int width, int height) {
        centerX = width / 2f;
        centerY = height / 2f;
        updateBounds();
    }

    public void draw(Canvas canvas) {
        drawContent(canvas);
        drawControls(canvas);
    }

    /** The text alone, without frame or handles. */
    public void drawContent(Canvas canvas) {
        String text = attributes.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        paint.setColor(attributes.getTextColor());
        paint.setAlpha(255 - attributes.getTransparency());
        paint.setFakeBoldText(attributes.isBold());
        float blur = attributes.getShadowRadius();
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID) : null);
        paint.setTypeface(attributes.getFont() != null ? attributes.getFont().typeface : null);

        String[] lines = text.split("\n");
        float lineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        contentWidth = width;
        contentHeight = lineHeight * lines.length;
        updateBounds();

        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        canvas.scale(scale, scale, centerX, centerY);
        float left = centerX - width / 2;
        float top = centerY - contentHeight / 2 - paint.getFontMetrics().top;
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            float x = attributes.getAlignment() == 1 ? left
                    : attributes.getAlignment() == 2 ? left + width - lineWidth : left + (width - lineWidth) / 2;
            canvas.drawText(lines[i], x, top + i * lineHeight, paint);
        }
        canvas.restore();
    }

    @Override
    public int getType() {
        return TYPE_TEXT;
    }
}
