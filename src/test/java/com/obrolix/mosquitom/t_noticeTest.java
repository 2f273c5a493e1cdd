/*
 * Checks the notice shown at start-up. host_server serves a notice array whose second to fifth
 * fields are title, body, link and a flag. The activity shows it as a dialog and saves the version
 * it has seen in notice.dat. The tests cover a two-button dialog that opens the link, the
 * one-button form with a long body, no dialog for a first value of 1 or a stopped server, the
 * saved version being sent back and not shown again, and t_byte round trips.
 */
package com.obrolix.mosquitom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host_server;

@RunWith(RobolectricTestRunner.class)
public class t_noticeTest {
	// The device's own folder for notice.dat, without a saved version.
	static final File saved = new File("/data/data/com.obrolix.mosquitom/notice.dat");

	@Before
	public void Host() throws Exception {
		start_app.Host();
		saved.getParentFile().mkdirs();
		saved.delete();
	}

	@After
	public void Restart() throws Exception {
		host_server.notice = null;
		host_server.Start();
		saved.delete();
	}

	static main_activity Launch() {
		return Robolectric.buildActivity(main_activity.class).setup().get();
	}

	@Test
	public void NoticeWithLinkShowsAndOpensTheLink() {
		host_server.notice = new String[] { "2", "새 소식", "본문 text", "http://notice.example/m?a=1", "1" };
		main_activity act = Launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새 소식", shadowOf(dialog).getTitle());
		assertEquals("본문 text", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The link opens through the main looper, which must be idled before the started activity
		// can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://notice.example/m?a=1"), opened.getData());
	}

	@Test
	public void NoticeWithoutLinkHasOneButton() {
		String body = "본문".repeat(300);	// 1,800 bytes, 2,400 in base64
		host_server.notice = new String[] { "2", "", body, "", "0" };
		Launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The empty link is expected to read back from t_urlget as null.
		assertNull(t_urlget.GetString(2));
		assertEquals(body, shadowOf(dialog).getMessage());
		assertEquals("확인", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// With no link the negative button is hidden, which leaves the single 확인 button.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void NonZeroStatusOrNoServerShowsNothing() throws Exception {
		host_server.notice = new String[] { "2", "a", "b", "", "0" };
		Launch();
		// Reset first, so a dialog left from the earlier launch cannot satisfy the check made
		// while the server is stopped.
		ShadowAlertDialog.reset();
		host_server.Stop();
		Launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		host_server.notice = new String[] { "1", "a", "b", "", "0" };
		host_server.Start();
		Launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The response is still read when nothing shows: the first value is 1 and the second is
		// expected as -1.
		assertEquals(1, t_urlget.GetInt(0));
		assertEquals(-1, t_urlget.GetInt(1));
	}

	@Test
	public void SeenVersionIsSavedSentAndNotShownAgain() throws Exception {
		host_server.notice = new String[] { "7", "a", "b", "", "0" };
		Launch();
		// The saved file begins with the version as a 4-byte int, read back through t_byte.
		t_byte tb = new t_byte(4);
		try (FileInputStream in = new FileInputStream(saved)) {
			in.read(tb.data);
		}
		assertEquals(7, tb.GetInt(0));
		ShadowAlertDialog.reset();
		Launch();
		// The second request carries the saved version 7 as vv, and no dialog follows.
		assertTrue(host_server.log.get(host_server.log.size() - 1).endsWith("in=1&vv=7"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void BytesRoundTripIntsAndLongs() {
		t_byte tb = new t_byte(16);
		tb.PutInt(-2);
		tb.PutInt(0x7f8081ff);
		tb.PutLong(8, -5000000000L);
		assertEquals(-2, tb.GetInt(0));
		assertEquals(0x7f8081ff, tb.GetInt(4));
		assertEquals(-5000000000L, tb.GetLong(8));
	}
}
