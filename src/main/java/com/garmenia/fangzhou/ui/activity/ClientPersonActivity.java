package com.garmenia.fangzhou.ui.activity;

/**
 * A client's profile: the same card, follow, friend and chat as a nurse's.
 */
public class ClientPersonActivity extends BaoMuPersonInfoActivity {
}
