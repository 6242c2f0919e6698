/*
 * Plays a queue of sound assets one after another, each through its own MediaPlayer. add() only
 * queues a shot, and play() starts the chain. The chain prepares the first shot, then play_next
 * prepares the following shot ahead of time while the head plays. When the head completes or fails
 * to load, its callback removes it from shot_list and calls play_next again. Once the list is
 * empty, the sequence's own callback fires. stop() releases every queued shot and drops both kinds
 * of callback, so nothing advances afterwards.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class MediaSequence {
	// 終了コールバックインターフェース
	interface FinishCallback {
		void OnFinishPlaying();
	}
	
	// 再生オブジェクト
	class MediaShot implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
		/**
		 * Set by prepare and cleared by stop. A shot released through stop therefore never
		 * notifies the sequence.
		 */
		FinishCallback		finish_callback;
		String				asset_path;
		MediaPlayer			media_player;
		
		boolean				prepared_state;
		boolean				play_state;
		
		/**
		 * The path is relative to the "sound/" asset folder and may omit the ".ogg" extension.
		 */
		public MediaShot(String asset_path) {
			this.asset_path = asset_path;
		}
		
		public synchronized void prepare(FinishCallback fc) {
			this.finish_callback = fc;
			
			media_player = new MediaPlayer();
			try {
				String fname = "sound/" + this.asset_path;
				// Because fname always starts with "sound/", ".ogg" can never be at index 0, so
				// this appends only when the extension is absent. For example, "hour/alsnsm01043"
				// becomes "sound/hour/alsnsm01043.ogg".
				if (fname.indexOf(".ogg") <= 0) {
					fname += ".ogg";
				}
				AssetFileDescriptor afd = context.getAssets().openFd(fname);
				media_player.setDataSource(
								afd.getFileDescriptor(),
								afd.getStartOffset(),
								afd.getLength());
				afd.close();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				// A load error ends this shot at once. The sequence then skips on to its next shot
				// rather than stalling.
				finish();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
				finish();
			}
			catch (IOException e) {
				e.printStackTrace();
				finish();
			}
			// finish() in a catch sets media_player to null, so a shot that failed to load is
			// never prepared.
			if (media_player != null) {
				prepared_state = false;
				play_state = false;
				
				// Only normal ringer mode is audible, scaled by the alarm stream volume. Silent
				// and vibrate modes play at zero volume, so the chain of callbacks still runs.
				switch (audio_manager.getRingerMode()) {
					case AudioManager.RINGER_MODE_NORMAL:
						int volume_max = audio_manager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
						int volume_current = audio_manager.getStreamVolume(AudioManager.STREAM_ALARM);
						// The cast avoids integer division, which would round to 0. For example,
						// alarm volume 4 of a maximum of 7 gives 0.571 on both channels.
						media_player.setVolume((float)volume_current / volume_max, (float)volume_current / volume_max);
						break;
					default:
						media_player.setVolume(0, 0);
						break;
				}
				media_player.setOnPreparedListener(this);
				media_player.setOnCompletionListener(this);
				media_player.prepareAsync();
			}
		}
		
		@Override
		public synchronized void onPrepared(MediaPlayer mp) {
			// Preparation and play() can arrive in either order. Whichever comes second starts
			// playback, so a shot asked to play early starts as soon as loading ends.
			prepared_state = true;
			
			if (play_state) {
				mp.start();
			}
		}
		
		public synchronized void play() {
			if (media_player != null) {
				// play_state guards against starting the same player twice.
				if (!play_state) {
					play_state = true;
					
					if (prepared_state) {
						media_player.start();
					}
				}
			}
		}
		
		@Override
		public synchronized void onCompletion(MediaPlayer mp) {
			finish();
		}
		
		protected synchronized void release() {
			if (media_player != null) {
				media_player.release();
			}
			// Nulling the player makes later play() calls do nothing.
			media_player = null;
		}
		
		protected synchronized void finish() {
			release();
			
			if (finish_callback != null) {
				finish_callback.OnFinishPlaying();
			}
		}
		
		public synchronized void stop() {
			release();
			
			finish_callback = null;
		}
	}
	
	Context			context;
	AudioManager	audio_manager;
	
	ArrayList<MediaShot>		shot_list;
	
	// シーケンス終了コールバック
	FinishCallback finish_callback;
	
	// コンストラクタ
	public MediaSequence(Context context) {
		this.context = context;
		this.shot_list = new ArrayList<MediaShot>();
		this.audio_manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	// 1ショット(音声ファイル)を保持
	public synchronized void add(String sound_filename) {
		shot_list.add(new MediaShot(sound_filename));
	}
	
	// 全シーケンス再生
	public synchronized void play(FinishCallback fc) {
		// 再生終了時にコールするコールバック保持
		finish_callback = fc;
		// 最初のshotから先読み実行
		prepare(0);
		// 最初から再生
		play_next();
		
	}
	
	// 再生停止
	public synchronized void stop() {
		// リスト内を逐次解放
		for (; 0 < shot_list.size();) {
			// Each head shot is released silently and then removed, until the list is empty.
			shot_list.get(0).stop();
			shot_list.remove(0);
		}
		// コールバックを破棄
		finish_callback = null;
	}

	
	// 一個の音声を先読み
	protected synchronized void prepare(int idx) {
		// An index past the end is ignored. For example, play_next calls prepare(1) on a list of
		// one shot.
		if (idx < shot_list.size()) {
			// 指定したindexに音声がある時に実行
			shot_list.get(idx).prepare(new FinishCallback() {
				// 再生終了時
				@Override
				public void OnFinishPlaying() {
					// 本体配列から現メンバを削除
					shot_list.remove(0);
					// 次の音声を処理
					play_next();
				}
			});
		}
	}
	
	// 再生処理
	protected synchronized void play_next() {
		// Only the head shot ever plays, so the shot that finishes is always at index 0. That is
		// why the callback removes index 0.
		if (0 < shot_list.size()) {
			// メンバが残っているなら、
			// 次の音声を先読み
			prepare(1);
			// 現在のメンバを再生
			// prepare()時に設定したコールバック経由で呼び出されるので
			// メンバ削除などを処理して次の音声を実行する
			shot_list.get(0).play();
		}
		else {
			// 音声が全部終わった
			// 終了を演出側のシーケンスに通知
			if (finish_callback != null) {
				// Reached when every queued shot has finished or failed to load.
				finish_callback.OnFinishPlaying();
			}
		}
	}
}
