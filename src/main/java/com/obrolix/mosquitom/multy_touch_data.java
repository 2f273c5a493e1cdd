/*
 * Holds the state of one touch point: current, previous and pressed coordinates, press and release
 * times, and drag, click and double-tap flags.
 */
package com.obrolix.mosquitom;

class multy_touch_data {
	int mode;
	int x;
	int y;
	int prev_x;
	int prev_y;
	int push_x;
	int push_y;
	int push_time;	// 눌린시간. 0 : 눌리지 않음.
	int pop_time;
	boolean is_drag;
	boolean is_click;
	boolean is_click_push;
	boolean is_double_tab;

	multy_touch_data() {
		Init();
	}
	
	/**
	 * Resets position, flags and times; prev_* and push_* keep their values.
	 */
	void Init() {
		mode = 0;
		x = 0;
		y = 0;
		is_drag = false;
		is_click = false;
		is_click_push = false;
		is_double_tab = false;
		push_time = 0;
		pop_time = 0;
	}
}
