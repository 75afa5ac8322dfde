package com.brivaza.imageeditor.modules.edit.helper;

/**
 * A tool panel of the editor.
 */
public interface Helper {
    void show();

    void hide();
}
