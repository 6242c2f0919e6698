/*
 * Tests WakeupActivity under Robolectric. Started with an "hour_min" extra, the activity queues
 * voice assets into a MediaSequence, plays a new round when one ends, and finishes when the button
 * is pressed. wake_at swaps in a Random with fixed picks, so the tests can pin which line or time
 * round is chosen, and sounds reads the queued asset paths back. Other tests cover the 12-hour
 * text size, the file names for hours and minutes, and the vibration, wake lock and keyguard held
 * while resumed and released on pause.
 */
package jp.solletro.hapymaher.appwidget.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WakeupActivityTest {
	Context app;

	@Before
	public void sounds_last_100ms() {
		app = RuntimeEnvironment.getApplication();
		// Each clip lasts 100 ms with no preparation delay, so a whole round completes within a
		// short idleFor.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	// 時刻を指定して起動し、乱数を固定して再開する
	ActivityController<WakeupActivity> wake_at(int hour, int min, int dice) {
		Intent intent = new Intent(app, WakeupActivity.class).putExtra("hour_min", new int[]{hour, min});
		ActivityController<WakeupActivity> controller = Robolectric.buildActivity(WakeupActivity.class, intent).create();
		// This is set after create and before start and resume, so picks made then return dice
		// modulo range: with dice 1, nextInt(3) gives 1 and nextInt(1) gives 0.
		controller.get().random = new Random() {
			@Override
			public int nextInt(int range) {
				return dice % range;
			}
		};
		return controller.start().resume();
	}

	static List<String> sounds(WakeupActivity activity) {
		List<String> list = new ArrayList<String>();
		for (MediaSequence.MediaShot shot : activity.media_sequence.shot_list) {
			list.add(shot.asset_path);
		}
		return list;
	}

	// 次の一巡を選ぶ (再生終了コールバックと同じ手順)
	static List<String> next_round(WakeupActivity activity) {
		activity.stop();
		activity.play();
		return sounds(activity);
	}

	@Test
	public void plays_the_time_in_rounds_until_ok() {
		Intent intent = new Intent(app, WakeupActivity.class).putExtra("hour_min", new int[]{1, 0});
		WakeupActivity activity = Robolectric.buildActivity(WakeupActivity.class, intent).setup().get();
		List<String> first = sounds(activity);
		// At 1:00 a round is a lead-in, the hour file and a closing file; no minutes file is
		// queued on the hour.
		assertEquals(3, first.size());
		assertTrue(first.get(0).startsWith("clock-pre/"));
		assertEquals("hour/alsnsm01037", first.get(1));
		assertTrue(first.get(2).startsWith("clock-post/"));
		assertNotNull(((ImageView)activity.findViewById(R.id.image)).getDrawable());

		MediaSequence round = activity.media_sequence;
		// Three 100 ms clips end by 300 ms, so by 350 ms the round has finished, its sequence is
		// emptied and a fresh round of three shots is queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertNotSame(round, activity.media_sequence);
		assertTrue(round.shot_list.isEmpty());
		assertEquals(3, sounds(activity).size());

		activity.findViewById(R.id.button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void twelve_hour_clock_shows_at_half_size() {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		// The 12-hour setting is written before create so the layout reads it; no "hour_min" extra
		// is given and only create runs.
		WakeupActivity activity = Robolectric.buildActivity(WakeupActivity.class).create().get();
		// 48sp = 96px at xhdpi
		assertEquals(48f, ((TextView)activity.findViewById(R.id.clock)).getTextSize(), 0.01f);
	}

	@Test
	public void hours_and_minutes_name_their_files() {
		WakeupActivity activity = wake_at(7, 5, 1).get();
		// With dice 1 at 7:05, the first round is a morning line and the next is the full time
		// round with a minutes file.
		assertEquals(List.of("morning/alsnsm01006"), sounds(activity));
		assertEquals(List.of("clock-pre/alsnsm01034", "hour/alsnsm01043", "minutes/alsnsm01064", "clock-post/alsnsm01119"),
				next_round(activity));
		// play_time_body appends to the current sequence, so its hour and minute files land after
		// the four already queued, at positions 4 to 7.
		activity.play_time_body(0, 1);
		activity.play_time_body(23, 59);
		assertEquals(List.of("hour/alsnsm01036", "minutes/alsnsm01060", "hour/alsnsm01059", "minutes/alsnsm01118"),
				sounds(activity).subList(4, 8));
	}

	@Test
	public void morning_follows_a_line_with_a_line_or_the_time_and_meals_alternate() {
		WakeupActivity morning = wake_at(9, 30, 0).get();
		assertEquals(List.of("morning/alsnsm01005"), sounds(morning));
		// With dice 0 at 9:30, a morning line is followed by another morning line.
		assertEquals(List.of("morning/alsnsm01005"), next_round(morning));

		WakeupActivity lunch = wake_at(12, 0, 0).get();
		assertEquals(List.of("lunch/alsnsm01007"), sounds(lunch));
		// At 12:00 a lunch line and the time round alternate even though the dice stays 0.
		assertEquals(List.of("clock-pre/alsnsm01034", "hour/alsnsm01048", "clock-post/alsnsm01119"), next_round(lunch));
		assertEquals(List.of("lunch/alsnsm01007"), next_round(lunch));
	}

	@Test
	public void vibrate_mode_vibrates_and_pausing_releases_everything() {
		((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Vibrate ringer mode and a keyguard in restricted input mode set up the case where the
		// activity vibrates and shows the muted label.
		shadowOf((KeyguardManager)app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		ActivityController<WakeupActivity> controller = wake_at(22, 0, 0);
		WakeupActivity activity = controller.get();
		Vibrator vibrator = (Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(app.getString(R.string.muted), ((Button)activity.findViewById(R.id.button)).getText().toString());
		PowerManager.WakeLock wake_lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake_lock.isHeld());
		KeyguardManager.KeyguardLock key_lock = activity.key_lock;
		assertFalse(shadowOf(key_lock).isEnabled());
		MediaSequence sequence = activity.media_sequence;

		// Pausing must undo everything resume took: the vibration, the wake lock, the keyguard
		// lock and the playing sequence.
		controller.pause();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(wake_lock.isHeld());
		assertTrue(shadowOf(key_lock).isEnabled());
		assertNull(activity.media_sequence);
		assertTrue(sequence.shot_list.isEmpty());

		((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Resuming with the ringer back to normal relabels the button and does not vibrate.
		controller.resume();
		assertEquals(app.getString(R.string.stop), ((Button)activity.findViewById(R.id.button)).getText().toString());
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
