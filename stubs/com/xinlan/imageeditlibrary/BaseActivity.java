/*
 * Stand-in for the image-edit library's base activity (com.xinlan.imageeditlibrary), which no
 * registry serves: only its loading-dialog factory getLoadingDialog(Context, int, boolean).
 */
package com.xinlan.imageeditlibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * A loading dialog showing the message msgRes; not shown yet.
     */
    public static Dialog getLoadingDialog(Context context, int msgRes, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msgRes));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
