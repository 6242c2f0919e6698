/*
 * Checks that MediaSequence plays its queued assets one at a time, drops each shot once it
 * completes, and calls the finish callback once, after the last shot.
 */
package jp.solletro.hapymaher.appwidget.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaSequenceTest {
	@Test
	public void plays_each_shot_after_the_last_completes_and_calls_back_once() {
		// Every clip reports a length of 100 ms and no preparation delay, so idleFor can step
		// through the completions.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MediaSequence sequence = new MediaSequence(RuntimeEnvironment.getApplication());
		sequence.add("hour/alsnsm01036");
		sequence.add("minutes/alsnsm01060");
		int[] finished = {0};
		sequence.play(() -> finished[0]++);
		shadowOf(Looper.getMainLooper()).idle();

		MediaSequence.MediaShot first = sequence.shot_list.get(0);
		MediaSequence.MediaShot second = sequence.shot_list.get(1);
		assertTrue(first.media_player.isPlaying());
		assertFalse(second.media_player.isPlaying());
		// After 100 ms the first clip has completed: its player field is cleared, and the second
		// shot moves to the head and starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(first.media_player);
		assertSame(second, sequence.shot_list.get(0));
		assertTrue(second.media_player.isPlaying());
		assertEquals(0, finished[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sequence.shot_list.isEmpty());
		assertEquals(1, finished[0]);
	}
}
