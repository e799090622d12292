package com.garmenia.fangzhou.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;

/**
 * A screen around one fragment: getDefaultFragment() is asked for it in onCreate, and it shows
 * in the getFragContainerId() view of the layout that the subclass sets after super.onCreate.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IXmppNotify {

	protected ISQLiteDBService sqliteDBService;

	public abstract int getFragContainerId();

	public abstract String getDefaultFragmentTag();

	public abstract BaseFragment getDefaultFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sqliteDBService = SQLiteDBService.getInstence();
		if (XmppIsCallbackEnable()) {
			XmppMSGManager.getInstence().addXmppNotify(this);
		}
		BaseFragment fragment = getDefaultFragment();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(getFragContainerId(), fragment, getDefaultFragmentTag()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		XmppMSGManager.getInstence().removeXmppNotify(this);
		super.onDestroy();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
}
