package com.garmenia.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fangzhou.R;

/**
 * The title bar of the screens: a left button, the title and a right button (btn_left,
 * tv_title and btn_right). Until a screen gives the left button a listener of its own, it
 * goes back as the back key does.
 */
public class TitleBarView extends RelativeLayout {

	private final Button btnLeft;
	private final Button btnRight;
	private final TextView tvTitle;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (context instanceof Activity) {
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) getContext()).onBackPressed();
				}
			});
		}
	}

	public Button getLeftBtn() {
		return btnLeft;
	}

	public Button getRightBtn() {
		return btnRight;
	}

	public TextView getCenterTitle() {
		return tvTitle;
	}

	/** The visibility of the left button, the title and the right button. */
	public void setCommonTitle(int left, int center, int right) {
		btnLeft.setVisibility(left);
		tvTitle.setVisibility(center);
		btnRight.setVisibility(right);
	}

	public void setTitleText(int resId) {
		tvTitle.setText(resId);
	}

	/** The left button shows icon before text. */
	public void setBtnLeft(int icon, String text) {
		btnLeft.setText(text);
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}
}
