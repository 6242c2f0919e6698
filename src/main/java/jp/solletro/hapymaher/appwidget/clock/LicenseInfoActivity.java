/*
 * Shows the licence string as plain text inside a ScrollView that is built in code, with no layout
 * resource, so a long notice can be scrolled.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the licence notice as scrollable text.
 */
public class LicenseInfoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.wheel_license);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
