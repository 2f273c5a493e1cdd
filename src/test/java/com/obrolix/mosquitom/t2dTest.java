/*
 * Exercises the 2D sprite layer directly, with gl_stub as the GL. Before each test, t2d starts
 * with a 480 x 800 viewport, a four-frame texture pack is loaded and a render pass begins. The
 * tests then read the queued vertex and texture buffers back to check frame cutting, corner order,
 * flips, turning about a point, colour bars, screen fades and hit tests.
 */
package com.obrolix.mosquitom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gl_stub;

@RunWith(RobolectricTestRunner.class)
public class t2dTest {
	gl_stub gl = new gl_stub();
	T2D_TEXTURE pack = new T2D_TEXTURE();

	@Before
	public void StartUp() {
		Var.T_Context = RuntimeEnvironment.getApplication();
		t2d.StartUp(gl.Create(), 10);
		t2d.SetViewPort(480, 800);
		pack.LoadWithTex(R.raw.tex, R.drawable.tex, GL11.GL_RGBA, GL11.GL_LINEAR);
		t2d.RenderStart();
	}

	static void assertFrame(T2D_TEXTURE.T2D_TEXTURE_FRAME f, int x, int y, int x2, int y2) {
		// Width and height are inclusive, so a frame from x 0 to 127 is 128 wide.
		assertArrayEquals(new int[] { x, y, x2, y2, x2 - x + 1, y2 - y + 1 }, new int[] { f.x, f.y, f.x2, f.y2, f.width, f.height });
	}

	/**
	 * Rewinds first, so the first quad's eight floats are read whatever position an earlier call
	 * left.
	 */
	static float[] Quad(java.nio.FloatBuffer buffer) {
		float[] q = new float[8];
		buffer.position(0);
		buffer.get(q);
		return q;
	}

	@Test
	public void LoadWithTexMakesTheFourFrames() {
		assertEquals(4, pack.num_of_frame);
		assertEquals(256, pack.width);
		assertFrame(pack.ttf[0], 0, 0, 127, 127);
		assertFrame(pack.ttf[1], 128, 0, 255, 127);
		// The second row of frames is only 64 high, from 128 to 191.
		assertFrame(pack.ttf[2], 0, 128, 127, 191);
		assertFrame(pack.ttf[3], 128, 128, 255, 191);
		assertTrue(gl.calls.contains("glBindTexture[3553, " + pack.texture_id + "]"));
	}

	@Test
	public void OneFrameTextureFromPhotoStreamAndBitmap() {
		T2D_TEXTURE photo = new T2D_TEXTURE();
		photo.LoadSizePhoto(Var.T_Context.getResources().openRawResource(R.drawable.tex), 64, 32);
		assertEquals(1, photo.num_of_frame);
		assertFrame(photo.ttf[0], 0, 0, 63, 31);
		// Each load takes a new texture name from gl_stub, so the later load gets the larger one.
		assertTrue(photo.texture_id > pack.texture_id);

		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		T2D_TEXTURE own = new T2D_TEXTURE();
		own.SetSizeBitmap(bitmap, 16, 8);
		assertFrame(own.ttf[0], 0, 0, 15, 7);
		// SetSizeBitmap must leave the caller's bitmap unrecycled.
		assertFalse(bitmap.isRecycled());
	}

	@Test
	public void SpritesKeepCornerOrderAndTexCoords() {
		pack.AddLayer(10, 20, 2, 255);
		// For frame 2, which is 128 x 64, the quad placed at (10, 20) is expected to reach (139,
		// 85); the corners go top-left, top-right, bottom-left, bottom-right.
		assertArrayEquals(new float[] { 10, 20, 139, 20, 10, 85, 139, 85 }, Quad(t2d.mFVertexBuffer), 0);
		// Texture coordinates sit half a texel inside the frame edges: 0.5 to 127.5 across and
		// 128.5 to 191.5 down, over 256.
		float l = 0.5f / 256, r = 127.5f / 256, t = 128.5f / 256, b = 191.5f / 256;
		assertArrayEquals(new float[] { l, t, r, t, l, b, r, b }, Quad(t2d.mTexBuffer), 0);

		t2d.RenderStart();
		pack.AddLayerFlipX(100, 100, 2, 255);
		// AddLayerFlipX is centred on its point instead: 100 ± 64 across and 100 ± 32 down, with
		// left and right u swapped.
		assertArrayEquals(new float[] { 36, 68, 164, 68, 36, 132, 164, 132 }, Quad(t2d.mFVertexBuffer), 0);
		assertArrayEquals(new float[] { r, t, l, t, r, b, l, b }, Quad(t2d.mTexBuffer), 0);

		t2d.RenderStart();
		// With these arguments the texture comes out flipped on both axes; only the texture
		// coordinates are checked.
		pack.AddLayerCrazyDetail(0, 0, 1, 0, 0, 1, 1, 1, 2, 3, 255);
		assertArrayEquals(new float[] { r, b, l, b, r, t, l, t }, Quad(t2d.mTexBuffer), 0);
	}

	@Test
	public void RotatedAndPivotedSpritesTurnAboutTheirPoint() {
		// A quarter turn about (240, 700) maps the top-left offset (-64, -32) to (32, -64), which
		// is (272, 636); the half sizes trade axes.
		pack.AddLayerModify(240, 700, 2, 255, 1, (float) Math.PI / 2);
		assertArrayEquals(new float[] { 272, 636, 272, 764, 208, 636, 208, 764 }, Quad(t2d.mFVertexBuffer), 0.001f);

		t2d.RenderStart();
		// A half turn puts the first corner right of and below (100, 100), which mirrors the
		// corner order on both axes.
		pack.AddLayerModifyPos(100, 100, 10, 0, 2, 255, 2, (float) Math.PI);
		assertArrayEquals(new float[] { 206, 162, -46, 162, 206, 38, -46, 38 }, Quad(t2d.mFVertexBuffer), 0.001f);
		// RenderStart resets the count, and each Add call queues one quad.
		assertEquals(1, t2d.current_layer);
	}

	@Test
	public void DrawBarAndFadesCoverTheirArea() {
		// DrawBar takes two corners and 0-255 channels, which reach GL as floats from 0 to 1.
		t2d.DrawBar(10, 20, 30, 40, 255, 0, 0, 255);
		assertArrayEquals(new float[] { 10, 20, 30, 20, 10, 40, 30, 40 }, Quad(t2d.mFVertexBuffer), 0);
		assertTrue(gl.calls.contains("glColor4f[1.0, 0.0, 0.0, 1.0]"));

		// A fade covers the whole 480 x 800 viewport; 51 of 255 gives alpha 0.2, in white for fade
		// in and black for fade out.
		t2d.ScreenEffect(t2d.T2D_SCREEN_EFFECT_FADE_IN, 51);
		assertArrayEquals(new float[] { 0, 0, 480, 0, 0, 800, 480, 800 }, Quad(t2d.mFVertexBuffer), 0);
		assertTrue(gl.calls.contains("glColor4f[1.0, 1.0, 1.0, 0.2]"));
		t2d.ScreenEffect(t2d.T2D_SCREEN_EFFECT_FADE_OUT, 51);
		assertTrue(gl.calls.contains("glColor4f[0.0, 0.0, 0.0, 0.2]"));
	}

	@Test
	public void IsCrashHitsInsideTheFrameOnly() {
		// Frame 2 at (10, 10) hits from x 10 to 137 and y 10 to 73; one past either edge misses,
		// and frame 4, past the four frames, is expected to miss.
		assertTrue(pack.IsCrash(10, 10, 10, 10, 2));
		assertTrue(pack.IsCrash(137, 73, 10, 10, 2));
		assertFalse(pack.IsCrash(138, 50, 10, 10, 2));
		assertFalse(pack.IsCrash(50, 74, 10, 10, 2));
		assertFalse(pack.IsCrash(9, 50, 10, 10, 2));
		assertFalse(pack.IsCrash(10, 10, 10, 10, 4));
	}
}
