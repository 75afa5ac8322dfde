/*
 * Stand-in for the image-edit library's editor activity, which no registry serves: only the type
 * that BaseEditMode (and so dragon/StickerEditMode) is built with.
 */
package com.xinlan.imageeditlibrary.editimage;

import com.xinlan.imageeditlibrary.BaseActivity;

public class EditImageActivity extends BaseActivity {
}
