/*
 * Keeps an ordered list of mosaic effects, each with its own stroke history, and walks undo and
 * redo across them. validIndex picks the current entry, and each entry's own cursor picks its
 * strokes. addMosic only queues an effect in toAdd; updatePath turns it into a new entry when the
 * next stroke starts, and otherwise the stroke goes to the current entry. Entries before the
 * current one are rendered once into a cached bitmap, rebuilt when needRefreshCache is set, so
 * each draw paints the cache and then only the current entry.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克操作链,用于处理各种操作行为
 *
 */

public class MosaicChain implements Mosaic{
    static final String TAG = "MosaicChain"; // TAG标签
    List<Mosaic> mMosaics = new ArrayList<>(); // 存放马赛克的列表
    Bitmap cache;
    int validIndex = -1;
    Mosaic lastMosaic;
    /**
     * Set whenever validIndex or the entry list changes, so that draw rebuilds the cache on its
     * next call.
     */
    boolean needRefreshCache = true;
    Mosaic toAdd;



    private void recycleCache(){
        if(null != cache && !cache.isRecycled()){
            cache.recycle();
            cache = null;
        }
    }

    private void recycleMosaic(Mosaic mosic, boolean isLast){
        // Skips the most recently added mosaic, which may still be queued or reused by updatePath.
        if(isLast && mosic == lastMosaic){
            return;
        }

        if(null != mosic){
            mosic.recycle();
        }
    }

    private void refreshCache(Canvas target){
        if(!needRefreshCache){
            return;
        }
        recycleCache();
        needRefreshCache = false;

        // With fewer than two entries in effect, nothing comes before the current one, so there is
        // nothing to cache.
        if(validIndex < 1){

            return;
        }
        cache = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cache);
        // Stops before validIndex. With validIndex 2, entries 0 and 1 go into the cache and entry
        // 2 is drawn live in draw.
        for (int i = 0; i < validIndex; i++) {
            mMosaics.get(i).draw(canvas);
        }

    }

    public void addMosic(Mosaic mosic){
        toAdd = mosic;
        boolean isLast = true;
        Mosaic tmp = lastMosaic;
        lastMosaic = toAdd;

        // The previously added mosaic is recycled only if it never became an entry. Re-adding the
        // same object is skipped by the isLast check.
        if(!mMosaics.contains(tmp))
            recycleMosaic(tmp, isLast);
    }

    @Override
    public boolean back() {
        if(!valid()){
            return false;
        }

        // Undo works inside the current entry first. Example: A with two strokes and B with one,
        // validIndex 1. The first back undoes B's stroke; the second finds B empty, moves to A and
        // undoes A's second stroke.
        if(mMosaics.get(validIndex).back()){
            return true;
        }
        validIndex--;
        needRefreshCache = true;
        // Re-queues lastMosaic so the next stroke starts a new entry instead of extending the
        // previous one.
        addMosic(lastMosaic);

        if(!valid()){
            return false;
        }

        return mMosaics.get(validIndex).back();
    }

    @Override
    public boolean canBack() {
        if(!valid()) return false;
        if(mMosaics.get(validIndex).canBack()) return true;
        if(validIndex - 1 < 0)
            return false;
        return mMosaics.get(validIndex - 1).canBack();
    }

    @Override
    public boolean canForward() {
        if(mMosaics.size() == 0){
            return false;
        }
        if(validIndex <= -1){
            return false;
        }
        if(mMosaics.get(validIndex).canForward()){
            return true;
        }

        if(validIndex >= mMosaics.size() - 1){
            return false;
        }
        return mMosaics.get(validIndex+ 1).canForward();
    }

    @Override
    public void draw(Canvas canvas) {
        refreshCache(canvas);
        if(null != cache){
            canvas.drawBitmap(cache, 0, 0, null);
        }

        if(validIndex < 0){
            return;
        }

        mMosaics.get(validIndex).draw(canvas);
    }

    @Override
    public boolean forward() {
        if(mMosaics.size() == 0){
            return false;
        }
        // From the empty start, redo begins with the first entry.
        if(validIndex <= -1){
            validIndex = 0;
            needRefreshCache = true;
        }

        if(mMosaics.get(validIndex).forward()){
            return true;
        }

        if(validIndex >= mMosaics.size() - 1){
            return false;
        }

        validIndex++;
        needRefreshCache = true;
        return mMosaics.get(validIndex).forward();
    }

    public int getMosaicCount() {
        return mMosaics.size();
    }

    @Override
    public MosaicUtil.MosaicType getType() {
        return MosaicUtil.MosaicType.CHAIN;
    }

    @Override
    public void recycle() {
        this.reset();
    }

    @Override
    public void reset() {
        for(Mosaic mosic : mMosaics){
            recycleMosaic(mosic, true);
        }
        mMosaics.clear();
        if(null != lastMosaic){
            recycleMosaic(lastMosaic, false);
            lastMosaic = null;
        }
        recycleCache();

        validIndex = -1;

    }

    @Override
    public void updatePath(MosaicPath path) {

        for (int i = mMosaics.size()-1; i > validIndex; i--) {
            Mosaic mosic = mMosaics.remove(i);
            recycleMosaic(mosic, true);
        }

        // With nothing in effect, every entry was removed above, and lastMosaic is cleared and
        // reused as the new first entry; it must have been set by addMosic.
        if(validIndex == -1) {
            toAdd = lastMosaic;
            toAdd.reset();

        }

        if(null != toAdd){
            needRefreshCache = true;
            mMosaics.add(toAdd);
            toAdd.updatePath(path);
            toAdd = null;
            validIndex = mMosaics.size()-1;
        }else{

            mMosaics.get(validIndex).updatePath(path);
        }

    }

    @Override
    public boolean valid() {
        return validIndex > -1;
    }
}
