/*
 * Previews styled text from a TextAttributes object by drawing each newline-separated line itself
 * in onDraw, with a paint rebuilt on every draw. setTextStickerOptionBean must run before the
 * first draw, because onDraw reads the attributes, and the listener it registers invalidates the
 * view on each attribute change. onMeasure stores the measured size, which onDraw uses to center
 * the block vertically and to anchor it left, right or at the center. refreshStyle applies the
 * same attributes to the inherited TextView paint, gravity and text instead, and super.onDraw
 * renders that text before the custom lines are drawn. The view consumes all touch events.
 */
package com.brivaza.imageeditor.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdano.library.util.DisplayUtils;
import com.xinlan.imageeditlibrary.dragon.FontInfo;
import com.xinlan.imageeditlibrary.dragon.TextAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本预览控件
 */
public class TextPreviewView extends AppCompatTextView {

    /**
     * 默认文本的大小
     */
    public static final int DEFAULT_TEXT_SIZE = 32;

    private Context context;

    /**
     * Lines of the current text; splitLines rebuilds this list on each draw, and both size helpers
     * read it.
     */
    private List<String> lines = new ArrayList<>();

    /**
     * Copied from the measured size in onMeasure; it stays zero until the first measure pass.
     */
    private int viewWidth;
    private int viewHeight;


    /**
     * initPaint replaces this at the start of every onDraw, so any style set on it outside a draw
     * is lost.
     */
    private Paint paint;

    private TextAttributes textSticker;

    public TextPreviewView(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The 64 sp size here differs from the 32 sp that refreshStyle gives the inherited paint, so
     * the two renderings differ in size.
     */
    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.sp2px(64));
        paint.setDither(true);
    }

    /**
     * Returns the widest line's bound width and the sum of all line bound heights. Bounds are
     * tight glyph boxes, so an empty line, as from "a\n\nb", adds no height.
     */
    private int[] getTotalWidthAndHeight() {
        int widthTotal = 0;
        int heightTotal = 0;
        int[] size = new int[2];
        Rect rect = new Rect();
        for (String line : lines) {
            paint.getTextBounds(line, 0, line.length(), rect);
            int height = rect.height();
            int width = rect.width();
            if (width > widthTotal) {
                widthTotal = width;
            }
            heightTotal += height;
        }
        size[0] = widthTotal;
        size[1] = heightTotal;
        return size;
    }


    /**
     * 获取最大宽度与最大高度
     */
    public int[] getMaxWidthAndHeight() {
        int maxWidth = 0;
        int maxHeight = 0;
        Rect rect = new Rect();
        int[] size = new int[2];
        for (String line : lines) {
            paint.getTextBounds(line, 0, line.length(), rect);
            int height = rect.height();
            int width = rect.width();
            if (width > maxWidth){
                maxWidth = width;
            }

            if (height > maxHeight){
                maxHeight = height;
            }
        }
        size[0] = maxWidth;
        size[1] = maxHeight;
        return size;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh paint on each draw carries no earlier mask filter or typeface, so every style
        // below is reapplied from the attributes.
        initPaint();
        String text = textSticker.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        splitLines(text);
        paint.setColor(textSticker.getTextColor());
        // The paint alpha is 255 minus getTransparency(). For example, 55 gives an alpha of 200.
        paint.setAlpha(255 - textSticker.getTransparency());
        paint.setFakeBoldText(textSticker.isBold());
        float shadowRadius = textSticker.getShadowRadius();
        // A positive getShadowRadius() value is used as the SOLID blur radius, which adds a soft
        // halo outside the glyphs. Zero or a negative value clears any earlier filter.
        if (shadowRadius > 0f){
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.SOLID);

            paint.setMaskFilter(blurMaskFilter);
        }else {
            paint.setMaskFilter(null);
        }

        FontInfo font = textSticker.getFont();
        // Without a font the paint keeps its default typeface.
        if (font != null){
            Typeface typeface = font.typeface;
            paint.setTypeface(typeface);
        }

        // Lines are spaced by the tallest line's glyph height, while the whole block is centered
        // using the summed heights.
        float maxHeight = getMaxWidthAndHeight()[1];
        int totalHeight = getTotalWidthAndHeight()[1];
        float startX;
        // getAlignment() picks the anchor: 1 is at a tenth of the width, 2 at nine tenths, and
        // anything else at the center. Integer division applies, so a width of 1005 gives 100 or
        // 900.
        if (textSticker.getAlignment() == 1){
            startX = viewWidth / 10;
        }else if(textSticker.getAlignment() == 2){
            startX = viewWidth / 10 * 9;
        }else {
            startX = viewWidth / 2;
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int top = fontMetricsInt.top;
        int bottom = fontMetricsInt.bottom;
        // Font metrics top is negative and bottom is positive, so the sum of their absolute values
        // is the full font height.
        int fontHeight = Math.abs(top) + Math.abs(bottom);
        float startY = viewHeight / 2;

        Rect rect = new Rect();
        for (int i = 0; i < lines.size(); i++) {
            paint.getTextBounds(lines.get(i),0,lines.get(i).length(),rect);
            int width = rect.width();
            if (textSticker.getAlignment() == 1){
                float y1 = startY - totalHeight / 2 + fontHeight / 2 + i * maxHeight;
                canvas.drawText(lines.get(i),startX,y1,paint);
            }else if (textSticker.getAlignment() == 2){
                float y1 = startY - totalHeight / 2 + fontHeight / 2 + i * maxHeight;
                // Right alignment subtracts the line's bound width, so each line ends at startX.
                canvas.drawText(lines.get(i),startX - width,y1,paint);
            }else {
                float y1 = startY - totalHeight / 2 + fontHeight / 2 + i * maxHeight;
                // Centering subtracts half the bound width, using integer division.
                canvas.drawText(lines.get(i),startX - width / 2,y1,paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 每次属性变化都重新刷新
     */
    public void setTextStickerOptionBean(TextAttributes textStickerOptionBean) {
        this.textSticker = textStickerOptionBean;
        textStickerOptionBean.setChangeListener(new TextAttributes.OnChangeListener() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
    }

    /**
     * Styles the inherited TextView rather than the custom paint: view alpha, a 32 sp size, bold,
     * blur, font, gravity from the alignment code (1 left, 2 right, else centered), and the text,
     * then redraws.
     */
    public void refreshStyle() {
        setTextColor(textSticker.getTextColor());
        // View alpha runs 0..1, so the 0..255 paint alpha onDraw uses is scaled down.
        setAlpha((255 - textSticker.getTransparency()) / 255f);
        TextPaint paint = getPaint();
        paint.setTextSize(DisplayUtils.sp2px(DEFAULT_TEXT_SIZE));
        paint.setFakeBoldText(textSticker.isBold());
        float shadowRadius = textSticker.getShadowRadius();
        if (shadowRadius > 0f){
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.SOLID);

            paint.setMaskFilter(blurMaskFilter);
        }else {
            paint.setMaskFilter(null);
        }
        FontInfo font = textSticker.getFont();
        if (font != null){
            Typeface typeface = font.typeface;
            paint.setTypeface(typeface);
        }
        if (textSticker.getAlignment() == 1){
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }else if(textSticker.getAlignment() == 2){
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }else {
            setGravity(Gravity.CENTER);
        }
        setText(textSticker.getText());
        invalidate();
    }

    public TextPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public TextPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    /**
     * Clears the list first, then splits the attribute text on \n. String.split drops trailing
     * empty strings, so "a\n\n" gives one line.
     */
    protected void splitLines(String text) {
        lines.clear();
        if (TextUtils.isEmpty(textSticker.getText())) {
            return;
        }
        String[] split = textSticker.getText().split("\n");
        for (String content : split) {
            lines.add(content);
        }
    }
}
