/*
 * Drives the settings screen under Robolectric. It checks that each list summary shows the label
 * of the stored choice and that picking an item stores its value and updates the summary. It also
 * checks that the info entry opens a web page and that the licence entry starts
 * LicenseInfoActivity, whose scroll view holds the licence text.
 */
package jp.solletro.hapymaher.appwidget.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
	@Test
	public void settings_show_labels_store_choices_and_open_info_and_licence() {
		// This is stored before launch so the summary shows the label for "none", the third entry,
		// while the unset background falls back to the first label.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_clock_digital_position", "none").commit();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Preference activity = Robolectric.buildActivity(Preference.class, launch).setup().get();
		ListPreference background = (ListPreference)activity.findPreference("pref_clock_background");
		ListPreference position = (ListPreference)activity.findPreference("pref_clock_digital_position");
		String[] background_labels = activity.getResources().getStringArray(R.array.pref_clock_background_entry);
		assertEquals(background_labels[0], background.getSummary());
		assertEquals(activity.getResources().getStringArray(R.array.pref_clock_digital_position_entry)[2], position.getSummary());

		background.performClick(activity.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		// Item 2 is the third choice, and it is stored as "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_clock_background", null));
		assertEquals(background_labels[2], background.getSummary());

		activity.findPreference("pref_info_text").performClick(activity.getPreferenceScreen());
		// The info entry opens an ACTION_VIEW intent for a web address.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.studio.example/", web.getDataString());

		activity.findPreference("pref_info_license").performClick(activity.getPreferenceScreen());
		Intent license = shadowOf(activity).getNextStartedActivity();
		assertEquals(LicenseInfoActivity.class.getName(), license.getComponent().getClassName());
		LicenseInfoActivity license_activity = Robolectric.buildActivity(LicenseInfoActivity.class, license).setup().get();
		ViewGroup content = license_activity.findViewById(android.R.id.content);
		// The licence screen's content root is a ScrollView whose only child is the TextView, so
		// the notice is read by position.
		TextView notice = (TextView)((ScrollView)content.getChildAt(0)).getChildAt(0);
		assertEquals(license_activity.getString(R.string.wheel_license), notice.getText().toString());
	}
}
