// Stand-in for the Downjoy SDK's helper, which is not rebuilt here: an alert is a toast, and is logged.
package com.downjoy.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Util {
	public static void alert(Context context, String message) {
		Log.i("Downjoy", "alert " + message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
