package com.garmenia.fangzhou.ui.plaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.and.base.BaseFragment;

/**
 * A page of the plaza: setBaseView() gives its view, kept in baseView, which initView() binds
 * and initData() fills.
 */
public abstract class BaseViewPageFragment extends BaseFragment {

	protected abstract View setBaseView();

	protected abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = setBaseView();
		initView();
		return baseView;
	}
}
