/*
 * Lists a fixed array of colors as swatches for the text sticker color picker; each swatch is
 * painted with its array entry, and a tap passes that same int color to the listener's click
 * method. The array is held as given, and a null array yields an empty list.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.views.ColorView;

public class TextStickerColorAdapter extends RecyclerView.Adapter<TextStickerColorAdapter.TextStickerColorHolder> {
    private int[] colors;
    private Context context;
    private LayoutInflater inflater;
    private OnColorClickListener listener;

    public TextStickerColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.length : 0;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextStickerColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextStickerColorHolder(inflater.inflate(R.layout.item_dialog_text_sticker_color
                , parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextStickerColorHolder holder, final int position) {
        // Each bind sets the background again because holders are recycled across positions, and
        // it also replaces the click handler, so a recycled holder reports the color of its
        // current position.
        holder.colorView.setBackgroundColor(colors[position]);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnColorClickListener must be
                // called before any swatch is tapped.
                listener.click(colors[position]);
            }
        });
    }

    public class TextStickerColorHolder extends RecyclerView.ViewHolder {
        private ColorView colorView;

        public TextStickerColorHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_item_text_sticker_color);
        }
    }

    public interface OnColorClickListener{
        void click(int color);
    }
}
