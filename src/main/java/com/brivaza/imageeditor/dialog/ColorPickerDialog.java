/*
 * Shows a six-column grid of the fixed palette. Tapping a colour passes it to the listener
 * together with the code given in setListener, then closes the dialog, so one listener can serve
 * several callers and tell which one asked.
 */
package com.brivaza.imageeditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.adapters.ColorPickerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette of colours; a pick goes to the listener with the code it was set with, then the
 * dialog closes.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Eighteen ARGB colours, which the six-column grid shows as three rows.
     */
    private static final int[] PALETTE = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA,
            0xFF795548, 0xFFE91E63, 0xFF8BC34A, 0xFF3F51B5, 0xFFFFC107, 0xFF607D8B
    };

    /**
     * Echoed back unchanged with each pick; 0 until setListener is called.
     */
    private int code;
    private OnColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_color_picker);
        List<ColorPickerAdapter.ColorItem> colors = new ArrayList<>();
        for (int color : PALETTE) {
            ColorPickerAdapter.ColorItem item = new ColorPickerAdapter.ColorItem();
            item.color = color;
            colors.add(item);
        }
        ColorPickerAdapter adapter = new ColorPickerAdapter(colors, context);
        adapter.setOnColorSelectListener(new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                if (listener != null) {
                    // Without a listener the pick is dropped, but the dialog still closes.
                    listener.onColorSelected(code, color);
                }
                dismiss();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_dialog_color_picker);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Safe to call after construction, because the adapter callback reads code and listener only
     * when a colour is tapped.
     */
    public void setListener(int code, OnColorSelectedListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int code, int color);
    }
}
