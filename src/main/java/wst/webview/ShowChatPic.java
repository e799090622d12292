package wst.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;

/**
 * Shows the picture of the "url" extra on the whole screen; a tap closes it.
 */
public class ShowChatPic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_chat_pic);
		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		MyApplication.imageloader.displayImage(getIntent().getStringExtra("url"), iv_pic, MyApplication.options);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
