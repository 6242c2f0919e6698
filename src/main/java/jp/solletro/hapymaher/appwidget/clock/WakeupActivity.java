/*
 * Alarm screen that turns the display on, lifts the screen lock and plays voice lines until
 * dismissed. onResume takes a wake lock, disables the keyguard if locked and calls play(), and
 * onPause undoes all three. play() picks voice files and a character image by hour and queues them
 * in a MediaSequence. When the sequence ends, its callback stops it and calls play() again, so the
 * alarm loops with a fresh pick each round. pre_voice_is_time carries the choice made in one round
 * into the next, so some hours alternate a time announcement with a line.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

public class WakeupActivity extends Activity {

	// 旧バージョン用の画像差し替え定義
	// 通常画像のリソースIDと低色画像のリソースIDを一対で定義する
	final int[][] image_replace_list = {
			{R.drawable.chr_01, R.drawable.chr_01_low },
			{R.drawable.chr_02, R.drawable.chr_02_low },
			{R.drawable.chr_03, R.drawable.chr_03_low },
			{R.drawable.chr_04, R.drawable.chr_04_low },
			{R.drawable.chr_09, R.drawable.chr_09_low },
			{R.drawable.chr_12, R.drawable.chr_12_low },
			{R.drawable.chr_17, R.drawable.chr_17_low }
	};
	
	// スクリーンロック解除用
	KeyguardManager			keyguard_manager;
	/**
	 * Non-null only while this activity has the keyguard disabled, so onPause reenables only what
	 * it disabled.
	 */
	KeyguardManager.KeyguardLock	key_lock;
	// フルスクリーン点灯用
	PowerManager			power_manager;
	PowerManager.WakeLock	wake_lock;

	//振動用
	Vibrator vibrator;
	
	// サウンド再生用
	AudioManager		audio_manager;
	/**
	 * Non-null while a round is playing. play() does nothing while it is set, and stop() clears
	 * it.
	 */
	MediaSequence		media_sequence;

	// 時刻パラメータ
	int[]				hour_min;
	
	// 擬似乱数ジェネレータ
	Random random = new Random();
	
	// 直前に再生した音声が時刻であったか否か
	boolean pre_voice_is_time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(WakeupActivity.class.getSimpleName(), "onCreate()");
		
		// UI設定
		setContentView(R.layout.wakeup_activity);
		// 24時間表示でない場合はデジタル時計のフォントを縮小する
		if (!DateFormat.is24HourFormat(this)) {
			TextView digital_clock = (TextView)findViewById(R.id.clock);
			// In 12-hour format the digital clock text is halved, for example 80px to 40px.
			digital_clock.setTextSize(TypedValue.COMPLEX_UNIT_PX, digital_clock.getTextSize() * 0.5f);
		}
		// OKボタンのクリック時の処理
		Button button = (Button)findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OKボタン押下で終了
				finish();
			}
		});
		
		// 時刻設定パラメータ
		// 指定時は (hour, minute)の組、
		// 未指定時はnull
		hour_min = getIntent().getIntArrayExtra("hour_min");
		// The extra is expected as {hour, minute} and replaces the current time in play(). The
		// clock is hidden because the time it shows would not match.
		if (hour_min != null) {
			// 時計を見えないようにする
			findViewById(R.id.clock).setVisibility(View.INVISIBLE);
		}
		
		// フルスクリーン点灯設定
		power_manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// スクリーンロック解除設定
		keyguard_manager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(WakeupActivity.class.getSimpleName(), "onResume()");
		
		// フルスクリーン点灯設定
		wake_lock = power_manager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
						WakeupActivity.class.toString());
		// Released in onPause. The flags turn the screen on and keep it bright while the lock is
		// held.
		wake_lock.acquire();

		// スクリーンロック解除設定
		if (keyguard_manager.inKeyguardRestrictedInputMode()) {
			key_lock = keyguard_manager.newKeyguardLock(WakeupActivity.class.toString());
			key_lock.disableKeyguard();
		}

		// 直前の音声を時刻扱いで初期化
		pre_voice_is_time = true;

		// アラーム再生開始
		play();
	}
	
	@Override
	public void onPause() {
		Log.d(WakeupActivity.class.getSimpleName(), "onPause()");
		
		// アラーム停止
		stop();

		// スクリーンロック解除解除
		if (key_lock != null) {
			key_lock.reenableKeyguard();
			key_lock = null;
		}
		
		// フルスクリーンロック解除
		if (wake_lock != null) {
			wake_lock.release();
			wake_lock = null;
		}
		
		// Cleanup runs before super.onPause so sound and locks end while the activity is still
		// valid.
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(WakeupActivity.class.getSimpleName(), "onDestroy()");
	}

	// 乱数生成
	int rnd(int range) {
		// Returns a value from 0 to range - 1.
		return random.nextInt(range);
	}
	
	void play() {
		// Also vibrator is assigned only here, so stop() relies on play() having run once.
		if (media_sequence == null) {
			// サウンドマネージャ初期化
			audio_manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// 振動初期化
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			// サウンド再生マネージャ生成
			media_sequence = new MediaSequence(this);

			int hour;
			int min;
			
			if (hour_min == null) {
				// 現在時刻を取得
				Calendar cal = Calendar.getInstance();
				hour = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
			}
			else {
				// 指定された時刻
				hour = hour_min[0];
				min = hour_min[1];
			}
			
			VoiceAndImage[] morning_lines_and_images;
			String[] dinner_lines;
			
			// Hours 11-13, 15 and 18-20 alternate between a line and the time. After onResume the
			// flag is true, so they start with the line. Other hours not listed always announce
			// the time with randomized pre- and post-phrases.
			switch (hour) {
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				// When the previous round was a line, there is a 50% chance (rnd(2) of 1) of the
				// time. After a time announcement this branch always plays a line.
				if (pre_voice_is_time == false && rnd(2) != 0) {
					// 50%で時刻を入れる
					play_time(false, hour, min);
					pre_voice_is_time = true;
				}
				else {
					// セリフ pre_voice_is_timeを設定
					morning_lines_and_images = new VoiceAndImage[] {
							new VoiceAndImage("05", R.drawable.chr_04),
							new VoiceAndImage("06", R.drawable.chr_04),
							new VoiceAndImage("11", R.drawable.chr_03),
							new VoiceAndImage("12", R.drawable.chr_03),
							new VoiceAndImage("13", R.drawable.chr_17),
							new VoiceAndImage("14", R.drawable.chr_12),
							new VoiceAndImage("15", R.drawable.chr_09),
							new VoiceAndImage("16", R.drawable.chr_17),
							new VoiceAndImage("17", R.drawable.chr_12)
					};
					// One pair is drawn so the image matches the line. For example, "05" queues
					// "morning/alsnsm01005" and shows chr_04.
					VoiceAndImage line_and_image = morning_lines_and_images[rnd(morning_lines_and_images.length)];
					set_image(line_and_image.res_id);
					media_sequence.add("morning/alsnsm010" + line_and_image.filename);
					
					pre_voice_is_time = false;
				}
				break;

			case 11:
			case 12:
			case 13:
				if (pre_voice_is_time) {
					set_image(new int[]{R.drawable.chr_09, R.drawable.chr_12});
					media_sequence.add("lunch/alsnsm01007");
					pre_voice_is_time = false;
				}
				else {
					play_time(false, hour, min);
					pre_voice_is_time = true;
				}
				break;

			case 15:
				if (pre_voice_is_time) {
					set_image(new int[]{R.drawable.chr_01, R.drawable.chr_02, R.drawable.chr_03, R.drawable.chr_04});
					media_sequence.add("teatime/alsnsm01008");
					pre_voice_is_time = false;
				}
				else {
					play_time(false, hour, min);
					pre_voice_is_time = true;
				}
				break;

			case 18:
			case 19:
			case 20:
				if (pre_voice_is_time) {
					set_image(new int[]{R.drawable.chr_03, R.drawable.chr_04});
					dinner_lines = new String[]{"09", "10"};
					// Queues either "dinner/alsnsm01009" or "dinner/alsnsm01010".
					media_sequence.add("dinner/alsnsm010" + dinner_lines[rnd(dinner_lines.length)]);
					pre_voice_is_time = false;
				}
				else {
					play_time(false, hour, min);
					pre_voice_is_time = true;
				}
				break;

			default:
				// 基本的には時刻
				play_time(true, hour, min);
				pre_voice_is_time = true;
				break;
			}
			// 音声再生
			media_sequence.play(new MediaSequence.FinishCallback() {
				// 一通り再生終了時に先頭から再生し直す
				@Override
				public void OnFinishPlaying() {
					// 停止
					WakeupActivity.this.stop();
					// もう一回再生(パターンを決めながら)
					WakeupActivity.this.play();
				}
			});

			int stoptext_resource = R.string.stop;
			// Vibrate mode vibrates and then falls through to take the muted label. Silent mode
			// only takes the muted label, and normal mode keeps the stop label. The vibration is
			// issued again each round, because stop() cancels it before each replay.
			switch (audio_manager.getRingerMode()) {
				case AudioManager.RINGER_MODE_VIBRATE:
					// 1秒振動、1秒休止を繰り返し
					vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
					// break;がないので下に落ちる
			case AudioManager.RINGER_MODE_SILENT:
					stoptext_resource = R.string.muted;
				break;
			}
			// 停止ボタンラベル設定
			Button button = (Button)findViewById(R.id.button);
			button.setText(stoptext_resource);
		}
	}
	
	// pre_post_rndがtrueの際、ランダムで前後の台詞を選ぶ
	// falseの場合は必ず一定セリフを発声する
	void play_time(boolean pre_post_rnd, int hour, int min) {
		// 画像をランダムに設定
		set_image(new int[]{R.drawable.chr_01, R.drawable.chr_02, R.drawable.chr_03, R.drawable.chr_04});
		// 時刻の前の台詞
		media_sequence.add("clock-pre/alsnsm0" + ((pre_post_rnd ? rnd(2) : 0) + 1034));
		// 何時何分
		play_time_body(hour, min);
		// 時刻の後の台詞
		media_sequence.add("clock-post/alsnsm0" + ((pre_post_rnd ? rnd(3) : 0) + 1119));
	}

	// 何時何分発声
	void play_time_body(int hour, int min) {
		// Sits between the pre- and post-phrases that play_time adds (1034 or 1035 before, 1119 to
		// 1121 after). The hour maps by offset, for example hour 7 gives "hour/alsnsm01043".
		media_sequence.add("hour/alsnsm0" + (hour + 1036));
		// Minute 0 adds no file, so 7:00 is announced by the hour alone.
		if (0 < min) {
			// For example, minute 30 gives 30 + 1059, so the file is "minutes/alsnsm01089".
			media_sequence.add("minutes/alsnsm0" + (min + 1060 - 1));
		}
	}

	// サウンド終了
	void stop() {
		// Stopping the sequence drops its callback, so no further round begins until play() is
		// called again.
		if (media_sequence != null) {
			media_sequence.stop();
			media_sequence = null;
		}
		vibrator.cancel();
	}
	
	// 画像リストから１枚ピックアップしてセット
	void set_image(int[] res_list) {
		// 画像リストから１枚ピックアップ
		set_image(res_list[rnd(res_list.length)]);
	}

	// 画像設定
	void set_image(int res) {
		ImageView image_view = (ImageView)findViewById(R.id.image);
		// The old drawable is detached and a collection is requested before the next image is
		// loaded. This keeps two large bitmaps from being held at once.
		image_view.setImageDrawable(null);
		System.gc();
		
		// 低バージョンでは低色画像に差し替える
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Below Honeycomb, a listed image is swapped for its low-colour partner, for example
			// chr_09 to chr_09_low. Unlisted resources pass through unchanged.
			for (int i=0; i<image_replace_list.length ; i++) {
				if (res == image_replace_list[i][0]) {
					res = image_replace_list[i][1];
					break;
				}
			}
		}
		// 処理済みの画像でイメージビュー更新
		image_view.setImageResource(res);
	}

	// 台詞と画像の組み合わせを格納するための構造体
	class VoiceAndImage {
		/**
		 * Suffix appended to the morning voice path.
		 */
		String filename;
		int res_id;
		
		VoiceAndImage(String filename, int res_id) {
			this.filename = filename;
			this.res_id = res_id;
		}
	}
}
