package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garmenia.fangzhou.bean.UserBean;

import java.util.List;

/**
 * The contacts list: a row with each contact.
 */
public class ContactsAdapter extends ArrayAdapter<UserBean> {

	public ContactsAdapter(Context context, List<UserBean> contacts) {
		super(context, android.R.layout.simple_list_item_1, contacts);
	}
}
