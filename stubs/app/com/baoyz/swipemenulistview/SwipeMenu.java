package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of SwipeMenuListView's menu (com.baoyz.swipemenulistview, not served): the items
 * that a row shows when it is swiped, in order; their index is what onMenuItemClick gets.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
