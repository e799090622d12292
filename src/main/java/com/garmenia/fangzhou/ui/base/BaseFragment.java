package com.garmenia.fangzhou.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fundation.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose requests in requestList are canceled when it goes; it gets the XMPP
 * callbacks while it lives if XmppIsCallbackEnable() says so.
 */
public abstract class BaseFragment extends Fragment implements IXmppNotify {

	protected List<BaseRequest> requestList = new ArrayList<BaseRequest>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (XmppIsCallbackEnable()) {
			XmppMSGManager.getInstence().addXmppNotify(this);
		}
	}

	@Override
	public void onDestroy() {
		XmppMSGManager.getInstence().removeXmppNotify(this);
		for (BaseRequest request : requestList) {
			request.cancel();
		}
		super.onDestroy();
	}
}
