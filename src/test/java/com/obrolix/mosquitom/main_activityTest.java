/*
 * Drives the real activity under Robolectric, with start_app playing the GL thread. Each test sets
 * up the hosts, builds and resumes the activity, brings the surface up at 720 x 1200 and then
 * draws frames by hand. The tests check the quads queued in one frame, one looping player per
 * sound, that releasing a tap swaps the sound, that pause ends the player and resume restarts it,
 * and that back finishes the app.
 */
package com.obrolix.mosquitom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class main_activityTest {
	ActivityController<main_activity> controller;
	main_activity act;
	tritium_kernel kernel;

	@Before
	public void Start() throws Exception {
		start_app.Host();
		controller = Robolectric.buildActivity(main_activity.class).setup();
		act = controller.get();
		kernel = start_app.Surface(act);
	}

	/**
	 * A player passes only if it was given that resource and is both playing and looping.
	 */
	static void assertPlaying(int raw, MediaPlayer mp) {
		assertEquals(start_app.Source(raw), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying() && mp.isLooping());
	}

	@Test
	public void FrameQueuesMosquitoAndSoundButton() {
		kernel.onDrawFrame(null);
		assertEquals(2, t2d.current_layer);
		float[] quads = new float[16];
		t2d.mFVertexBuffer.get(quads);
		// Vertices stay in the 480 x 800 layout whatever the surface size: a 128 x 128 mosquito
		// centred on (240, 400), then a 128 x 64 button from 668 to 732.
		assertArrayEquals(new float[] { 176, 336, 304, 336, 176, 464, 304, 464, 176, 668, 304, 668, 176, 732, 304, 732 }, quads, 0);
		// Integer division picks the animation column: remainders 0 to 199 give 0 and 200 to 299
		// give 128, and the first u is that column plus half a texel, over 256.
		float pose = (Var.nowtime % 300) / 200 * 128;
		assertEquals((pose + 0.5f) / 256, t2d.mTexBuffer.get(0), 0);
		// Index 9 is the v of the button quad's first corner, half a texel into row 128.
		assertEquals(128.5f / 256, t2d.mTexBuffer.get(9), 0);
		// 4 is GL_TRIANGLES and 5123 is GL_UNSIGNED_SHORT; the two quads need 12 indices, drawn in
		// one call.
		assertTrue(start_app.gl.calls.contains("glDrawElements[4, 12, 5123, " + t2d.mIndexBuffer + "]"));
	}

	@Test
	public void FirstSoundLoopsWithOnePlayer() {
		kernel.onDrawFrame(null);
		MediaPlayer first = snd.mp;
		// A second frame must reuse the player the first frame opened.
		kernel.onDrawFrame(null);
		assertSame(first, snd.mp);
		assertPlaying(R.raw.mosquito1, first);
	}

	@Test
	public void TapIsStoredAndItsReleaseSwitchesTheSound() {
		kernel.onDrawFrame(null);
		MediaPlayer first = snd.mp;
		// Touches are scaled back by 1.5, so (540, 900) on the 720 x 1200 surface is stored as
		// (360, 600).
		start_app.Touch(act, MotionEvent.ACTION_DOWN, 540, 900);
		assertArrayEquals(new int[] { Def.TOUCH_PUSH, 360, 600 }, new int[] { Var.touch_data[0].mode, Var.touch_data[0].x, Var.touch_data[0].y });
		start_app.Touch(act, MotionEvent.ACTION_UP, 540, 900);
		assertEquals(Def.TOUCH_POP, Var.touch_data[0].mode);
		// Release alone stops and ends the first player; the other sound only starts on the next
		// frame.
		assertFalse(first.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		kernel.onDrawFrame(null);
		assertPlaying(R.raw.mosquito2, snd.mp);

		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The event holds two pointers, and the index in the action picks the second; its id 2
		// chooses the slot, and (150, 300) scales to (100, 200).
		ids[1].id = 2;	// the third finger, at index 1 once the middle one is up
		at[1].x = 150;
		at[1].y = 300;
		// Down, then up, on the same slot: the mode goes from push to pop while the position
		// stays.
		for (int action : new int[] { MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP }) {
			act.gl_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
			assertArrayEquals(new int[] { action == MotionEvent.ACTION_POINTER_DOWN ? Def.TOUCH_PUSH : Def.TOUCH_POP, 100, 200 },
					new int[] { Var.touch_data[2].mode, Var.touch_data[2].x, Var.touch_data[2].y });
		}
		// This second release switches the sound back to mosquito1.
		kernel.onDrawFrame(null);
		assertPlaying(R.raw.mosquito1, snd.mp);
	}

	@Test
	public void PauseStopsTheSoundAndResumePlaysAgain() {
		// Frames drawn while paused must not open a player; only a frame after resume starts the
		// first sound again.
		kernel.onDrawFrame(null);
		MediaPlayer first = snd.mp;
		controller.pause();
		assertNull(snd.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		kernel.onDrawFrame(null);
		assertNull(snd.mp);
		controller.resume();
		kernel.onDrawFrame(null);
		assertPlaying(R.raw.mosquito1, snd.mp);
	}

	@Test
	public void BackKeyEndsTheApp() {
		// Back goes through the game's key handling and is expected to leave the activity
		// finishing with no player.
		kernel.onDrawFrame(null);
		assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(act.isFinishing());
		assertNull(snd.mp);
	}
}
