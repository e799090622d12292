/*
 * Fragment that reports its XMPP callback as disabled and returns null as its item name.
 */
package com.garmenia.fangzhou.ui.find;

import com.garmenia.fangzhou.ui.base.BaseFragment;

public class FraFindResult extends BaseFragment{

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

}
