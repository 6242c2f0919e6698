/*
 * Settings screen built from R.xml.preference. Each of the two list settings shows the label of
 * its chosen entry as its summary, set once at creation and again on every change. The two info
 * items open a web page in a viewer or the license screen when tapped.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class Preference extends PreferenceActivity
							implements
								android.preference.Preference.OnPreferenceChangeListener,
								android.preference.Preference.OnPreferenceClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preference);
		String[] list_prefs = {
				"pref_clock_background",
				"pref_clock_digital_position",
		};
		for (int i=0 ; i<list_prefs.length; i++) {
			ListPreference pref = (ListPreference)findPreference(list_prefs[i]);
			pref.setOnPreferenceChangeListener(this);
			// Calling the listener directly with the stored value fills in the summary before the
			// user changes anything.
			onPreferenceChange(pref, pref.getValue());
		}
		String[] click_prefs = {
				"pref_info_text",
				"pref_info_license",
		};
		for (int i=0; i<click_prefs.length; i++) {
			findPreference(click_prefs[i]).setOnPreferenceClickListener(this);
		}
	}

	@Override
	public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
		ListPreference list_preference = (ListPreference)preference;
		// The position of the value in the value array is used to index the entries array. This
		// turns a stored value into its display label.
		int idx = list_preference.findIndexOfValue(newValue.toString());
		list_preference.setSummary(list_preference.getEntries()[idx]);
		// Returning true lets the new value be saved.
		return true;
	}

	@Override
	public boolean onPreferenceClick(android.preference.Preference preference) {
		String key = preference.getKey();
		// Clicks on any other key do nothing but are still reported as handled.
		if (key.equals("pref_info_text")) {
			Intent intent =  new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.studio.example/"));
			startActivity(intent);
		}
		else if (key.equals("pref_info_license")) {
			Intent intent =  new Intent(this, LicenseInfoActivity.class);
			startActivity(intent);
		}
		return true;
	}
}
