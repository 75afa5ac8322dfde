/*
 * Keeps an undo/redo history of touch strokes for one mosaic effect. Every stroke stays in
 * touchPaths, and validIndex marks the last one in effect, so back and forward only move that
 * cursor. updatePath drops the undone tail before appending. Subclasses supply draw and share the
 * stroke paint set up here.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克基础实现
 *
 */
public abstract class BaseMosaic implements Mosaic{

    /**
     * Holds undone strokes as well as live ones, so that forward can bring them back.
     */
    List<MosaicPath> touchPaths = new ArrayList<>(); // 存放触摸点的列表
    protected Paint paint = null; // 画笔
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建画笔对象
        paint.setStyle(Paint.Style.STROKE); // 绘制直线
        paint.setAntiAlias(true); // 开启抗锯齿
        paint.setStrokeJoin(Paint.Join.ROUND); // 画笔联接处为圆角
        paint.setStrokeCap(Paint.Cap.ROUND); // 画笔起始和结束处为圆角
        paint.setPathEffect(new CornerPathEffect(10)); // 设置拐角类型
        paint.setColor(Color.WHITE); // 设置画笔的颜色
    }
    /**
     * Index of the last stroke in effect; -1 means none. With three strokes and validIndex 1,
     * strokes 0 and 1 count and stroke 2 can be redone.
     */
    int validIndex = -1;
    @Override
    public boolean back() {
        if(validIndex >= 0){
            validIndex--;
            return true;
        }
        return false;
    }

    @Override
    public boolean canBack() {
        return validIndex >= 0;
    }

    @Override
    public boolean canForward() {
        return validIndex < touchPaths.size()-1;
    }

    @Override
    public boolean forward() {
        if(validIndex < touchPaths.size()-1){
            validIndex++;
            return true;
        }

        return false;
    }

    @Override
    public void recycle() {
        reset();
    }

    @Override
    public void reset() {
        touchPaths.clear();
        validIndex = -1;
    }

    @Override
    public void updatePath(MosaicPath path) {
        // With four strokes and validIndex 1, this removes indices 3 and 2, so the new stroke
        // lands at index 2 and becomes current.
        for (int i = touchPaths.size()-1; i > validIndex; i--) {
            touchPaths.remove(i);
        }
        touchPaths.add(path);
        validIndex = touchPaths.size()-1;
    }

    @Override
    public boolean valid() {
        return validIndex >= 0;
    }

    @Override
    public abstract void draw(Canvas canvas);
}
