package com.garmenia.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fangzhou.R;

/**
 * A list with a pull-to-refresh header row, which is row 0 of every position the list
 * reports, and a load-more footer: pulling the top down past the mark and letting go asks
 * the listener to refresh; pulling up at the end, or a tap on the footer, asks it for more.
 * The screen ends either with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int mark;
	private IXListViewListener listener;
	private boolean pullLoad, refreshing, loading, pulled;
	private float lastY = -1, pulledUp;
	private int headerHeight;
	private String refreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mark = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, mark / 4, 0, mark / 4);
		footer.setText(R.string.xlistview_footer_more);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !pullLoad) {
			addFooterView(footer, null, false);
		} else if (!enable && pullLoad) {
			removeFooterView(footer);
		}
		pullLoad = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.xlistview_footer_more);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight((int) Math.max(0, headerHeight + dy / 1.8f));
				pulled = true;
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pulledUp -= dy;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && headerHeight > mark) {
				refreshing = true;
				setHeaderHeight(mark);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pulledUp > mark / 2) {
				startLoadMore();
			}
			if (pulled) {
				// The list saw none of the pull's moves: it ends as a cancelled touch, not a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText(R.string.xlistview_footer_loading);
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		headerHeight = height;
		header.setHeight(height);
		String text = getContext().getString(refreshing ? R.string.xlistview_header_loading
				: height > mark ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
		header.setText(refreshTime == null ? text : text + "\n" + getContext().getString(
				R.string.xlistview_header_time, refreshTime));
	}
}
