package com.garmenia.fangzhou.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fundation.synimage.cache.ImageLoader;

/**
 * A screen with the login user's database and the image loader at hand; it gets the XMPP
 * callbacks while it lives if XmppIsCallbackEnable() says so.
 */
public abstract class BaseActivity extends Activity implements IXmppNotify {

	protected ImageLoader mImageLoader;
	protected ISQLiteDBService sqliteDBService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new ImageLoader(this);
		sqliteDBService = SQLiteDBService.getInstence();
		if (XmppIsCallbackEnable()) {
			XmppMSGManager.getInstence().addXmppNotify(this);
		}
	}

	@Override
	protected void onDestroy() {
		XmppMSGManager.getInstence().removeXmppNotify(this);
		super.onDestroy();
	}
}
