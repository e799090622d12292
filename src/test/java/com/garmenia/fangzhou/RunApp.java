package com.garmenia.fangzhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmenia.fangzhou.ui.ActHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host: the server replacement, then the launcher under Robolectric,
 * following the screens it opens, and prints what the first screen shows. Run it with
 * mvn -B test -Dtest=RunApp
 */
public class RunApp extends AppTestBase {

	@Test
	public void run() {
		Activity screen = Robolectric.buildActivity(ActHost.class).setup().get();
		for (Intent next; screen.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null;) {
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			System.out.println(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
