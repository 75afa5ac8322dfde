/*
 * Shows a list of color swatches as a single-choice picker: each row paints its bean's color and
 * shows a check mark only when that bean is selected. A tap clears isSelected on every bean in the
 * list, marks the tapped one, rebinds all rows so the check moves, and then reports the color to
 * the listener if one is set. The list is held by reference, so the selection flags are written
 * into the caller's beans.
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
import com.brivaza.imageeditor.bean.SegementationColorBean;
import com.brivaza.imageeditor.views.ColorView;

import java.util.List;

public class SegementationColorAdapter extends RecyclerView.Adapter<SegementationColorAdapter.SegementationColorHolder> {
    private Context context;
    /**
     * Shared with the caller; a null list is treated as empty by getItemCount.
     */
    private List<SegementationColorBean> colors;
    private LayoutInflater inflater;
    private OnColorClickListener listener;

    public SegementationColorAdapter(Context context, List<SegementationColorBean> colors) {
        this.context = context;
        this.colors = colors;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SegementationColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SegementationColorHolder(inflater.inflate(R.layout.item_segementation_color , parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull SegementationColorHolder holder, int position) {
        final SegementationColorBean bean = colors.get(position);
        // Both branches set the visibility because holders are recycled, so a check left visible
        // by an earlier bean is hidden again here.
        if (bean.isSelected) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.colorView.setBackgroundColor(bean.color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag before setting the tapped one leaves exactly one bean
                // selected after a tap. notifyDataSetChanged then rebinds all rows because the
                // position of the previously checked row is not tracked.
                for (SegementationColorBean viewBean : colors) {
                    viewBean.isSelected = false;
                }
                bean.isSelected = true;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onClick(bean.color);
                }
            }
        });
    }

    public class SegementationColorHolder extends RecyclerView.ViewHolder {
        private ColorView colorView;
        private ImageView checkView;

        public SegementationColorHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_item_segementation_color);
            checkView = itemView.findViewById(R.id.img_item_segementation_color);
        }
    }

    public interface OnColorClickListener{
        void onClick(int color);
    }
}
