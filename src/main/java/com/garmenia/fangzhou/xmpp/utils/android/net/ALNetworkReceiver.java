package com.garmenia.fangzhou.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;

/**
 * When the network comes back, logs the login user in to XMPP again if the session is down.
 */
public class ALNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyApplication app = MyApplication.getInstance();
		if (MyApplication.isNetworkAvailable(context) && app.isLogined()
				&& XmppMSGManager.getInstence().getState() == XmppConnectionState.DISCONNECTED) {
			app.loginXmpp();
		}
	}
}
