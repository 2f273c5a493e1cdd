/*
 * Records the frame time, clears the screen to black and hands each frame and each key event to
 * the game part held in part, which InitGameProcess sets to the rapid part.
 */
package com.obrolix.mosquitom;

import javax.microedition.khronos.opengles.GL10;

public class gp {
	static int part;

	static void InitGameProcess() {
		part = Def.PART_RAPID;
		mod_rapid.Init();
	}

	static void GameProcess() {
		Var.nowtime = Util.get_current_time();
		t2d.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		t2d.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		switch (part) {
		case Def.PART_RAPID:
			mod_rapid.Process();
			break;
		}
	}

	static void KeyProc(int evt, int id, int x, int y) {
		switch (part) {
		case Def.PART_RAPID:
			mod_rapid.KeyProc(evt, id, x, y);
			break;
		}
	}
}
