/*
 * Stand-in for Huawei ML Kit's segmentation settings, which no open registry serves: what
 * MLImageSegmentationSetting.Factory is told. The stand-in analyzer has a single way of working,
 * so it keeps them only as given.
 */
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    private final int analyzerType;
    private final int scene;
    private final boolean exact;

    private MLImageSegmentationSetting(int analyzerType, int scene, boolean exact) {
        this.analyzerType = analyzerType;
        this.scene = scene;
        this.exact = exact;
    }

    public static class Factory {
        private int analyzerType;
        private int scene;
        private boolean exact;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, scene, exact);
        }
    }
}
