// Stand-in for the Downjoy sign-in and billing SDK, which is not rebuilt here: login takes any account name,
// payment always answers unpaid.
package com.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

public class Downjoy {
	private static final String TAG = "Downjoy";

	protected Downjoy() {
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
		return new Downjoy();
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void openLoginDialog(Context context, final CallbackListener listener) {
		Log.i(TAG, "openLoginDialog");
		final EditText name = new EditText(context);
		name.setId(android.R.id.edit);
		name.setHint("account");
		new AlertDialog.Builder(context).setTitle("Downjoy login").setView(name)
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String username = name.getText().toString().trim();
						if (username.length() == 0) {
							listener.onLoginError(new DownjoyError(101, "empty account name"));
							return;
						}
						Bundle value = new Bundle();
						value.putString("dj_mid", String.valueOf(username.hashCode() & 0x7fffffff));
						value.putString("dj_username", username);
						value.putString("dj_nickname", username);
						value.putString("dj_token", UUID.randomUUID().toString());
						listener.onLoginSuccess(value);
					}
				}).show();
	}

	public void openPaymentDialog(Context context, float money, String productName, String extInfo, CallbackListener listener) {
		listener.onPaymentError(new DownjoyError(201, "not paid: " + money + " for " + productName),
				"DJ" + System.currentTimeMillis());
	}

	public void logout(Context context, CallbackListener listener) {
		listener.onLogoutSuccess();
	}

	public void resume(Context context) {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
