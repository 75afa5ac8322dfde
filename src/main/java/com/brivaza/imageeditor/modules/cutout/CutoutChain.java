/*
 * Keeps an ordered stack of cutout shapes with an undo and redo history, and shows them as a mask
 * over whatever the target canvas already holds. Touch events go to the top cutout. An ACTION_DOWN
 * may instead start a new cutout, built by createCutOut with the chain's current colour and clip
 * setting. draw() repaints every cutout into an offscreen bitmap only when isNeedRefresh is set,
 * then blends that bitmap onto the target with DST_IN and draws the top cutout's outline over it.
 * Methods that add, remove, restore or complete cutouts set isNeedRefresh, so the next draw
 * rebuilds the mask.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 抠图链
 * 
 */
public class CutoutChain implements Cutout {

	/**
	 * 缓存的每个cutout
	 */
	private List<Cutout> mCutouts;
	/**
	 * 用于存放返回的cutout，为了使返回的cutout不干扰正在的进行绘制的cutout,这里将其单独放在这里
	 */
	private List<Cutout> mCacheCutouts;

	/**
	 * Set by any change to the stack or to completion. While false, draw reuses the cached mask
	 * bitmap without repainting the cutouts.
	 */
	private boolean isNeedRefresh = true;
	/**
	 * Applied to new or still-unfinished cutouts only; completed cutouts keep the value they had.
	 */
	private boolean mClipInner = true;
	private Bitmap mCacheBitmap;// 画的区域的bitmap
	private Canvas mCacheCanvas;
	/**
	 * Used only to clear the cache and blend it onto the target; each cutout draws with its own
	 * paint.
	 */
	private Paint mPaint;
	/**
	 * Handed to every cutout createCutOut builds, so setPaintColor also affects cutouts made
	 * later.
	 */
	private int mPaintColor = Color.RED;

	public CutoutChain(int width, int height) {
		mCutouts = new ArrayList<>();
		mCacheCutouts = new ArrayList<>();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(30);
		createCacheCanvas(width, height);
	}

	/**
	 * The cache must match the target's size, because drawClipCanvas blends it at offset 0,0 with
	 * no scaling.
	 */
	private void createCacheCanvas(int width, int height) {
		mCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCacheCanvas = new Canvas(mCacheBitmap);
	}

	private void drawClipCanvas(Canvas canvas) {
		if (mCacheBitmap == null) {
			return;
		}
		// DST_IN keeps the target's pixels, scaled by the cache's alpha, so areas with no cutout
		// become transparent. The xfermode is cleared again so the CLEAR pass in draw is not
		// affected.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
		mPaint.setXfermode(null);
		drawPath(canvas);// 在往上覆盖一层,Path
	}

	private Cutout getTopCutout() {
		if (mCutouts == null || mCutouts.size() == 0) {
			return null;
		}
		return mCutouts.get(mCutouts.size() - 1);
	}

	/**
	 * A cutout that is already completed keeps its own clip setting. Only an unfinished one takes
	 * the chain's mClipInner.
	 */
	public void addCutout(Cutout out) {
		mCutouts.add(out);
		isNeedRefresh = true;
		if (!out.isCompleted()) {
			out.setClipInner(mClipInner);
		}
	}

	/**
	 * 返回cutout链中上一次 image view上的动作
	 */
	public boolean back() {
		// Completed cutouts move to the redo list, and unfinished ones are discarded. For example,
		// with completed A and B, two back calls leave the redo list as [B, A], so forward
		// restores A first and then B.
		if (!canBack()) {
			return false;
		}
		Cutout cutout = mCutouts.get(mCutouts.size() - 1);// 拿到最后一个
		if (cutout.isCompleted()) {// 已完成的放入缓存,以便前进
			mCutouts.remove(cutout);
			mCacheCutouts.add(cutout);
		}
		else {
			mCutouts.remove(cutout);
		}
		isNeedRefresh = true;// 还原最后一个，重新绘制
		return true;
	}

	public boolean canBack() {
		return mCutouts != null && mCutouts.size() > 0;
	}

	public boolean canForward() {
		return mCacheCutouts != null && mCacheCutouts.size() > 0;
	}

	/**
	 * Throws for any mode other than the four shape modes, including MODE_CHAIN.
	 */
	public Cutout createCutOut(int mode) {
		if (mode == CutoutView.MODE_NORMAL) {
			NormalCutout cutout = new NormalCutout();
			cutout.setPaintColor(this.mPaintColor);
			return cutout;
		}
		else if (mode == CutoutView.MODE_POLYGON) {
			PolygonCutout cutout = new PolygonCutout();
			cutout.setPaintColor(this.mPaintColor);
			return cutout;
		}
		else if (mode == CutoutView.MODE_RECT) {
			RectCutout cutout = new RectCutout();
			cutout.setPaintColor(this.mPaintColor);
			return cutout;
		}
		else if (mode == CutoutView.MODE_OVAL) {
			OvalCutout cutout = new OvalCutout();
			cutout.setPaintColor(this.mPaintColor);
			return cutout;
		}
		else {
			throw new RuntimeException("no support mode =" + mode);
		}
	}

	@Override
	public void dispatchTouch(MotionEvent event, int mode) {
		Cutout top = getTopCutout();
		// Move and up events always go to the top cutout, without creating one.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (top != null) {
				top.dispatchTouch(event, mode);// 分发touch事件
			}
		}
		else {
			// Starting a new gesture empties the redo list, so forward cannot restore anything
			// undone before it.
			mCacheCutouts.clear();
			if (top != null && !top.isCompleted()) {
				// In the same mode an unfinished top cutout goes on taking points. Switching mode
				// replaces the unfinished cutout with a fresh one of the new mode.
				if (top.getMode() == mode) {
					top.dispatchTouch(event, mode);
				}
				else {
					Cutout newCutOut = createCutOut(mode);
					newCutOut.dispatchTouch(event, mode);
					removeTop();
					addCutout(newCutOut);
				}
			}
			else {
				Cutout newCutOut = createCutOut(mode);
				newCutOut.dispatchTouch(event, mode);
				addCutout(newCutOut);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (isNeedRefresh != true) {
			drawClipCanvas(canvas);
			return;
		}
		/**
		 * 将之前画的区域全部抹掉
		 */
		int save = mCacheCanvas.save();
		// 画笔变成画橡皮擦,画出的区域变成空白
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCacheCanvas.drawPaint(mPaint);
		// 结束画笔的画橡皮擦模式
		mPaint.setXfermode(null);
		// Cutouts paint in list order, so later ones draw over earlier ones.
		for (Cutout out : mCutouts) {
			out.draw(mCacheCanvas);// 调用每个cutout再进行绘制
		}
		mCacheCanvas.drawColor(Color.GREEN);
		isNeedRefresh = false;// 画完之后,不需要再刷新,直接画上面那一层就行
		mCacheCanvas.restoreToCount(save);
		drawClipCanvas(canvas);
	}

	@Override
	public void drawPath(Canvas canvas) {
		if (mCutouts != null && mCutouts.size() > 0) {
			mCutouts.get(mCutouts.size() - 1).drawPath(canvas);
		}
	}

	public boolean forward() {
		if (canForward() == false) {
			return false;
		}
		// Takes the most recently undone cutout, so redo runs in the reverse order of the back
		// calls.
		Cutout cutout = mCacheCutouts.get(mCacheCutouts.size() - 1);
		mCacheCutouts.remove(cutout);
		mCutouts.add(cutout);
		isNeedRefresh = true;
		return true;
	}

	@Override
	public int getMode() {
		return CutoutView.MODE_CHAIN;
	}

	@Override
	public boolean isCompleted() {
		// An empty chain counts as completed.
		Cutout cutout = getTopCutout();
		if (cutout == null) {
			return true;
		}
		return cutout.isCompleted();
	}

	/**
	 * Recycles the cache and nulls mCacheBitmap. Until a new cache exists, drawClipCanvas returns
	 * without blending.
	 */
	public void release() {
		if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
			mCacheBitmap.recycle();
			mCacheBitmap = null;
		}
		mCutouts.clear();
		isNeedRefresh = true;
	}

	/**
	 * Unlike back, the removed cutout is not kept for forward, and isNeedRefresh is left
	 * unchanged.
	 */
	public void removeTop() {
		Cutout top = getTopCutout();
		if (top != null) {
			mCutouts.remove(top);
		}
	}

	@Override
	public void setClipInner(boolean clipInner) {
		this.mClipInner = clipInner;
		Cutout top = getTopCutout();
		if (top == null) {
			return;
		}
		if (!top.isCompleted()) {
			top.setClipInner(mClipInner);
		}
	}

	@Override
	public void setCompleted(boolean isCompleted) {
		Cutout top = getTopCutout();
		if (top != null) {
			// Completing a cutout can change how it paints, so the mask is rebuilt on the next
			// draw.
			top.setCompleted(isCompleted);
			isNeedRefresh = true;
		}
	}

	@Override
	public void setPaintColor(int i) {
		Cutout top = getTopCutout();
		if (top != null) {
			top.setPaintColor(i);
		}
		this.mPaintColor = i;
	}
}
