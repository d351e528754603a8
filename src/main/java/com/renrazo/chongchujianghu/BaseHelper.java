/*
 * Static helpers that log a debug line under a tag and show an alert whose OK button only closes
 * it.
 */
package com.renrazo.chongchujianghu;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class BaseHelper {
	public static void log(String tag, String info) {
		Log.d(tag, info);
	}

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
