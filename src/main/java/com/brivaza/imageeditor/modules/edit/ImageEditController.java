/*
 * Holds the view ids of the editor's tool entries, the request codes shared by the edit helpers,
 * and preset groups of tool ids. showTitle takes one such group and walks every id in defaultIds.
 * It makes a view visible when the group contains its id and gone otherwise, so only the requested
 * tools stay on screen.
 */
package com.brivaza.imageeditor.modules.edit;

import android.app.Activity;
import android.view.View;

import com.brivaza.imageeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ImageEditController {
    public static final int TITLE_ROTATE = R.id.rl_activity_edit_rotate;
    public static final int TITLE_CLIP = R.id.rl_activity_edit_crop;
    public static final int TITLE_FILTER = R.id.rl_activity_edit_filter;
    public static final int TITLE_STICKER = R.id.rl_activity_edit_texture;
    public static final int TITLE_TEXT = R.id.rl_activity_edit_text;
    public static final int TITLE_PAINT = R.id.rl_activity_edit_paint;
    public static final int TITLE_MOSAIC = R.id.rl_activity_edit_mosaic;
    public static final int TITLE_BEAUTY = R.id.rl_activity_edit_beauty;
    public static final int TITLE_INCREASE = R.id.rl_activity_edit_increase;
    public static final int TITLE_CONTRAST = R.id.rl_activity_edit_contrast;
    public static final int TITLE_SHARPEN = R.id.rl_activity_edit_sharpen;
    public static final int TITLE_SEGMENTATION = R.id.rl_activity_edit_cutout;
    public static final int TITLE_MIRROR = R.id.rl_activity_edit_mirror;
    public static final int TITLE_REPLACE = R.id.rl_activity_edit_replace;

    /**
     * Request codes 1 to 7 are distinct so a host's onActivityResult can route each result to the
     * module that started it. BackgroundHelper starts its picker with REQUEST_CODE_REPLACE.
     */
    static final public int REQUEST_CODE_REPLACE = 0x01;
    static final public int REQUEST_CODE_STICKER = 0x02;
    static final public int REQUEST_CODE_MOSAIC = 0x03;
    static final public int REQUEST_CODE_FILTER = 0x04;
    static final public int REQUEST_CODE_SAVE_PARAMS = 0x05;
    static final public int REQUEST_CODE_STICKER_TOOLS = 0x06;
    static final public int REQUEST_CODE_TEXT_STICKER = 0x07;

    /**
     * Lists the same fourteen ids as the TITLE_ constants, in the same order, and showTitle only
     * ever touches ids from this array.
     */
    public static final int[] defaultIds = {
            R.id.rl_activity_edit_rotate,
            R.id.rl_activity_edit_crop,
            R.id.rl_activity_edit_filter,
            R.id.rl_activity_edit_texture,
            R.id.rl_activity_edit_text,
            R.id.rl_activity_edit_paint,
            R.id.rl_activity_edit_mosaic,
            R.id.rl_activity_edit_beauty,
            R.id.rl_activity_edit_increase,
            R.id.rl_activity_edit_contrast,
            R.id.rl_activity_edit_sharpen,
            R.id.rl_activity_edit_cutout,
            R.id.rl_activity_edit_mirror,
            R.id.rl_activity_edit_replace};

    /**
     * Returns the shared array itself, so writing into the result changes defaultIds for every
     * later showTitle call.
     */
    public static int[] getDefault() {
        return defaultIds;
    }

    public static int[] getCutoutViews(){
        return new int[]{TITLE_SEGMENTATION};
    }

    public static int[] getColorViews(){
        return new int[]{TITLE_CLIP,TITLE_STICKER,TITLE_TEXT,TITLE_PAINT,TITLE_REPLACE};
    }

    public static int[] getStickerViews() {
        return new int[]{TITLE_CLIP, TITLE_FILTER, TITLE_STICKER, TITLE_TEXT, TITLE_PAINT, TITLE_BEAUTY, TITLE_INCREASE, TITLE_CONTRAST, TITLE_SHARPEN, TITLE_MIRROR , TITLE_SEGMENTATION, TITLE_REPLACE};
    }

    /**
     * Ids in showIdArr that are not in defaultIds are ignored, and duplicates change nothing. An
     * empty array hides all fourteen views, and passing getCutoutViews() leaves only the cutout
     * entry visible with the other thirteen gone. Every id in defaultIds must resolve to a view in
     * the activity, because findViewById's result is used directly.
     */
    public static void showTitle(Activity activity, int [] showIdArr){
        List<Integer> list = new ArrayList<>();
        for (int i : showIdArr){
            list.add(i);
        }
        for (int i : defaultIds){
            if (list.contains(i)){
                activity.findViewById(i).setVisibility(View.VISIBLE);
            }else {
                activity.findViewById(i).setVisibility(View.GONE);
            }
        }
    }

}
