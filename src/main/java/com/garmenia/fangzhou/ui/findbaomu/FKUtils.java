/*
 * Static helpers that give a ListView or GridView a fixed height equal to all its content. Each
 * asks its adapter for item views, measures them without constraints, sums the heights and writes
 * the total into the view's layout params. The list version measures every item and adds the
 * divider gaps. The grid version measures only the first item of each row and adds a fixed gap per
 * row.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FKUtils {

	/**Method description
	 * 自适应listview高度
	* @param listView
	* @param divideHeight
	* @return void
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			int divideHeight) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
			// whatever the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, hence count - 1; for example 3 items of 100px with 2px
		// dividers and divideHeight 10 give 300 + 4 + 10 = 314.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + divideHeight;// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Method description
	 * 设置GridView根据内容自适应高度
	 * @param gridView
	 * @param divide 条目之间的间距
	 * @return void
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView,
			int divide, int numColumns) {
		Log.i("tagdsgfsd", "1111111111111111111111111111");
		ListAdapter listAdapter = gridView.getAdapter();
		Log.i("tagdsgfsd", "22222222222222222222222222");
		if (listAdapter == null) {
			return;
		} else {
			Log.i("tagdsgfsd", "3333333333333333333333");
			int totalHeight = 0;
			Log.i("tagdsgfsd", "44444444444444444444");
			int count = gridView.getCount();
			Log.i("tagdsgfsd", "5555555555555555");
			// Ceiling division: 7 items in 3 columns gives 7 % 3 = 1 > 0, so 7 / 3 + 1 = 3 rows.
			int numraws = count % numColumns > 0 ? count / numColumns + 1 : count / numColumns;
			Log.i("tagdsgfsd", "66666666666666");
			Log.i("tagdsgfsd", "  numColumns" + numColumns + "  count" + count
					+ "  numraws" + numraws);
			for (int i = 0; i < numraws; i += 1) {
				Log.i("tagdsgfsd", "totalHeight" + totalHeight + "  numraws"
						+ numraws);
				// Only the first cell of each row (index i * numColumns) is measured, so every row
				// is taken to be as tall as its first cell; divide is added once per row,
				// including the last.
				View listItem = listAdapter.getView(i * numColumns, null,
						gridView);
				listItem.measure(0, 0);
				totalHeight += (listItem.getMeasuredHeight() + divide);
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight;
			gridView.setLayoutParams(params);
		}
	}


}
