/*
 * Shows filter choices, each with its name and a preview image rendered from one bundled
 * placeholder bitmap. Previews are cached as PNG files in a filters folder under the external
 * files dir: a row whose file exists loads it directly, otherwise a FilterSaveTask is started on
 * the adapter's pool and its callback loads the saved file. Selection lives in each FilterEnum's
 * isSelected flag, set by a tap or by selectFilter, and every row redraws from it.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.download.FilterSaveTask;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator.FilterEnum;
import com.brivaza.imageeditor.util.RoundedCornersTransform;
import com.brivaza.imageeditor.views.RoundCornerView;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ImageLoader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片添加滤镜
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private LayoutInflater inflater;
    private Context context;
    private FilterItemGenerator.FilterEnum[] filters;
    private Bitmap placeholderBitmap;
    private OnFilterClickListener filterClickListener;
    private final ExecutorService executor;

    public FilterAdapter(Context context, FilterItemGenerator.FilterEnum[] filters){
        this.context = context;
        this.filters = filters;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Renders up to three previews at once. Idle threads end, so a dropped adapter leaves none.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        // Loaded once from assets and reused as the input to every preview task.
        placeholderBitmap = BitmapUtils.loadAssetBitmap(context,"icon_filter.png");
    }

    @Override
    public int getItemCount() {
        return filters != null? 15:0;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener){
        this.filterClickListener = listener;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(inflater.inflate(R.layout.item_image_filter,parent,false));
    }

    /**
     * 更改选中的滤镜item
     * @param filterIndex
     */
    public void selectFilter(int filterIndex) {
        // Matches on getFilterIndex, not array position: selectFilter(3) marks the enum whose
        // index is 3 wherever it sits, and with no match every filter ends unselected.
        for(FilterItemGenerator.FilterEnum filter: filters){
            if(filter.getFilterIndex() == filterIndex){
                filter.isSelected = true;
            }else{
                filter.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterHolder holder, final int position) {
        final FilterEnum filterEnum = filters[position];
        holder.nameText.setText(filterEnum.getFilterName());

        // The file name is the filter's name plus ".png", so each filter has one cached preview.
        String filterSavePath = context.getExternalFilesDir("").getAbsolutePath()+"/filters/"+filterEnum.getFilterName()+".png";
        final File filterFile = new File(filterSavePath);
        // Once a task has saved the file, later binds take this branch and skip rendering.
        if(filterFile.exists()){
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransform(context,4));
            ImageLoader.getInstance().loadImage(context,filterSavePath,holder.previewView,options);
        }else{
            FilterSaveTask task = new FilterSaveTask(filterEnum,filterSavePath,filterFile);
            // Runs on the adapter's three-thread pool with the shared placeholder bitmap as its
            // input.
            task.executeOnExecutor(executor,placeholderBitmap);
            task.setListener(new FilterSaveTask.SaveCallback() {
                @Override
                public void onSaved(String filterPath) {
                    // A holder recycled for another row meanwhile keeps that row's preview.
                    if(holder.getAdapterPosition() != position){
                        return;
                    }
                    RequestOptions options = new RequestOptions()
                            .transform(new RoundedCornersTransform(context,4));
                    ImageLoader.getInstance().loadImage(context,filterPath,holder.previewView,options);
                }
            });
        }

        // The thumbnail's selected state and the check icon both follow the same flag.
        holder.thumbView.setSelected(filterEnum.isSelected);
        if(filterEnum.isSelected){
            holder.selectedView.setVisibility(View.VISIBLE);
        }else{
            holder.selectedView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching is by identity, so after a tap exactly one filter is selected.
                for(FilterEnum filter:filters){
                    if(filter == filterEnum){
                        filter.isSelected = true;
                    }else{
                        filter.isSelected = false;
                    }
                }
                // Rows are redrawn before the listener is told of the choice.
                notifyDataSetChanged();
                filterClickListener.onClick(filterEnum);
            }
        });

    }

    public class FilterHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private RoundCornerView thumbView;
        private ImageView previewView;
        private ImageView selectedView;

        public FilterHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_image_filter);
            thumbView = (RoundCornerView) itemView.findViewById(R.id.img_item_image_filter);
            previewView = (ImageView)itemView.findViewById(R.id.img_item_image_filter_preview);
            selectedView = (ImageView) itemView.findViewById(R.id.img_item_image_filter_selected);
        }
    }

    public interface OnFilterClickListener{
        void onClick(FilterItemGenerator.FilterEnum filter);
    }

}
