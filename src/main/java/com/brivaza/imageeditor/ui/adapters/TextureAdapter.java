/*
 * Shows sticker images named in a String array, each read from the assets folder under stickers/
 * and decoded while its row binds. A tap hands the Bitmap shown in that row to the selection
 * listener. Nothing is cached, so every bind opens and decodes the file again.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;

import java.io.IOException;
import java.io.InputStream;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureHolder> {
    private Context context;
    /**
     * File names relative to assets/stickers; a name such as star.png is opened as
     * stickers/star.png.
     */
    private String[] textures;//素材名称数组
    private LayoutInflater inflater;
    private OnTextureSelectedListener listener;

    public TextureAdapter(String[] textures, Context context) {
        this.textures = textures;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return textures.length;
    }

    public void setOnTextureSelectedListener(OnTextureSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextureHolder(inflater.inflate(R.layout.item_dialog_texture_sticker , parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextureHolder holder, int position) {
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the stream after decoding. On an IOException the error is only
        // printed, and the holder keeps whatever image and click handler it had from an earlier
        // bind.
        try (InputStream stream = assetManager.open("stickers/" + textures[position] , AssetManager.ACCESS_RANDOM)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(stream);
            holder.imageView.setImageBitmap(bitmap);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ImageStickerItem(context);
                    // The listener receives the same Bitmap instance that the row displays. It
                    // must be set before a tap, since it is called without a check.
                    listener.onTextureSelected(bitmap);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class TextureHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public TextureHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item_dialog_texture_sticker);
        }
    }

    public interface OnTextureSelectedListener{
        void onTextureSelected(Bitmap bitmap);
    }
}
