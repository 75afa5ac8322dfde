package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Path;

/**
 * One stroke and its width.
 */
public class MosaicPath {
    public Path drawPath;
    public int paintWidth;
}
