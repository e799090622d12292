/*
 * Checks MyApplication.isNetworkAvailable on each broadcast it receives and shows a toast only
 * when no network is available.
 */
package com.garmenia.fangzhou.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;

/**
 * Tells the user when the network is gone.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Regaining the connection shows nothing; only the unavailable case is reported.
		if (!MyApplication.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
}
