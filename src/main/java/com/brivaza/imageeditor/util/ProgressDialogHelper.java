package com.brivaza.imageeditor.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

	private static ProgressDialogHelper instance;
	/**
	 * Built with the context of the first show call and reused afterwards. Contexts passed later
	 * are ignored.
	 */
	private ProgressDialog progressDialog;


	public static ProgressDialogHelper getInstance() {
		if (instance == null) {
			instance = new ProgressDialogHelper();
		}
		return instance;
	}

	private ProgressDialogHelper() {

	}

	public void show(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("请稍后...");
		}
		progressDialog.show();
	}

	public void dismiss() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
