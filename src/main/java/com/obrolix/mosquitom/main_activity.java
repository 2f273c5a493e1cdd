/*
 * Hosts the game. On creation it publishes itself in Var, starts sound, lays the GL surface in a
 * frame layout with an ad bar along its bottom, and asks for a notice. Resume and pause switch the
 * GL view and Var.is_play, and pause also pauses sound. The back key reaches the game as a
 * menu-back event instead of closing the activity.
 */
package com.obrolix.mosquitom;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrolix.union_ad.AdProcess;

public class main_activity extends Activity {
	static final int NOTICE_ID = 1;						// 자리표시 값
	static final String ADAM_ID = "adam-client-id";		// 자리표시 값
	static final String ADMOB_ID = "admob-publisher-id";	// 자리표시 값

	ClearGLSurfaceView gl_view;
	AdProcess ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Var.T_Context = this;
		Var.kn = this;
		snd.Init(this);

		FrameLayout layout = new FrameLayout(this);
		gl_view = new ClearGLSurfaceView(this);
		layout.addView(gl_view);
		setContentView(layout);

		// 광고는 화면 아래
		ad = new AdProcess(this, layout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		ad.SetIdAdam(ADAM_ID);
		ad.SetIdAdmob(ADMOB_ID);
		ad.StartAD();

		t_notice.GetNotice(this, NOTICE_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gl_view.onResume();
		Var.is_play = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gl_view.onPause();
		Var.is_play = false;
		snd.Pause();
	}

	@Override
	protected void onDestroy() {
		ad.Close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gp.KeyProc(Def.MENU_BACK_EVT, 0, 0, 0);
			// Returning true consumes the key, so the platform's default back handling never runs
			// and any ending comes from the game's own handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
