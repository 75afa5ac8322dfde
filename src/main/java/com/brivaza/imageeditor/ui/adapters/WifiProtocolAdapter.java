/*
 * Offers a fixed choice of three Wi-Fi security protocol names; each row shows one name, and a tap
 * passes that name string to the listener. The adapter holds no selection state, so the list
 * always looks the same.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;

public class WifiProtocolAdapter extends RecyclerView.Adapter<WifiProtocolAdapter.WifiProtocolHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnProtocolClickListener listener;
    /**
     * The order fixes the positions: 0 is WEP, 1 is WPA and 2 is WPA2, and getItemCount is always
     * 3.
     */
    private String[] protocols = new String[]{"WEP" , "WPA" , "WPA2"};

    public WifiProtocolAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return protocols.length;
    }

    public void setOnProtocolClickListener(OnProtocolClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WifiProtocolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WifiProtocolHolder(inflater.inflate(R.layout.item_wifi_protocol , parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiProtocolHolder holder, final int position) {
        holder.protocolView.setText(protocols[position]);
        holder.protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the display text itself, so a listener matching on these names must use
                // the exact strings above. The listener must be set before any tap.
                listener.onClick(protocols[position]);
            }
        });
    }

    public class WifiProtocolHolder extends RecyclerView.ViewHolder{
        private TextView protocolView;

        public WifiProtocolHolder(@NonNull View itemView) {
            super(itemView);
            protocolView = itemView.findViewById(R.id.tv_item_wifi_protocol);
        }
    }

    public interface OnProtocolClickListener{
        void onClick(String name);
    }
}
