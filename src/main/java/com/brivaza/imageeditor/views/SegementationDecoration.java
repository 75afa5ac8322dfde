/*
 * Spaces RecyclerView items by giving every item except the last a 50 dp right offset, so no gap
 * trails the final item.
 */
package com.brivaza.imageeditor.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdano.library.util.DisplayUtils;

public class SegementationDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Only the adapter position itemCount - 1 gets a zero offset.
        if (childAdapterPosition == itemCount-1){
            outRect.set(0,0,0,0);
        }else {
            outRect.set(0,0,DisplayUtils.dp2px(50),0);
        }
    }
}
