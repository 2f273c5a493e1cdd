/*
 * Batches textured 2D quads into direct native-order buffers and draws them through OpenGL ES 1.1.
 * StartUp must run first to size the buffers for a fixed number of quads, and SetViewPort sets a
 * y-down orthographic projection. Each frame, RenderStart rewinds the buffers, each AddLayer
 * appends the shared vertex and tex_coord staging arrays as one quad, and a Rendering call draws
 * every queued quad with one bound texture. DrawBar overwrites the first quad's vertex and index
 * data, so it belongs outside a RenderStart–Rendering batch.
 */
package com.obrolix.mosquitom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class t2d {
	static final int T2D_SCREEN_EFFECT_FADE_IN = 0;
	static final int T2D_SCREEN_EFFECT_FADE_OUT = 1;
	static final int T2D_SCREEN_EFFECT_COLORING = 2;

	static GL11 gl;
	static int current_layer;	// 현재 레이어. 나중에 rendering으로 일시에 전송할때 사용.
	static int num_of_draw;		// 그릴 그림의 숫자.
	static FloatBuffer mFVertexBuffer;		// 버텍스 버퍼
	static ShortBuffer mIndexBuffer;		// 인덱스 버퍼
	static ByteBuffer mColorBuffer;			// 컬러 버퍼
	static FloatBuffer mTexBuffer;			// 텍스처 버퍼
	/**
	 * Staging arrays for one quad: four x,y pairs, four u,v pairs, four RGBA colors and six
	 * indices; AddLayer copies vertex and tex_coord as they stand.
	 */
	static float[] vertex;
	static float[] tex_coord;
	static byte[] color_buf;
	static short[] index;
	static int draw_width;
	static int draw_height;
	/**
	 * Two triangles per quad, (0,1,2) and (3,2,1); with DrawBar's layout v0=(x1,y1), v1=(x2,y1),
	 * v2=(x1,y2), v3=(x2,y2) they cover the rectangle.
	 */
	final static short[] indexes_datas = {
		0, 1, 2, 3, 2, 1,
	};
	
	/**
	 * Per quad: 8 floats × 4 bytes for vertices and for texture coordinates, 6 shorts × 2 bytes
	 * for indices, 4 vertices × 4 RGBA bytes for colors; with 1000 quads that is 32000, 32000,
	 * 12000 and 16000 bytes. Queuing more than n_o_d quads overflows the buffers.
	 */
	public static void StartUp(final GL11 ogl, final int n_o_d) {
		gl = ogl;
		num_of_draw = n_o_d;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(num_of_draw * 8 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
    	
		ByteBuffer tbb = ByteBuffer.allocateDirect(num_of_draw * 8 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
    	
		ByteBuffer ibb = ByteBuffer.allocateDirect(num_of_draw * 6 * 2); 
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer =  ibb.asShortBuffer();
		
		mColorBuffer = ByteBuffer.allocateDirect(num_of_draw * 4 * 4);
		mColorBuffer.order(ByteOrder.nativeOrder());
		
		vertex = new float[8];
		tex_coord = new float[8];
		color_buf = new byte[16];
		index = new short[6];
	}
	
	/**
	 * The viewport covers the real screen from Var while the ortho box uses the logical width and
	 * height, so logical coordinates such as 480x800 are stretched to the screen; bottom=height
	 * and top=0 put the origin at top-left with y growing down.
	 */
	public static void SetViewPort(final int width, final int height) {
		draw_width = width;
		draw_height = height;
	    gl.glViewport(0, 0, Var.screen_width, Var.screen_height);
	    gl.glMatrixMode(GL11.GL_PROJECTION);
	    gl.glLoadIdentity();
	    gl.glOrthof(-0.0f, width, height, -0.0f, -32768.0f, 32767.0f);
	}
	
	public static void Close() {
	}

	/**
	 * Must run before each frame's AddLayer calls, since AddLayer writes at the current buffer
	 * positions.
	 */
	public static void RenderStart() {
		current_layer = 0;
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		mColorBuffer.position(0);
	}
	
	/**
	 * Positions are rewound because AddLayer left them at the end and GL reads from the current
	 * position; current_layer * 6 indices are drawn, e.g. 3 quads give 18. MODULATE multiplies
	 * texels by the per-vertex color, which AddLayer sets to (a,a,a,a), so alpha 128 halves both
	 * opacity and brightness.
	 */
	public static void Rendering(int texture_index) {
		if (current_layer > 0) {
			gl.glEnable(GL11.GL_TEXTURE_2D);
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture_index);
			gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
	
			mFVertexBuffer.position(0);
		   	mTexBuffer.position(0);
		   	mIndexBuffer.position(0);
			mColorBuffer.position(0);
		    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
		    gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		    
		    gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mTexBuffer);
		    gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

		    gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, mColorBuffer);
		    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
		    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    gl.glDrawElements(GL10.GL_TRIANGLES, current_layer * 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		    
		    gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	/**
	 * Additive blending (ONE, ONE) adds texture times vertex color to the frame, so the AddLayer
	 * alpha acts as a brightness scale rather than a transparency weight.
	 */
	public static void RenderingOverlay(int texture_index) {
		if (current_layer > 0) {
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture_index);	// 텍스처 바인딩
			gl.glEnable(GL11.GL_TEXTURE_2D);	// 텍스처 설정
			
        	mFVertexBuffer.position(0);
        	mTexBuffer.position(0);
	   		mIndexBuffer.position(0);
        	mColorBuffer.position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, mColorBuffer);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			
			gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
	
			gl.glDrawElements(GL10.GL_TRIANGLES, current_layer * 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	
		    gl.glDisable(GL11.GL_TEXTURE_2D);	// 텍스처 비활성화
		}
	}
	
	/**
	 * Disables the color array and uses one constant color for every quad, ignoring AddLayer
	 * alphas; e.g. (255,0,0,128) keeps only the texture's red channel at half opacity.
	 */
	public static void RenderingOneColor(int texture_index, int r, int g, int b, int a) {
		if (current_layer > 0) {
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture_index);	// 텍스처 바인딩
			gl.glEnable(GL11.GL_TEXTURE_2D);	// 텍스처 설정
			
        	mFVertexBuffer.position(0);
        	mTexBuffer.position(0);
	   		mIndexBuffer.position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
           
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
            
			gl.glEnable(GL10.GL_BLEND);
		    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
	
			gl.glDrawElements(GL10.GL_TRIANGLES, current_layer * 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	
		    gl.glDisable(GL11.GL_TEXTURE_2D);	// 텍스처 비활성화
		}
	}
	
	/**
	 * Only the low 8 bits of alpha are kept (300 becomes 44) and written to all four channels of
	 * all four vertices. Indices are offset by current_layer * 4, so the second quad gets
	 * 4,5,6,7,6,5.
	 */
	public static void AddLayer(final int alpha) {
		for (int c = 0; c < 4*4; c++) {
			color_buf[c] = (byte) (alpha & 0xff);
		}
		mColorBuffer.put(color_buf);
		mFVertexBuffer.put(vertex);
    	mTexBuffer.put(tex_coord);
		for (int c = 0; c < 6; c++) {
			index[c] = (short) (current_layer * 4 + indexes_datas[c]);
		}
		mIndexBuffer.put(index);
		current_layer++;
	}
	
	/**
	 * Draws immediately from the start of the shared buffers, rewinding after the put so GL reads
	 * from 0, with texturing and the color and texture-coordinate arrays off and glColor4f giving
	 * the fill.
	 */
	public static void DrawBar(int x1, int y1, int x2, int y2, int r, int g, int b, int a) {
		vertex[0] = vertex[4] = x1;
		vertex[1] = vertex[3] = y1;
		vertex[2] = vertex[6] = x2;
		vertex[5] = vertex[7] = y2;
		for (int c = 0; c < 6; c++) {
			index[c] = indexes_datas[c];
		}
    	mFVertexBuffer.position(0);
   		mIndexBuffer.position(0);
    	mFVertexBuffer.put(vertex);
   		mIndexBuffer.put(index);
    	mFVertexBuffer.position(0);
   		mIndexBuffer.position(0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
  	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	}
	
	/**
	 * Fade in covers the logical screen in white and fade out in black at opacity level; any other
	 * effect value, T2D_SCREEN_EFFECT_COLORING included, draws nothing.
	 */
	public static void ScreenEffect(final int effect, final int level) {
		switch (effect) {
		case T2D_SCREEN_EFFECT_FADE_IN:
			DrawBar(0, 0, draw_width, draw_height, 255, 255, 255, level);
			break;
		case T2D_SCREEN_EFFECT_FADE_OUT:
			DrawBar(0, 0, draw_width, draw_height, 0, 0, 0, level);
			break;
		}
	}
}
