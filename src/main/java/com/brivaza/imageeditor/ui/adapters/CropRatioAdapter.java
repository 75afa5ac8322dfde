/*
 * Lists crop ratio choices, each drawn as a text label and a ClipView preview, with the selected
 * one emphasised. Selection lives in the CropRatioBean objects: a tap clears every bean, marks the
 * tapped one, passes it to the listener and redraws all rows.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.CropRatioBean;
import com.brivaza.imageeditor.views.ClipView;

import java.util.List;

/**
 * 裁剪图片的时候 裁剪比例的选择
 */
public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropRatioHolder> {

    private LayoutInflater inflater;
    private List<CropRatioBean> ratios;
    private Context context;
    private OnRatioClickListener ratioClickListener;

    public CropRatioAdapter(Context context, List<CropRatioBean> ratios){
        this.context = context;
        this.ratios = ratios;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setOnRatioClickListener(OnRatioClickListener listener){
        this.ratioClickListener = listener;
    }

    @NonNull
    @Override
    public CropRatioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CropRatioHolder(inflater.inflate(R.layout.item_fragment_crop_ratio,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CropRatioHolder holder, int position) {
        final CropRatioBean ratio = ratios.get(position);
        // Selected rows get 18sp dark bold text and unselected rows 16sp lighter plain text; both
        // branches set every property because holders are reused across rows.
        if(ratio.isSelected()){
            holder.descText.setTextSize(18);
            holder.descText.setTextColor(Color.parseColor("#333333"));
            holder.descText.getPaint().setFakeBoldText(true);
            holder.clipView.setSelected(true);
        }else{
            holder.descText.setTextColor(Color.parseColor("#999999"));
            holder.descText.setTextSize(16);
            holder.descText.getPaint().setFakeBoldText(false);
            holder.clipView.setSelected(false);
        }
        // Row 0 always passes -1f to the preview, whatever its bean holds; every other row uses
        // its bean's ratio.
        if(position == 0){
            holder.clipView.setRatio(-1f);
        }else{
            holder.clipView.setRatio(ratio.getRatio());
        }
        holder.descText.setText(ratio.getDescript());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every bean before marking one keeps a single selection across the list.
                for(CropRatioBean bean:ratios){
                    bean.setSelected(false);
                }
                ratio.setSelected(true);
                // The listener receives the bean itself, already marked selected.
                ratioClickListener.onClick(ratio);
                notifyDataSetChanged();
            }
        });
    }

    public class CropRatioHolder extends RecyclerView.ViewHolder{

        private TextView descText;
        private ClipView clipView;

        public CropRatioHolder(@NonNull View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_item_frag_crop_ratio);
            clipView = (ClipView) itemView.findViewById(R.id.clip_item_frag_crop_ratio);
        }

    }

    public interface OnRatioClickListener{
        void onClick(CropRatioBean cropRatio);
    }

}
