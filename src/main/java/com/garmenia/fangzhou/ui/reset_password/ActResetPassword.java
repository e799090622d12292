/*
 * Hosts the reset-password screen: it lays out a titled base screen, configures the header, and
 * supplies a new FraResetPassword as the default fragment shown in the frag_content container.
 */
package com.garmenia.fangzhou.ui.reset_password;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

public class ActResetPassword extends BaseFragmentActivity {

	private RelativeLayout rela_hela;
	private TitleBarView mHeader;


	@Override
	public BaseFragment getDefaultFragment() {
		return new FraResetPassword();
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupView, because findViewById for the header only finds
		// views once this content is in place.
		setContentView(R.layout.act_base_title);
		setupView();
	}

	private void setupView() {
		// The right header button is hidden rather than removed, so it still takes its space; the
		// left button acts as back and finishes the activity.
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setVisibility(View.INVISIBLE);
		mHeader.getCenterTitle().setText("重置密码");
		mHeader.getLeftBtn().setBackgroundResource(R.drawable.back_arrow);
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

}
