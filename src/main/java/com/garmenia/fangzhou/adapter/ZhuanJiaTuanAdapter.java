/*
 * Lists the expert team. Each row from item_zhuanjiatuan shows the expert's name and position as
 * text, and the app-wide image loader puts the small avatar into the head image view.
 */
package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.UserBean;

import java.util.List;

/**
 * The expert team: a row with each expert's avatar, name and position.
 */
public class ZhuanJiaTuanAdapter extends ArrayAdapter<UserBean> {

	public ZhuanJiaTuanAdapter(List<UserBean> experts, Context context) {
		super(context, R.layout.item_zhuanjiatuan, experts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is kept, and otherwise a new one is inflated without attaching it, so the
		// list places it itself.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_zhuanjiatuan, parent, false);
		UserBean expert = getItem(position);
		((TextView) row.findViewById(R.id.tv_name)).setText(expert.getName());
		((TextView) row.findViewById(R.id.tv_position)).setText(expert.getPosition());
		// The loader and its display options are shared statics of MyApplication, and the small
		// avatar URL is the source. The loader fetches the image and sets it on the view.
		MyApplication.imageloader.displayImage(expert.getSmallAvatar(), (ImageView) row.findViewById(R.id.iv_head),
				MyApplication.options);
		return row;
	}
}
