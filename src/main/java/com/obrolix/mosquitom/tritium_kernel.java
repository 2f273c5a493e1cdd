/*
 * Connects GLSurfaceView callbacks to the game. Surface creation sets up t2d for 1000 quads, turns
 * off unused fixed-function state and initializes the game. Each size change records the screen
 * size and its scale against a 480x800 logical screen, and each frame runs gp.GameProcess.
 */
package com.obrolix.mosquitom;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class tritium_kernel implements GLSurfaceView.Renderer {
	Context cont;
	
	public tritium_kernel(Context context) {
		cont = context;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Util.Print("onSurfaceCreated");
	    GL11 n_gl = (GL11)gl;
	    t2d.StartUp(n_gl, 1000);

		// 조명은 필요없기때문에 끈다.
	    n_gl.glDisable(GL10.GL_FOG);
	    n_gl.glDisable(GL10.GL_LIGHTING);
	    n_gl.glDisable(GL10.GL_CULL_FACE);
	    n_gl.glDisable(GL10.GL_COLOR_MATERIAL);
	    n_gl.glDisable(GL10.GL_STENCIL_TEST);
		// 3D로 사용하지 않기때문에 끈다.
	    n_gl.glDisable(GL10.GL_DEPTH_TEST);
	    n_gl.glDisable(GL10.GL_MULTISAMPLE);
	    
	    gp.InitGameProcess();
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Util.Print("onSurfaceChanged");
		Var.screen_width = w;
		Var.screen_height = h;
		// Scale from the 480x800 logical screen to the real one, e.g. a 720x1280 surface gives 1.5
		// and 1.6.
		Var.scale_value_x = (float) w / 480;
		Var.scale_value_y = (float) h / 800;
		t2d.SetViewPort(480, 800);
	}

	public void onDrawFrame(GL10 gl) {
		gp.GameProcess();
	}
}
