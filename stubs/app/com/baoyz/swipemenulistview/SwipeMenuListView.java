package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Replacement of SwipeMenuListView (com.baoyz.swipemenulistview, not served): a ListView whose
 * rows show, when swiped to the left, the menu that the creator made, at the row's right; a
 * swipe to the right closes it. A tap on a menu item closes the menu and calls
 * onMenuItemClick with the row's position and the item's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int openPosition = INVALID_POSITION;
	private float downX, downY;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				open(dx < 0 ? pointToPosition((int) downX, (int) downY) : INVALID_POSITION);
				// a swipe is no tap on the row
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the menu of the row at position and hides the others. */
	private void open(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				((Row) getChildAt(i)).show();
			}
		}
	}

	/** A row: the adapter's view, then the menu, hidden until the row is swiped. */
	private class Row extends LinearLayout {
		int position;
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout bar;

		Row(View content) {
			super(SwipeMenuListView.this.getContext());
			addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			bar = new LinearLayout(getContext());
			if (creator != null) {
				creator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView view = new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setBackground(item.background);
				if (item.icon != 0) {
					// the icon in the middle of the item, over its background
					BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(item.icon);
					icon.setGravity(Gravity.CENTER);
					view.setBackground(new LayerDrawable(new Drawable[] { item.background, icon }));
				}
				view.setText(item.title);
				view.setTextColor(item.titleColor);
				if (item.titleSize > 0) {
					view.setTextSize(item.titleSize);
				}
				final int index = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						open(INVALID_POSITION);
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				bar.addView(view, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void show() {
			bar.setVisibility(position == openPosition ? VISIBLE : GONE);
		}
	}

	/** The caller's adapter, each of its views put in a Row. */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = (Row) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new Row(content);
			}
			row.position = position;
			row.show();
			return row;
		}
	}
}
