/*
 * Shows a web page under the title bar. The "title" extra becomes the title text, and a WebView
 * added to frag_content loads the "url" extra.
 */
package wst.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;

/**
 * A web page: the "title" extra over the page at the "url" extra.
 */
public class NoticDetailAcitvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(getIntent().getStringExtra("title"));
		// Created in code with default settings, under which JavaScript stays off.
		WebView web = new WebView(this);
		((ViewGroup) findViewById(R.id.frag_content)).addView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
