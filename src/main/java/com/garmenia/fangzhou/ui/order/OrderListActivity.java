package com.garmenia.fangzhou.ui.order;

import com.garmenia.fangzhou.ui.activity.OrderHistoryAllActivity;

/**
 * The order list that a finished booking opens: the order history with its tabs.
 */
public class OrderListActivity extends OrderHistoryAllActivity {
}
