package com.baoyz.swipemenulistview;

/**
 * Replacement of SwipeMenuListView's menu creator (com.baoyz.swipemenulistview, not served):
 * fills the menu that a swipe shows on each row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
