package com.brivaza.imageeditor.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

	private static ProgressDialogHelper instance;
	/**
	 * Built with the context of a show call and reused while later calls pass the same context;
	 * another context gets a new dialog.
	 */
	private ProgressDialog progressDialog;
	private Context dialogContext;


	public static ProgressDialogHelper getInstance() {
		if (instance == null) {
			instance = new ProgressDialogHelper();
		}
		return instance;
	}

	private ProgressDialogHelper() {

	}

	public void show(Context context) {
		if (progressDialog == null || dialogContext != context) {
			dialogContext = context;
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
