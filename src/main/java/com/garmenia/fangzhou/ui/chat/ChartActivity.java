/*
 * Hosts FragChart for one chat partner, read from the "toChatUser" extra and handed to the
 * fragment in its arguments. Every touch event is first fanned out to the registered
 * MyOnTouchListener objects and then dispatched normally. Pressing back marks the partner's
 * messages as read. When the screen was opened from "ActLogin", back starts ActHost in a fresh
 * task instead of the default back behaviour.
 */
package com.garmenia.fangzhou.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class ChartActivity extends BaseFragmentActivity{

	public interface MyOnTouchListener{
		public boolean onTouch(MotionEvent ev);
	}
	
	/**
	 * Preference key under which the temporary camera image path is stored; FragCameroTemp reads
	 * it.
	 */
	public static final String CAMERO_TEMP = "camero_pic_temp";
	/**
	 * The 10 is only the initial capacity, not a limit on how many listeners can register.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners=new ArrayList<ChartActivity.MyOnTouchListener>(10);
	private SQLiteDBService sqLiteDBService;
	private UserBean toChatUser;
	private String fromActivity;
	
	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}
	public void goToBack(View view){
		finish();
	}
	public void goToSet(View view){
		// ActPersonalChatSet requires the "user" extra and dereferences it without a check.
		Intent intent=new Intent(ChartActivity.this,ActPersonalChatSet.class);
		intent.putExtra("user", toChatUser);
		startActivity(intent);
	}
	@Override
	public BaseFragment getDefaultFragment() {
		// toChatUser and fromActivity are assigned only here, so onCreate's title line depends on
		// this method having already run.
		fromActivity=getIntent().getStringExtra("fromActivity");
		toChatUser=(UserBean) getIntent().getSerializableExtra("toChatUser");
		Bundle bundle = new Bundle();
		bundle.putSerializable("toChatUser", toChatUser);
		BaseFragment frag = new FragChart();
		frag.setArguments(bundle);
		return frag;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(toChatUser.getName());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listeners' return values are ignored, so they observe events but cannot consume
		// them; each event still reaches super.dispatchTouchEvent.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener){
		onTouchListeners.add(myOnTouchListener);
	}
	
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener){
		onTouchListeners.remove(myOnTouchListener);
	}
	
	@Override
	public void onBackPressed() {
		sqliteDBService.setChatMessageIsReadByChatMessage(toChatUser);
		if(fromActivity!=null&&fromActivity.equals("ActLogin")){
			Intent intent=new Intent(ChartActivity.this,ActHost.class);
			// NEW_TASK together with CLEAR_TASK discards the current task, so back from a chat
			// opened after login cannot return to the login screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else{
			super.onBackPressed();
		}
	}
	
}
