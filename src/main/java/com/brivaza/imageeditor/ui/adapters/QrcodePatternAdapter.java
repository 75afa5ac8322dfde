/*
 * Lists QR code patterns, each as a name and a drawable, with single selection stored in the
 * PatternBean objects themselves. Binding reads each bean's isSelected flag: a selected row gets
 * the accent background and the selected state on both views, and any other row a faint
 * translucent #0fF5C539 background. A tap clears the flag on every bean, reports the position,
 * then flags the tapped bean and redraws all rows.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.zxing.PatternBean;

/**
 * 二维码图案编辑使用的Adapter
 **/
public class QrcodePatternAdapter extends RecyclerView.Adapter<QrcodePatternAdapter.QrcodePaternHolder> {

    /**
     * Kept as given, so the selection flags written here change the caller's beans.
     */
    private PatternBean[] patterns;
    private Context context;
    private LayoutInflater inflater;
    private OnPatternClickListener listener;

    public QrcodePatternAdapter(Context context, PatternBean[] patterns) {
        this.context = context;
        this.patterns = patterns;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // No null check, so the constructor needs a non-null array.
        return patterns.length;
    }

    public void setOnPatternClickListener(OnPatternClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public QrcodePaternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QrcodePaternHolder(inflater.inflate(R.layout.item_activity_qrcode_patern, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QrcodePaternHolder holder, final int position) {
        final PatternBean pattern = patterns[position];
        holder.nameView.setText(pattern.name);
        holder.thumbnail.setBackgroundResource(pattern.drawableId);

        if (pattern.isSelected) {
            holder.thumbnail.setSelected(true);
            holder.nameView.setSelected(true);
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.thumbnail.setSelected(false);
            holder.nameView.setSelected(false);
            // The 0f alpha byte gives 15/255, about 6% opacity, over the yellow F5C539.
            holder.rootLayout.setBackgroundColor(Color.parseColor("#0fF5C539"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PatternBean patternBean : patterns) {
                    patternBean.isSelected = false;
                }
                // The listener runs while every flag is false, so reading isSelected inside it
                // finds no selected pattern.
                listener.onClick(position);
                pattern.isSelected = true;
                // A full redraw is needed because the previously selected row may be anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });
    }




    /**
     * Caches the name, root layout and thumbnail views of one inflated row.
     */
    public class QrcodePaternHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RelativeLayout rootLayout;
        private ImageView thumbnail;

        public QrcodePaternHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_activity_qrcode_patern);
            rootLayout = itemView.findViewById(R.id.root_item_activity_qrcode_patern);
            thumbnail = itemView.findViewById(R.id.img_item_activity_qrcode_patern);
        }
    }

    /**
     * Receives the tapped index into the patterns array.
     */
    public interface OnPatternClickListener {
        void onClick(int position);
    }

}
