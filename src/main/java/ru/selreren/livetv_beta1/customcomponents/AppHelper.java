/*
 * One static helper that builds, shows and hands back a cancelable loading dialog.
 */
package ru.selreren.livetv_beta1.customcomponents;

import android.app.Activity;
import android.app.ProgressDialog;

import ru.selreren.livetv_beta1.R;

public class AppHelper {

	/**
	 * Shows a cancelable loading dialog over the activity and returns it.
	 */
	public static ProgressDialog loadDialog(Activity activity) {
		// The dialog is shown before it is returned, so the caller gets one already on screen and
		// can dismiss it or react to its cancel.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.preparing));
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
