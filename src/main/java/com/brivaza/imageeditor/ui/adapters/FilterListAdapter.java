/*
 * Shows one row per filter in the given array, each with the filter's name and a rounded
 * thumbnail. On bind, the thumbnail path is built from the app's external files folder and the
 * filter name. A PNG already on disk is loaded straight away with Glide. Otherwise a
 * FilterSaveTask is queued on this adapter's own three-thread pool with the shared placeholder
 * bitmap as its argument, and the task's callback loads the saved file through ImageLoader. A tap
 * passes the bound position to the listener from setOnItemClickListener, which has to be set
 * before any row is tapped.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.download.FilterSaveTask;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.util.RoundedCornersTransform;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ImageLoader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 滤镜缩略图列表Adapter
 **/
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListHolder> {

    private FilterItemGenerator.FilterEnum[] filters;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Loaded once in the constructor, so every thumbnail task this adapter starts receives the
     * same bitmap instance as its argument.
     */
    private Bitmap placeholderBitmap;//缓存占位图
    private ExecutorService executor;//生成滤镜缩略图的线程池


    /**
     * Keeps the context for building paths and loading images, and keeps the filters array as
     * given, by plain assignment.
     */
    public FilterListAdapter(Context context, FilterItemGenerator.FilterEnum[] filters) {
        this.context = context;
        this.filters = filters;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Up to three thumbnails are generated at once. Further tasks wait in this adapter's own
        // pool, whose idle threads end, so a dropped adapter leaves none.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        placeholderBitmap = BitmapUtils.loadAssetBitmap(this.context, "icon_filter.png");
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of failing.
        return filters == null ? 0 : filters.length;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FilterListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterListHolder(inflater.inflate(R.layout.item_activity_filter_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterListHolder holder, final int position) {
        final FilterItemGenerator.FilterEnum filter = filters[position];
        holder.label.setText(filter.getFilterName());

        // Thumbnails are cached per filter name, e.g. a filter named X maps to <external
        // files>/filters/X.png; the recently-used adapter builds the same path, so both lists
        // reuse one file per filter.
        String thumbUrl = context.getExternalFilesDir("").getAbsolutePath() + "/filters/" + filter.getFilterName() + ".png";
        File dest = new File(thumbUrl);
        // A file already on disk skips generation; until it exists, every bind of this row starts
        // a new task.
        if (dest.exists()) {//已有滤镜缩略图
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(context, 4));
            Glide.with(context).load(thumbUrl).apply(options).into(holder.thumbnail);
        } else {
            FilterSaveTask saveTask = new FilterSaveTask(filter, thumbUrl, dest);
            // Queued on this adapter's pool rather than run inline, with the placeholder bitmap
            // passed as the task's argument.
            saveTask.executeOnExecutor(executor, placeholderBitmap);
            saveTask.setListener(new FilterSaveTask.SaveCallback() {
                @Override
                public void onSaved(String savedPath) {
                    // A holder recycled for another row meanwhile keeps that row's thumbnail.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    RequestOptions options = new RequestOptions().transform(
                            new RoundedCornersTransform(context, 4));
                    // Uses the same 4-unit rounded-corner transform as the cached-file branch, so
                    // generated and cached thumbnails look alike.
                    ImageLoader.getInstance().loadImage(context,savedPath,holder.thumbnail, options);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                itemClickListener.onClick(position);
            }
        });
    }


    /**
     * Holds the row's label and thumbnail views, looked up once when the row is inflated.
     */
    public class FilterListHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView thumbnail;

        public FilterListHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item_activity_filter_list);
            thumbnail = itemView.findViewById(R.id.img_item_filter_list);
        }
    }

    /**
     * Receives the adapter position of the tapped filter, which indexes the filters array.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
