package com.and.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment whose onCreateView fills baseView and calls initView; it is the click listener
 * of its views and hands their clicks to click(View).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View baseView;

	protected abstract void initView();

	protected abstract void click(View v);

	@Override
	public void onClick(View v) {
		click(v);
	}
}
