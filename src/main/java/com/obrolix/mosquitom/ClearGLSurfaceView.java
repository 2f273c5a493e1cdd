/*
 * Hosts the game's OpenGL surface and feeds touch input into shared game state. The constructor
 * creates a tritium_kernel, installs it as the renderer and has it redraw continuously.
 * onTouchEvent turns each press or release of any finger into an entry in Var.touch_data. Each
 * entry's slot is chosen by the pointer id and holds coordinates scaled into game space and a
 * timestamp. It then passes the same values to gp.KeyProc, so polling code and the event callback
 * see matching data.
 */
package com.obrolix.mosquitom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class ClearGLSurfaceView extends GLSurfaceView {
	/**
	 * Matches the -1 that Android uses for an invalid pointer id.
	 */
	static final int INVALID_POINTER_ID = -1;

	tritium_kernel kernel;

    public ClearGLSurfaceView(Context context){
        super(context);
		kernel = new tritium_kernel(context);
        // GLSurfaceView requires setRenderer before setRenderMode, so these two lines must stay in
        // this order.
        setRenderer(kernel);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		int act = event.getAction();
		// Masking strips the pointer-index bits, so a second finger's down or up still matches the
		// POINTER cases below.
		switch (act & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				int my_id = event.getPointerId(0); // 0 번째 놈

				// Pointer ids index touch_data directly, so an id at or past its length throws.
				Var.touch_data[my_id].mode = Def.TOUCH_PUSH;
				// Screen pixels are divided by the scale factors to reach game coordinates; for
				// example, x 960 with scale_value_x 2.0 stores 480, and any fraction is truncated.
				Var.touch_data[my_id].x = (int)(event.getX() / Var.scale_value_x);
				Var.touch_data[my_id].y = (int)(event.getY() / Var.scale_value_y);
				Var.touch_data[my_id].is_click_push = true;
				// The clock value is narrowed to int to fit push_time.
				Var.touch_data[my_id].push_time = (int)Util.get_current_time();

				gp.KeyProc(Def.TOUCH_PUSH, my_id, Var.touch_data[my_id].x, Var.touch_data[my_id].y);

				break;
			}
			case MotionEvent.ACTION_UP:
			// A cancelled gesture is handled as a release, so a slot that was pressed is not left
			// in the push state.
			case MotionEvent.ACTION_CANCEL: {
				int my_id = event.getPointerId(0);

				Var.touch_data[my_id].mode = Def.TOUCH_POP;
				Var.touch_data[my_id].x = (int)(event.getX() / Var.scale_value_x);
				Var.touch_data[my_id].y = (int)(event.getY() / Var.scale_value_y);
				// A release sets is_click, while a press sets is_click_push, so readers can tell
				// the two events apart.
				Var.touch_data[my_id].is_click = true;
				Var.touch_data[my_id].pop_time = (int)Util.get_current_time();

				// A global flag is set on any release, so code that polls it need not scan every
				// slot.
				Var.is_any_tab_pop = true;

				gp.KeyProc(Def.TOUCH_POP, my_id, Var.touch_data[my_id].x, Var.touch_data[my_id].y);

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// The pointer index sits in the action's upper bits; for example, a third finger
				// touching down yields index 2.
				final int pointerIndex = (act & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				// Slots follow the pointer id, which stays with its finger while the indices shift.
				final int my_id = event.getPointerId(pointerIndex);
				if (my_id != INVALID_POINTER_ID) {

					Var.touch_data[my_id].mode = Def.TOUCH_PUSH;
					Var.touch_data[my_id].x = (int)(event.getX(pointerIndex) / Var.scale_value_x);
					Var.touch_data[my_id].y = (int)(event.getY(pointerIndex) / Var.scale_value_y);
					Var.touch_data[my_id].is_click_push = true;
					Var.touch_data[my_id].push_time = (int)Util.get_current_time();

					gp.KeyProc(Def.TOUCH_PUSH, my_id, Var.touch_data[my_id].x, Var.touch_data[my_id].y);
				}

				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex = (act & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int my_id = event.getPointerId(pointerIndex);
				if (my_id != INVALID_POINTER_ID) {
					Var.touch_data[my_id].mode = Def.TOUCH_POP;
					Var.touch_data[my_id].x = (int)(event.getX(pointerIndex) / Var.scale_value_x);
					Var.touch_data[my_id].y = (int)(event.getY(pointerIndex) / Var.scale_value_y);
					Var.touch_data[my_id].is_click = true;
					Var.touch_data[my_id].pop_time = (int)Util.get_current_time();

					Var.is_any_tab_pop = true;

					gp.KeyProc(Def.TOUCH_POP, my_id, Var.touch_data[my_id].x, Var.touch_data[my_id].y);
				}
				break;
			}
		}
		
		// Every event is consumed, including moves, which no case handles, so stored positions
		// change only on press and release.
		return true;
	}
}
