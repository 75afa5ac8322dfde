package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

/**
 * One recorded edit, replayed on the full image at export.
 */
public interface Operate {
    Bitmap operate(Bitmap bitmap);
}
