/*
 * Previews the photo whose path is stored under ChartActivity.CAMERO_TEMP, decoded and shrunk by
 * SCALE in each dimension. Cancel finishes the host activity with no result. Confirm returns
 * result code 111 with the path as "imagepath" and SCALE as "scaltype". init runs after setupView
 * because it draws into iv_image.
 */
package com.garmenia.fangzhou.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.sqlite.SharePreferenceManager;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.utils.ImageTools;

public class FragCameroTemp extends BaseFragment {

	private ImageView iv_image;
	private Button btn_cance;
	private Button btn_sure;
	private String temp_imagepath;
	/**
	 * Integer divisor for both sides, so a 3000x2400 photo is shown at 1000x800; the same value is
	 * returned as "scaltype".
	 */
	private static final int SCALE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_camero_temp, container,
				false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);
		init();
	}
	
	private void setupView(View view) {
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		btn_cance = (Button) view.findViewById(R.id.btn_cance);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_cance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// When no path was stored, temp_imagepath is null and the extra carries null.
				intent.putExtra("imagepath", temp_imagepath);
				intent.putExtra("scaltype", SCALE);
				getActivity().setResult(111,intent);
				getActivity().finish();
			}
		});
	}
	
	private void init(){
		temp_imagepath = SharePreferenceManager.getInstence().getStringValue(
				ChartActivity.CAMERO_TEMP, null);
		if (temp_imagepath != null) {
			// decodeFile returns null for an unreadable file, and the check below leaves the
			// preview empty in that case.
			Bitmap bitmap = BitmapFactory.decodeFile(temp_imagepath);
			// the stored path may point to a file that is missing or unreadable
			if (bitmap != null) {
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				// The full-size bitmap is recycled once zoomBitmap has produced the scaled one
				// that is shown.
				bitmap.recycle();
				iv_image.setImageBitmap(newBitmap);
			}
		}
	}
	
	@Override
	public boolean XmppIsCallbackEnable() {
		// Returning false keeps this fragment out of XMPP callbacks.
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragCameroTemp";
	}

}
