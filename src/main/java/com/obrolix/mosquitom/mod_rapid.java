/*
 * Runs a two-mode screen: Init loads the texture pack, Process loops the current mode's BGM while
 * Var.is_play is set and then draws, and a touch release toggles mode and stops the BGM so the
 * next Process starts the other track.
 */
package com.obrolix.mosquitom;

import javax.microedition.khronos.opengles.GL11;

public class mod_rapid {
	static int mode;
	static T2D_TEXTURE pack;
	
	static void Init() {
		pack = new T2D_TEXTURE();
		pack.LoadWithTex(R.raw.tex, R.drawable.tex, GL11.GL_RGBA, GL11.GL_LINEAR);
		mode = 0;
	}
	
	static void Close() {
		pack.Close();
	}

	static void Draw() {
		pack.RenderStart();
		// (nowtime % 300) / 200 is 0 for remainders 0–199 and 1 for 200–299, so the first sprite
		// alternates between frames 0 and 1; mode 0 or 1 picks frame 2 or 3 below.
		pack.AddLayerModify(240, 400, (int) ((Var.nowtime % 300) / 200), 255, 1, 0);
		pack.AddLayerModify(240, 700, mode + 2, 255, 1, 0);
		pack.Rendering();
	}
	
	static void KeyProc(int evt, int id, int x, int y) {
		switch(evt) {
		case Def.TOUCH_POP:
			mode = (mode + 1) % 2;
			snd.StopBGM();
			break;
		case Def.MENU_BACK_EVT:
			// 시스템 종료
			Util.Exit();
			break;
		}
	}
	
	static void Process() {
		if (Var.is_play) {
			if (mode == 0) {
				snd.PlayBGM(R.raw.mosquito1);
			} else {
				snd.PlayBGM(R.raw.mosquito2);
			}
		}
		Draw();
	}
}
