/*
 * Hosts FragCameroTemp as the default fragment in R.id.frag_content, under the title bar from the
 * act_base_title layout. onCreate sets the centre and right title texts and makes the left title
 * button act as the back key, so leaving the preview goes through onBackPressed.
 */
package com.garmenia.fangzhou.ui.chat;

import android.os.Bundle;
import android.view.View;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

public class ActCameroTemp extends BaseFragmentActivity{

	private TitleBarView headerview;
	
	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		BaseFragment frag = new FragCameroTemp();
		return frag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		headerview=(TitleBarView) findViewById(R.id.header);
		headerview.getCenterTitle().setText("拍照");
		headerview.getRightBtn().setText("选择原图");
		headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

}
