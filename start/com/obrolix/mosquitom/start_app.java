// The start: launches the app's real Activity under Robolectric (the Android host here) with the stand-in
// servers up, and plays the part of the GL thread, which Robolectric's GLSurfaceView never runs, with the
// GL11 stand-in from stubs/. It prints what it sees. Run: mvn test -Dtest=start_app
package com.obrolix.mosquitom;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obrolix.union_ad.AdView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.gl_stub;
import standin.host_server;

/**
 * The Korean locale brings the house banner into the order, and native graphics let the drawn
 * banner's pixels be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class start_app {
	/**
	 * Shared by Surface and start, so the draw calls made since the last surface came up can be
	 * counted.
	 */
	static gl_stub gl;

	// The host's part: the stand-in servers, and the two sounds made known to Robolectric's MediaPlayer.
	public static void Host() throws IOException {
		host_server.Start();
		for (int raw : new int[] { R.raw.mosquito1, R.raw.mosquito2 }) {
			// Each sound is known to last 1000 ms and to prepare with no delay, so the player can
			// start playing at once.
			ShadowMediaPlayer.addMediaInfo(Source(raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	/**
	 * Builds the android.resource URI form the player is expected to receive, so data sources can
	 * be compared directly.
	 */
	static DataSource Source(int raw) {
		return DataSource.toDataSource("android.resource://com.obrolix.mosquitom/" + raw);
	}

	// The GL thread's part: the surface comes up at 720 x 1200.
	static tritium_kernel Surface(main_activity act) {
		gl = new gl_stub();
		// The kernel is the GL view's renderer, driven directly; a 720 x 1200 surface scales the
		// 480 x 800 layout by 1.5.
		tritium_kernel kernel = act.gl_view.kernel;
		kernel.onSurfaceCreated(gl.Create(), null);
		kernel.onSurfaceChanged(null, 720, 1200);
		return kernel;
	}

	static void Frames(tritium_kernel kernel, int count) {
		// 50 ms of main-looper time after each frame lets posted work such as ad timers run
		// between frames; 30 frames span 1.5 s.
		for (int i = 0; i < count; i++) {
			kernel.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void Touch(main_activity act, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One pointer at surface pixels, delivered through the view's touch dispatch.
		act.gl_view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void Sound(String when) {
		// Names the player's resource by comparing its data source with mosquito1's, then whether
		// it plays and loops; a null player prints none.
		System.out.println(when + ": sound " + (snd.mp == null ? "none"
				: (shadowOf(snd.mp).getDataSource().equals(Source(R.raw.mosquito1)) ? "mosquito1" : "mosquito2")
				+ (snd.mp.isPlaying() ? " playing" : " stopped") + (snd.mp.isLooping() ? ", looping" : "")));
	}

	@Test
	public void start() throws Exception {
		// The servers and a deleted notice file must be ready before the activity is built, since
		// onCreate fetches the notice and starts the ads.
		Host();
		new File("/data/data/com.obrolix.mosquitom/notice.dat").delete();	// a new install: no notice seen yet
		// As in t_noticeTest, a link with a last field of 1 gives a dialog with two buttons.
		host_server.notice = new String[] { "3", "새 소식", "모기 소리 V2.1", "http://notice.example/", "1" };
		host_server.order = new String[] { "tritium", "admob" };
		host_server.banner = new String[] { "com.obrolix.example", "house", "7" };

		ActivityController<main_activity> controller = Robolectric.buildActivity(main_activity.class).setup();
		main_activity act = controller.get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("notice: " + (dialog == null ? "none" : "\"" + shadowOf(dialog).getTitle() + "\" / \""
				+ shadowOf(dialog).getMessage() + "\", buttons " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
				+ " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()));

		tritium_kernel kernel = Surface(act);
		Frames(kernel, 30);
		System.out.println("frames drawn: 30 at " + Var.screen_width + "x" + Var.screen_height + ", quads queued "
				+ t2d.current_layer + ", glDrawElements " + gl.calls.stream().filter(c -> c.startsWith("glDrawElements")).count());
		// Each quad holds eight floats in top-left, top-right, bottom-left, bottom-right order, so
		// offsets 0-1 and 6-7 are its opposite corners.
		for (int q = 0; q < t2d.current_layer; q++) {
			System.out.println((q == 0 ? "mosquito" : "sound button") + " quad: " + t2d.mFVertexBuffer.get(q * 8) + ","
					+ t2d.mFVertexBuffer.get(q * 8 + 1) + " to " + t2d.mFVertexBuffer.get(q * 8 + 6) + "," + t2d.mFVertexBuffer.get(q * 8 + 7));
		}
		Sound("in front");

		// Scaled by 1.5 this is (240, 700), inside the sound button's quad from 176 to 304 across
		// and 668 to 732 down.
		Touch(act, MotionEvent.ACTION_DOWN, 360, 1050);
		Touch(act, MotionEvent.ACTION_UP, 360, 1050);
		System.out.println("tap stored at " + Var.touch_data[0].x + "," + Var.touch_data[0].y + ", mode " + mod_rapid.mode);
		// The sound changes only on the first frame after the release.
		Frames(kernel, 1);
		Sound("after the tap");

		// Pause ends the player, and after resume it takes one frame to start the sound again.
		controller.pause();
		Sound("paused");
		controller.resume();
		Frames(kernel, 1);
		Sound("resumed");

		// The GL view's parent is the frame layout, and the children after it are ad views.
		ViewGroup bar = (ViewGroup) act.gl_view.getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			System.out.println("ad bar view " + i + ": " + bar.getChildAt(i).getClass().getName());
		}
		// Child 1 is the house banner because tritium comes first in the order.
		AdView house = (AdView) bar.getChildAt(1);
		// Drawing into a bitmap of the view's own size lets single pixels be read: one at the left
		// middle and one near the top-right corner.
		Bitmap shown = Bitmap.createBitmap(house.getWidth(), house.getHeight(), Bitmap.Config.ARGB_8888);
		house.draw(new Canvas(shown));
		System.out.println(String.format("house banner %dx%d drawn, banner #%06x, mark #%06x; the servers were asked: %s",
				house.getWidth(), house.getHeight(), shown.getPixel(8, house.getHeight() / 2) & 0xffffff,
				shown.getPixel(house.getWidth() - 3, 3) & 0xffffff, host_server.log));

		// onKeyDown is called directly, skipping key dispatch; the activity is expected to finish
		// and the player to be gone.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Sound("back key");
		System.out.println("back key: finishing " + act.isFinishing());
	}
}
