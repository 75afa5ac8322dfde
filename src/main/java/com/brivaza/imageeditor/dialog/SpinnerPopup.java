/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager in a PopupWindow; callers supply the
 * size and adapter before showing it.
 */
package com.brivaza.imageeditor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drop-down list: a PopupWindow holding a RecyclerView with the given adapter.
 */
public class SpinnerPopup<VH extends RecyclerView.ViewHolder> extends PopupWindow {

    private final RecyclerView recyclerView;

    public SpinnerPopup(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(recyclerView);
        // With a background set, outside-touchable and focusable, a tap outside the popup or the
        // back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * The VH parameter only fixes the adapter's view holder type.
     */
    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        recyclerView.setAdapter(adapter);
    }
}
