package com.obrolix.mosquitom;

import android.util.Log;

public class Util {
	static long get_current_time() {
		return System.currentTimeMillis();
	}

	static void Print(String str) {
		Log.d("mosquitom", "" + str);
	}

	// 시스템 종료
	static void Exit() {
		snd.Close();
		Var.kn.finish();
	}

	// (p_x, p_y)가 (x, y) - (x2, y2) 안에 있는지
	static boolean Crash(int p_x, int p_y, int x, int y, int x2, int y2) {
		return p_x >= x && p_x < x2 && p_y >= y && p_y < y2;
	}
}
