/*
 * Shows color swatches with a check icon on the selected one and reports the tapped swatch. Each
 * ColorItem carries its color and a selected flag; a tap clears every flag, sets the tapped one,
 * tells the listener, and redraws all rows so the icon moves. After any tap exactly one item is
 * selected.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.views.ColorView;

import java.util.List;

/**
 * 颜色选择
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorPickerHolder> {

    private List<ColorItem> colors;
    private Context context;
    private LayoutInflater inflater;
    private OnColorSelectListener colorSelectListener;

    public ColorPickerAdapter(List<ColorItem> colors,Context context){
        this.colors = colors;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setOnColorSelectListener(OnColorSelectListener listener){
        this.colorSelectListener = listener;
    }

    @NonNull
    @Override
    public ColorPickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorPickerHolder(inflater.inflate(R.layout.item_dialog_color_picker,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorPickerHolder holder, final int position) {
        final ColorItem item = colors.get(position);
        // Both branches set visibility because a reused holder may still show the icon from
        // another row.
        if(item.selected){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.colorView.setBackgroundColor(item.color);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all flags first moves the selection: tapping the third swatch while the
                // first is selected leaves only the third flag true, so after the redraw the icon
                // sits on the third swatch alone.
                for(ColorItem colorItem:colors){
                    colorItem.selected = false;
                }
                item.selected = true;
                colorSelectListener.onColorSelected(position,item.color);
                // A full redraw is used because the previously selected row can be anywhere in the
                // list.
                notifyDataSetChanged();
            }
        });
    }

    public class ColorPickerHolder extends RecyclerView.ViewHolder{

        private ColorView colorView;
        private ImageView selectedIcon;

        public ColorPickerHolder(@NonNull View itemView) {
            super(itemView);
            colorView = (ColorView) itemView.findViewById(R.id.view_item_dialog_color_picker);
            selectedIcon = (ImageView) itemView.findViewById(R.id.img_item_dialog_color_picker);
        }
    }


    public interface OnColorSelectListener{
        void onColorSelected(int position,int color);
    }

    /**
     * Mutable entry shared with the caller and changed in place on taps; color is the int handed
     * to setBackgroundColor.
     */
    public static class ColorItem{
        public boolean selected;
        public int color;

    }
}
