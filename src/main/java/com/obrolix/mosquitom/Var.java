package com.obrolix.mosquitom;

import android.content.Context;

public class Var {
	static main_activity kn;		// 실행중인 액티비티
	static Context T_Context;
	static int screen_width;
	static int screen_height;
	static float scale_value_x;		// 화면 크기 / 480x800
	static float scale_value_y;
	static long nowtime;			// 현재 프레임의 시각
	static boolean is_play;			// 앱이 앞에 있는지
	static boolean is_any_tab_pop;
	static multy_touch_data[] touch_data = new multy_touch_data[Def.MAXIMUM_TOUCH_DATA];

	static {
		for (int i = 0; i < Def.MAXIMUM_TOUCH_DATA; i++) {
			touch_data[i] = new multy_touch_data();
		}
	}
}
