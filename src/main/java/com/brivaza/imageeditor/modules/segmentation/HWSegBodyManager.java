/*
 * Wraps an HMS ML Kit image segmentation analyzer that turns a bitmap into its foreground bitmap.
 * One lazily created instance holds the analyzer, and both methods reuse it. getProcessBitmap runs
 * the analysis on the calling thread. segbody defers the same work until the Observable is
 * subscribed and can also recycle the input bitmap.
 */
package com.brivaza.imageeditor.modules.segmentation;

import android.graphics.Bitmap;
import android.util.SparseArray;

import io.reactivex.Observable;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

public class HWSegBodyManager {

    private static String TAG = "HWSegBodyManager";
    private static HWSegBodyManager manager = null;
    MLImageSegmentationAnalyzer analyzer;

    private HWSegBodyManager() {
        // Analyzer type 0 and scene 2 are passed as raw numbers, and exact mode is enabled; every
        // later call uses this one analyzer.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .setScene(2).setExact(true).create();
        analyzer = MLAnalyzerFactory.getInstance()
                .getImageSegmentationAnalyzer(setting);
    }

    /**
     * The instance, and with it the analyzer, is built on the first call and reused after that.
     */
    public static HWSegBodyManager get() {
        if (manager == null) {
            manager = new HWSegBodyManager();
        }
        return manager;
    }

    public Bitmap getProcessBitmap(Bitmap bitmap) {
        MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
        SparseArray<MLImageSegmentation> result = analyzer
                .analyseFrame(frame);
        // A null or empty result means nothing was segmented, so the caller gets null rather than
        // a bitmap.
        if (result == null || result.size() == 0) {
            return null;
        }
        // Only the first segmentation entry is used.
        return result.get(0).getForeground();
    }

    /**
     * @param delBp  是否删除原图
     */
    public Observable<Bitmap> segbody(Bitmap bitmap, boolean delBp) {
        // Does the same work as getProcessBitmap, but inside a Callable handed to Observable.fromCallable.
        return Observable.fromCallable(() -> {
            MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
            SparseArray<MLImageSegmentation> result = analyzer
                    .analyseFrame(frame);
            // The input is recycled only after analyseFrame has read it through the frame. It is
            // recycled whether or not a foreground was found.
            if (delBp && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (result == null || result.size() == 0) {
                return null;
            }
            return result.get(0).getForeground();
        });

    }

}
