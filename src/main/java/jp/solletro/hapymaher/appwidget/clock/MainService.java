/*
 * Keeps every placed clock widget drawn: on start, on each minute tick and on each settings
 * change, update_widgets builds one RemoteViews and pushes it to the widget IDs of each size
 * class. The hand images are decoded once in onCreate and reused by draw_hands. onCreate registers
 * the tick receiver and the preference listener, and onDestroy removes both, so nothing is redrawn
 * after destroy. create_views reads the preferences fresh on each call.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * Draws every placed widget, and redraws them each minute and whenever a setting changes.
 */
public class MainService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	// 文字盤画像 (設定値 "1"〜"3" の順)
	final int[] clock_base_list = {
			R.drawable.clock_base_01,
			R.drawable.clock_base_02,
			R.drawable.clock_base_03
	};

	// 針画像 (onCreateで一度だけ読み込む)
	Bitmap hour_hand;
	Bitmap minute_hand;

	// 毎分の時刻更新を受け取る
	BroadcastReceiver time_tick_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update_widgets();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(MainService.class.getSimpleName(), "onCreate()");
		hour_hand = BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour);
		minute_hand = BitmapFactory.decodeResource(getResources(), R.drawable.clock_minute);
		// ACTION_TIME_TICKは動的登録でのみ受信できる
		registerReceiver(time_tick_receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		update_widgets();
		// START_STICKY asks the system to recreate the service after it is killed, so the minute
		// ticks resume.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(MainService.class.getSimpleName(), "onDestroy()");
		// Both registrations from onCreate are undone here, so a later tick or settings change no
		// longer redraws.
		unregisterReceiver(time_tick_receiver);
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 設定変更時に即再描画
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		update_widgets();
	}

	// 配置済みの全サイズのウィジェットを描画
	void update_widgets() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		RemoteViews views = create_views();
		// One RemoteViews is shared by every size class, so all widgets show the same face; a
		// class with no placed widgets gets an empty ID array.
		for (Class<?> widget_class : new WidgetBase().widget_class_list) {
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, widget_class)), views);
		}
	}

	RemoteViews create_views() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Calendar cal = Calendar.getInstance();
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.clock_widget);

		// 文字盤
		int background = Integer.parseInt(prefs.getString("pref_clock_background", "1"));
		// The setting "1" maps to index 0 and "3" to index 2.
		views.setImageViewResource(R.id.base, clock_base_list[background - 1]);
		// 針
		views.setImageViewBitmap(R.id.clockimage, draw_hands(cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE)));

		// デジタル時計 (top / bottom / none)
		String position = prefs.getString("pref_clock_digital_position", "bottom");
		views.setTextViewText(R.id.clock, DateFormat.getTimeFormat(this).format(cal.getTime()));
		// Any value other than "top", including "none", pins the text to the bottom; "none" only
		// hides it, and INVISIBLE keeps its space in the layout.
		views.setInt(R.id.clock, "setGravity",
				Gravity.CENTER_HORIZONTAL | (position.equals("top") ? Gravity.TOP : Gravity.BOTTOM));
		views.setViewVisibility(R.id.clock, position.equals("none") ? View.INVISIBLE : View.VISIBLE);

		// タップで設定画面を開く
		Intent intent = new Intent(this, Preference.class);
		views.setOnClickPendingIntent(R.id.base, PendingIntent.getActivity(this, 0, intent, 0));
		return views;
	}

	// 時針・分針を回転させて描画
	// 分針は1分6度、時針は1時間30度+1分0.5度
	Bitmap draw_hands(int hour, int min) {
		Bitmap bitmap = Bitmap.createBitmap(hour_hand.getWidth(), hour_hand.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Both hands are drawn at the origin on a canvas the size of the hour-hand image, and each
		// is rotated about that canvas's centre.
		float cx = bitmap.getWidth() / 2f;
		float cy = bitmap.getHeight() / 2f;

		canvas.save();
		// At 3:30 the hour hand turns 3*30 + 30*0.5 = 105 degrees and the minute hand 30*6 = 180
		// degrees.
		canvas.rotate(hour * 30 + min * 0.5f, cx, cy);
		canvas.drawBitmap(hour_hand, 0, 0, null);
		// restore undoes the hour rotation, so the minute hand turns from zero instead of adding
		// to the hour angle.
		canvas.restore();
		canvas.rotate(min * 6, cx, cy);
		canvas.drawBitmap(minute_hand, 0, 0, null);
		return bitmap;
	}
}
