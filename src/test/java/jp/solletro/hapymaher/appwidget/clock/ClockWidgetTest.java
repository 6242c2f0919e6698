/*
 * Exercises the widget path under Robolectric. Before each test, one 2x2 and one 4x4 widget are
 * placed, and start_service expects that placement to have queued a start of MainService, then
 * runs its create and startCommand. The tests read the drawn views back through the widget shadow.
 * They check the dial, hands, digital time and tap target, that each setting and each tick redraws
 * at once, and that the service is stopped only when the last widget size is disabled.
 */
package jp.solletro.hapymaher.appwidget.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
	Application app;
	ShadowAppWidgetManager widgets;
	int id_2x2;
	int id_4x4;

	@Before
	public void place_widgets() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidgets returns the new IDs; the test keeps one widget of each size.
		id_2x2 = widgets.createWidgets(Widget2x2.class, R.layout.clock_widget, 1)[0];
		id_4x4 = widgets.createWidgets(Widget4x4.class, R.layout.clock_widget, 1)[0];
	}

	ServiceController<MainService> start_service() {
		// The intent is taken from the start queue instead of being built here, so the test fails
		// if placing widgets did not start the service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
	}

	void assert_shows_now(TextView clock) {
		// Both the current and the previous minute are accepted, so a draw at 10:59 that is
		// checked just after 11:00 still passes.
		String before = DateFormat.getTimeFormat(app).format(new Date(System.currentTimeMillis() - 60000));
		String now = DateFormat.getTimeFormat(app).format(new Date());
		String shown = clock.getText().toString();
		assertTrue(shown, shown.equals(now) || shown.equals(before));
	}

	int dial_of(View widget) {
		// The dial is identified by the resource ID its drawable was created from.
		return shadowOf(((ImageView)widget.findViewById(R.id.base)).getDrawable()).getCreatedFromResId();
	}

	void set_pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
		// Idling the main looper runs any callbacks posted there before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placed_widgets_show_the_clock_until_the_last_is_removed() {
		ServiceController<MainService> service = start_service();
		for (int id : new int[]{id_2x2, id_4x4}) {
			View widget = widgets.getViewFor(id);
			assert_shows_now((TextView)widget.findViewById(R.id.clock));
			assertEquals(R.drawable.clock_base_01, dial_of(widget));
			BitmapDrawable hands = (BitmapDrawable)((ImageView)widget.findViewById(R.id.clockimage)).getDrawable();
			// The hands bitmap takes the width of the hour-hand image.
			assertEquals(144, hands.getBitmap().getWidth());
		}
		widgets.getViewFor(id_4x4).findViewById(R.id.base).performClick();
		assertEquals(Preference.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 2x2を全て外しても4x4が残る間はサービスを止めない
		TextView clock = (TextView)widgets.getViewFor(id_4x4).findViewById(R.id.clock);
		// Unbinding the 2x2 and disabling its provider while a 4x4 remains must not stop the
		// service.
		widgets.bindAppWidgetId(id_2x2, null);
		new Widget2x2().onDisabled(app);
		assertNull(shadowOf(app).getNextStoppedService());
		widgets.bindAppWidgetId(id_4x4, null);
		new Widget4x4().onDisabled(app);
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// After destroy the tick receiver is unregistered, so a tick must leave the "stale" text
		// as it was.
		service.destroy();
		clock.setText("stale");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stale", clock.getText().toString());
	}

	@Test
	public void settings_and_ticks_redraw_at_once() {
		start_service();
		View widget = widgets.getViewFor(id_2x2);
		int[] dials = {R.drawable.clock_base_01, R.drawable.clock_base_02, R.drawable.clock_base_03};
		for (int i = 0; i < dials.length; i++) {
			// The values "1" to "3" select the three dials in order.
			set_pref("pref_clock_background", String.valueOf(i + 1));
			assertEquals(dials[i], dial_of(widget));
		}
		TextView clock = (TextView)widget.findViewById(R.id.clock);
		set_pref("pref_clock_digital_position", "top");
		assertEquals(View.VISIBLE, clock.getVisibility());
		// The mask drops CENTER_HORIZONTAL, so only the vertical choice is compared.
		assertEquals(Gravity.TOP, clock.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		set_pref("pref_clock_digital_position", "none");
		assertEquals(View.INVISIBLE, clock.getVisibility());
		set_pref("pref_clock_digital_position", "bottom");
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertEquals(Gravity.BOTTOM, clock.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

		// Overwriting the text first proves that the tick itself redrew the clock.
		clock.setText("stale");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assert_shows_now(clock);
	}
}
