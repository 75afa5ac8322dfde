/*
 * Update starts a DownloadManager download with this dialog as the callback, so progress, failure
 * and success all come back through onDownloadChanged and drive the button's state. The label text
 * is set in the constructor from the server's version name and release notes.
 */
package com.brivaza.imageeditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.UpdateBean;
import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.callbacks.DownloadCallback;
import com.gartano.downloader.task.DownloadRequest;
import com.gartano.downloader.task.DownloadResult;

/**
 * Offers the server's newer version. "Update" downloads the APK with a progress notification and
 * then opens the installer; "cancel" closes the dialog and tells the listener. A forced update
 * can't be dismissed by back or a tap outside.
 */
public class UpdateDialog extends Dialog implements DownloadCallback {

    /** The manifest's FileProvider, through which the installer reads the APK. */
    private static final String FILE_PROVIDER = "com.brivaza.imageeditor.fileprovider";

    private final UpdateBean.DataBean data;
    private final Button updateButton;
    private OnUpdateCancelListener listener;

    public UpdateDialog(Context context, UpdateBean.DataBean data) {
        super(context);
        this.data = data;
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_dialog_update_version)).setText("发现新版本 v" + data.getVersionName());
        ((TextView) findViewById(R.id.tv_dialog_update_content)).setText(data.getContent());
        updateButton = findViewById(R.id.bt_dialog_update_update);
        updateButton.setOnClickListener(v -> download());
        findViewById(R.id.bt_dialog_update_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setForced(boolean forced) {
        // Only back and outside taps are blocked; the cancel button calls dismiss directly, so
        // even a forced dialog closes through it.
        setCancelable(!forced);
    }

    public void setListener(OnUpdateCancelListener listener) {
        this.listener = listener;
    }

    private void download() {
        DownloadRequest request = new DownloadRequest(data.getDownloadUrl(), FILE_PROVIDER);
        request.autoInstall = true;
        // Disabled so a second tap can't start another download while this one runs.
        updateButton.setEnabled(false);
        updateButton.setText("正在下载");
        DownloadManager.getInstance().start(getContext(), request, this);
    }

    @Override
    public void onDownloadChanged(DownloadResult result) {
        // Success and failure are checked before progress, so a final callback never replaces the
        // closed or retry state with a percentage.
        if (result.status.isSuccess()) {
            dismiss();
        } else if (result.status.isFailed()) {
            // Re-enabled so a tap calls download() again for a retry.
            updateButton.setEnabled(true);
            updateButton.setText("重新下载");
        } else if (result.data.totalSize > 0) {
            // Multiplies before dividing so integer division keeps the percent: 3000000 of
            // 12000000 bytes gives 300000000 / 12000000 = 25, while dividing first would give 0.
            updateButton.setText("正在下载 " + result.data.currentSize * 100 / result.data.totalSize + "%");
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }

    public interface OnUpdateCancelListener {
        void onCancel();
    }
}
