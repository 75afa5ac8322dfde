package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

/**
 * How a tool panel reports to the editor: a new preview, a recorded edit, and its own showing.
 */
public interface ImageEditHelper {
    void update(Bitmap bitmap);

    void addOperate(Operate operate);

    void show();

    void hide();
}
