/*
 * Wraps one OpenGL ES texture plus a table of pixel rectangles (frames) inside it, and turns those
 * frames into textured quads. A loader (LoadTexture, LoadWithTex, LoadSizePhoto or SetSizeBitmap)
 * must run first: it creates and binds the GL texture, uploads a bitmap, records width and height,
 * and fills ttf, which stays null until then. The draw methods write four corners into t2d.vertex
 * and matching normalized coordinates into t2d.tex_coord, then call t2d.AddLayer(alpha), so each
 * call overwrites those shared arrays. Close deletes the texture and drops the frames.
 */
package com.obrolix.mosquitom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class T2D_TEXTURE
{
	/**
	 * Corners are inclusive pixel positions; x2 may be left of x (or y2 above y) to mirror the
	 * sampled image, while width and height, set by SetFrame, are always the positive inclusive
	 * span.
	 */
	public class T2D_TEXTURE_FRAME
	{
		int		x;
		int		y;
		int		x2;
		int		y2;
		int		width;
		int		height;
	}
	
	/**
	 * Holds num_of_frame entries once a loader has run; while null, Close does nothing.
	 */
	T2D_TEXTURE_FRAME[]	ttf = null;
	/**
	 * -1 until glGenTextures supplies a name.
	 */
	int			texture_id;
	int			num_of_frame;
	/**
	 * Pixel size of the uploaded image, or the requested size for the scaled loaders; every
	 * texture coordinate is divided by these.
	 */
	int			width;
	int			height;
	
	/**
	 * Offsets 0 to 9 into a record of NUM_OF_CUSTOM_TEXTURE_VALUES custom texture values.
	 */
	static final int		CUSTOM_TEXTURE_UNIT_X		= 0;
	static final int		CUSTOM_TEXTURE_UNIT_Y		= 1;
	static final int		CUSTOM_TEXTURE_START_X		= 2;
	static final int		CUSTOM_TEXTURE_START_Y		= 3;
	static final int		CUSTOM_TEXTURE_WIDTH		= 4;
	static final int		CUSTOM_TEXTURE_HEIGHT		= 5;
	static final int		CUSTOM_TEXTURE_NUM_WIDTH	= 6;
	static final int		CUSTOM_TEXTURE_NUM_HEIGHT	= 7;
	static final int		CUSTOM_TEXTURE_DIRECT		= 8;
	static final int		CUSTOM_TEXTURE_NUM_OF_TEXTURE	= 9;
	static final int		NUM_OF_CUSTOM_TEXTURE_VALUES	= 10;

	
	T2D_TEXTURE()
	{
		texture_id = -1;
		ttf = null;
		num_of_frame = 0;
		width = 0;
		height = 0;
	}
	
	/**
	 * Deletion is keyed on ttf rather than texture_id, and ttf is nulled afterwards, so a second
	 * call does nothing.
	 */
	void Close()
	{
		if (ttf != null)
		{
			int[]	texture = new int[1];
			texture[0] = texture_id;
			t2d.gl.glDeleteTextures(1, texture, 0);
			for (int i = 0 ; i < num_of_frame ; i++)
			{
				ttf[i] = null;
			}
			ttf = null;
		}
	}
	
	/**
	 * Every frame starts all zero, so callers must fill each slot with SetFrame. The filter value
	 * is applied to both magnification and minification, and the bitmap's own size becomes width
	 * and height.
	 */
	void LoadTexture(int index_raw, int n_o_f, int texture_mode, int filter)
	{	
		num_of_frame = n_o_f;
		ttf = new T2D_TEXTURE_FRAME[num_of_frame];
		for (int i = 0; i < num_of_frame ; i++)
		{
			ttf[i] = new T2D_TEXTURE_FRAME();
		}

		int[] textures = new int[1];  
		t2d.gl.glGenTextures(1, textures, 0);  
		texture_id = textures[0]; 
		t2d.gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
		t2d.gl.glEnable(GL10.GL_TEXTURE_2D);
		t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		// The finally block closes the resource stream even when decoding throws.
		InputStream is = Var.T_Context.getResources().openRawResource(index_raw);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is);  
		} finally {
			try {
				is.close();
			} catch(IOException e) {
			}
		}
		// Dimensions are read before recycle, which frees the pixels after GLUtils has uploaded
		// them as mip level 0.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bitmap.recycle();
	}
	
	/**
	 * A null stream leaves the object untouched. Otherwise the image is scaled to xl by yl and
	 * becomes a single frame covering 0..xl-1, 0..yl-1. If close throws, the upload is skipped but
	 * size and frame are still set.
	 */
	void LoadSizePhoto(InputStream is, int xl, int yl)
	{
		if (is != null)
		{
			num_of_frame = 1;
			ttf = new T2D_TEXTURE_FRAME[num_of_frame];
			for (int i = 0; i < num_of_frame ; i++)
			{
				ttf[i] = new T2D_TEXTURE_FRAME();
			}

			int[] textures = new int[1];  
			t2d.gl.glGenTextures(1, textures, 0);  
			texture_id = textures[0]; 
			t2d.gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
			t2d.gl.glEnable(GL10.GL_TEXTURE_2D);
			t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			try {	
		        Bitmap tmp = BitmapFactory.decodeStream(is);	
				is.close();		
				Bitmap bitmap = Bitmap.createScaledBitmap(tmp, xl, yl, true);
				tmp.recycle();
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();	
			} catch (IOException e) {
				e.printStackTrace();	
			}
			width = xl;
			height = yl;
			SetFrame(0, 0, 0, xl - 1, yl - 1);
		}
	}
	
	/**
	 * Uploads the bitmap unscaled and never recycles it, but normalizes against xl and yl; with xl
	 * 64 the frame spans (0.5/64) to (63.5/64) of the bitmap's width.
	 */
	void SetSizeBitmap(Bitmap bitmap, int xl, int yl)
	{
		if (bitmap != null)
		{
			num_of_frame = 1;
			ttf = new T2D_TEXTURE_FRAME[num_of_frame];
			for (int i = 0; i < num_of_frame ; i++)
			{
				ttf[i] = new T2D_TEXTURE_FRAME();
			}

			int[] textures = new int[1];  
			t2d.gl.glGenTextures(1, textures, 0);  
			texture_id = textures[0]; 
			t2d.gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
			t2d.gl.glEnable(GL10.GL_TEXTURE_2D);
			t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			t2d.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			width = xl;
			height = yl;
			SetFrame(0, 0, 0, xl - 1, yl - 1);
		}
	}

	/**
	 * Reads a layout resource of 8-byte records, then lays frames out on grids of 32-pixel cells
	 * in the png. Bytes are signed, so any field above 127 reads negative.
	 */
	void LoadWithTex(int tex_raw, int png_raw, int texture_mode, int filter)
	{
		int		size = 0;
		byte[]	tex_data = null;

		InputStream is = Var.T_Context.getResources().openRawResource(tex_raw);
		try
		{
			// The buffer size comes from available() and is filled by one read call.
			size = is.available();
			tex_data = new byte[size];
			is.read(tex_data);
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 8-byte records: start x, start y, frame width, frame height (in 32-pixel units),
		// columns, rows, direction, frame count
		num_of_frame = 0;
		// First pass: the total frame count is the sum of byte 7 over all records; size / 8 drops
		// a trailing partial record.
		for (int i = 0 ; i < size / 8 ; i++)
		{
			num_of_frame += tex_data[i * 8 + 7];
		}
		LoadTexture(png_raw, num_of_frame, texture_mode, filter);
		// Shared across records, so each record's frames follow the previous record's. If a grid
		// has fewer cells than its count, the leftover slots stay zero.
		int now = 0;
		
		for (int i = 0 ; i < size / 8 ; i++)
		{
			int	real_count = 0;
			// Direction 0 fills row by row. Example: start (1,2), cell (2,1), 3 columns, count 5:
			// the first frame is x 32..95, y 64..95, the next x 96..159; three fill row 0, then
			// two fill row 1.
			if (tex_data[i * 8 + 6] == 0)
			{
				for (int l = 0 ; l < tex_data[i * 8 + 5] ; l++)
				{
					for (int w = 0 ; w < tex_data[i * 8 + 4] ; w++)
					{
						SetFrame(now++, 
								tex_data[i * 8 + 0] * 32 + tex_data[i * 8 + 2] * w * 32, 
								tex_data[i * 8 + 1] * 32 + tex_data[i * 8 + 3] * l * 32, 
								tex_data[i * 8 + 0] * 32 - 1 + (w + 1) * tex_data[i * 8 + 2] * 32, 
								tex_data[i * 8 + 1] * 32 - 1 + (l + 1) * tex_data[i * 8 + 3] * 32);
						// Stops once the count is reached; setting l to the row total also ends
						// the outer loop.
						if (++real_count >= tex_data[i * 8 + 7])
						{
							l = tex_data[i * 8 + 5];
							break;
						}
					}
				}
			}
			else
			{
				// A nonzero direction fills column by column, walking down each column first.
				for (int w = 0 ; w < tex_data[i * 8 + 4] ; w++)
				{
					for (int l = 0 ; l < tex_data[i * 8 + 5] ; l++)
					{
						SetFrame(now++, 
								tex_data[i * 8 + 0] * 32 + tex_data[i * 8 + 2] * w * 32, 
								tex_data[i * 8 + 1] * 32 + tex_data[i * 8 + 3] * l * 32, 
								tex_data[i * 8 + 0] * 32 - 1 + (w + 1) * tex_data[i * 8 + 2] * 32, 
								tex_data[i * 8 + 1] * 32 - 1 + (l + 1) * tex_data[i * 8 + 3] * 32);
						if (++real_count >= tex_data[i * 8 + 7])
						{
							w = tex_data[i * 8 + 4];
							break;
						}
					}
				}
			}
		}
		tex_data = null;
		System.gc();
	}

	
	/**
	 * Only the upper bound is checked; an index at or past num_of_frame is ignored. Reversed
	 * corners give the same size: x 10, x2 3 gives width 8.
	 */
	void SetFrame(int index, int x, int y, int x2, int y2)
	{
		if (index < num_of_frame)
		{
			ttf[index].x = x;
			ttf[index].y = y;
			ttf[index].x2 = x2;
			ttf[index].y2 = y2;
			if (x2 >= x)
			{
				ttf[index].width = (x2 - x) + 1;
			}
			else
			{
				ttf[index].width = (x - x2) + 1;
			}
			if (y2 >= y)
			{
				ttf[index].height = (y2 - y) + 1;
			}
			else
			{
				ttf[index].height = (y - y2) + 1;
			}
		}
	}
	
	void	RenderStart()
	{
		t2d.RenderStart();
	}
	
	/**
	 * Passes this texture's id, which is still -1 if no loader has run.
	 */
	void Rendering()
	{
		t2d.Rendering(texture_id);
	}
	
	void	RenderingOverlay()
	{
		t2d.RenderingOverlay(texture_id);
	}
	
	/**
	 * Frames past the end report false; the box runs from (x,y) to one past the frame's last
	 * pixel.
	 */
	boolean IsCrash(int p_x, int p_y, int x, int y, int frame)
	{
		if (frame >= num_of_frame)
		{
			return false;
		}
		int x2 = x + ttf[frame].width;
		int y2 = y + ttf[frame].height;
		return Util.Crash(p_x, p_y, x, y, x2, y2);
	}
	
	/**
	 * Frames past the end report 0, as does GetHeight.
	 */
	int	GetWidth(int frame)
	{
		if (num_of_frame <= frame)
		{
			return 0;
		}
		return ttf[frame].width;
	}
	
	int	GetHeight(int frame)
	{
		if (num_of_frame <= frame)
		{
			return 0;
		}
		return ttf[frame].height;
	}
	
	void AddLayer(float x, float y, int frame, int alpha)
	{
		if (alpha > 0)
		{
			// The quad spans width + 1 units: width 32 at x 10 gives x2 43.
			AddLayerDetail(x, y, x + ttf[frame].width + 1.0f, y + ttf[frame].height + 1.0f, frame, alpha);
		}
	}
	
	void AddLayerDetail(float x, float y, float x2, float y2, int frame, int alpha)
	{
		if (alpha > 0)
		{
			// Slot order is (x,y), (x2,y), (x,y2), (x2,y2); tex_coord uses the same corners.
			t2d.vertex[0] = t2d.vertex[4] = x;
			t2d.vertex[1] = t2d.vertex[3] = y;
			t2d.vertex[2] = t2d.vertex[6] = x2;
			t2d.vertex[5] = t2d.vertex[7] = y2;
			// Sampling at pixel centres: frame x 0..31 in a 128-wide texture maps to 0.5/128 and
			// 31.5/128.
			t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x + 0.5f) / width;
			t2d.tex_coord[1] = t2d.tex_coord[3] = (ttf[frame].y + 0.5f) / height;
			t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x2 + 0.5f) / width;
			t2d.tex_coord[5] = t2d.tex_coord[7] = (ttf[frame].y2 + 0.5f) / height;
			t2d.AddLayer(alpha);
		}
	}
	
	/**
	 * Maps the frame onto four caller-given corners in the same slot order, allowing skewed or
	 * rotated quads.
	 */
	void AddLayerSoDetail(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int frame, int alpha)
	{
		if (alpha > 0)
		{
			t2d.vertex[0] = x1;
			t2d.vertex[1] = y1;
			t2d.vertex[2] = x2;
			t2d.vertex[3] = y2;
			t2d.vertex[4] = x3;
			t2d.vertex[5] = y3;
			t2d.vertex[6] = x4;
			t2d.vertex[7] = y4;
			t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x + 0.5f) / width;
			t2d.tex_coord[1] = t2d.tex_coord[3] = (ttf[frame].y + 0.5f) / height;
			t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x2 + 0.5f) / width;
			t2d.tex_coord[5] = t2d.tex_coord[7] = (ttf[frame].y2 + 0.5f) / height;
			t2d.AddLayer(alpha);
		}
	}
	
	void AddLayerCrazyDetail(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int frame, int flip_info, int alpha)
	{
		if (alpha > 0)
		{
			// Row i holds the texture pixel for vertex corner i; bit 0 swaps left and right, bit 1
			// swaps top and bottom, both together turn the image half a turn.
			int[][]	frame_position = new int[4][2];
			
			// bit 0: flip horizontally
			if ((flip_info & 1) == 1)
			{
				frame_position[0][0] = frame_position[2][0] = ttf[frame].x2;
				frame_position[1][0] = frame_position[3][0] = ttf[frame].x;
			}
			else
			{
				frame_position[0][0] = frame_position[2][0] = ttf[frame].x;
				frame_position[1][0] = frame_position[3][0] = ttf[frame].x2;
			}

			// bit 1: flip vertically
			if ((flip_info & 2) == 2)
			{
				frame_position[0][1] = frame_position[1][1] = ttf[frame].y2;
				frame_position[2][1] = frame_position[3][1] = ttf[frame].y;
			}
			else
			{
				frame_position[0][1] = frame_position[1][1] = ttf[frame].y;
				frame_position[2][1] = frame_position[3][1] = ttf[frame].y2;
			}
			
			t2d.vertex[0] = x1;
			t2d.vertex[1] = y1;
			t2d.vertex[2] = x2;
			t2d.vertex[3] = y2;
			t2d.vertex[4] = x3;
			t2d.vertex[5] = y3;
			t2d.vertex[6] = x4;
			t2d.vertex[7] = y4;
			for (int i = 0 ; i < 4 ; i++)
			{
				t2d.tex_coord[i << 1] = (frame_position[i][0] + 0.5f) / width;
				t2d.tex_coord[(i << 1) + 1] = (frame_position[i][1] + 0.5f) / height;
			}
			t2d.AddLayer(alpha);
			
			frame_position = null;
		}
	}
	
	void AddLayerModify(float x, float y, int frame, int alpha, float scale, float rotation)
	{
		if (alpha > 0)
		{
			// Integer halving drops the odd pixel: width 33 gives -16 * scale.
			float	tmp_x = (- (ttf[frame].width / 2)) * scale;
			float	tmp_y = (- (ttf[frame].height / 2)) * scale;
			float	cos = (float) Math.cos(rotation);
			float	sin = (float) Math.sin(rotation);
			float	x1, x2, y1, y2;
			
			// (x1,y1) is the top-left offset (tmp_x,tmp_y) rotated by rotation radians, (x2,y2)
			// the rotated top-right (-tmp_x,tmp_y); the bottom corners are their negations,
			// keeping the quad centred on (x,y). At rotation 0, width 32 and scale 1 the quad
			// spans x-16..x+16.
			x2 = (-sin * tmp_y);
			x1 = (-sin * tmp_y);
			y2 = (cos * tmp_y);
			y1 = (cos * tmp_y);
			x1 += (cos * tmp_x);
			y1 += (sin * tmp_x);
			x2 += (-cos * tmp_x);
			y2 += (-sin * tmp_x);
			
			AddLayerSoDetail(x + x1, y + y1, x + x2, y + y2, x - x2, y - y2, x - x1, y - y1, frame, alpha);
		}
	}
	
	void AddLayerModifyPos(float x, float y, float pos_x, float pos_y, int frame, int alpha, float scale, float rotation)
	{
		if (alpha > 0)
		{
			// The only draw method that checks the frame index, negatives included.
			if (frame < 0 || frame >= num_of_frame)
			{
				Util.Print("Draw Frame No Available " + frame + "/" + num_of_frame);
				return;
			}
			float	p_x, p_x2, p_y, p_y2;
			// Half-extents use the corner distance, not width: frame 0..31 gives 31/2 = 15, so the
			// quad is 30 wide at scale 1.
			if (ttf[frame].x2 >= ttf[frame].x)
			{
				p_x = -(ttf[frame].x2 - ttf[frame].x) / 2;
			}
			else
			{
				p_x = -(ttf[frame].x - ttf[frame].x2) / 2;
			}
			if (ttf[frame].y2 >= ttf[frame].y)
			{
				p_y = -(ttf[frame].y2 - ttf[frame].y) / 2;
			}
			else
			{
				p_y = -(ttf[frame].y - ttf[frame].y2) / 2;
			}
			p_x2 = -p_x;
			p_y2 = -p_y;
			
			// Adding pos before scaling moves the pivot: pos_x 15 puts the left edge on (x,y), so
			// rotation turns about that edge.
			p_x = (p_x + pos_x) * scale;
			p_x2 = (p_x2 + pos_x) * scale;
			p_y = (p_y + pos_y) * scale;
			p_y2 = (p_y2 + pos_y) * scale;
			
			float	cos = (float) Math.cos(rotation);
			float	sin = (float) Math.sin(rotation);
			t2d.vertex[0] = (cos * p_x) - (sin * p_y) + x;
			t2d.vertex[1] = (sin * p_x) + (cos * p_y) + y;
			t2d.vertex[2] = (cos * p_x2) - (sin * p_y) + x;
			t2d.vertex[3] = (sin * p_x2) + (cos * p_y) + y;
			t2d.vertex[4] = (cos * p_x) - (sin * p_y2) + x;
			t2d.vertex[5] = (sin * p_x) + (cos * p_y2) + y;
			t2d.vertex[6] = (cos * p_x2) - (sin * p_y2) + x;
			t2d.vertex[7] = (sin * p_x2) + (cos * p_y2) + y;
			
			t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x + 0.5f) / width;
			t2d.tex_coord[1] = t2d.tex_coord[3] = (ttf[frame].y + 0.5f) / height;
			t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x2 + 0.5f) / width;
			t2d.tex_coord[5] = t2d.tex_coord[7] = (ttf[frame].y2 + 0.5f) / height;
			t2d.AddLayer(alpha);
		}
	}
	
	void AddLayerFlipX(float x, float y, int frame, int alpha)
	{
		if (alpha > 0)
		{
			float	width_div = ttf[frame].width / 2;
			float	height_div = ttf[frame].height / 2;
			// Centred on (x,y) with the integer half size; the x texture coordinates are swapped
			// so the left corners sample x2, mirroring the image.
			t2d.vertex[0] = t2d.vertex[4] = x - width_div;
			t2d.vertex[1] = t2d.vertex[3] = y - height_div;
			t2d.vertex[2] = t2d.vertex[6] = x + width_div;
			t2d.vertex[5] = t2d.vertex[7] = y + height_div;
			t2d.tex_coord[1] = t2d.tex_coord[3] = (ttf[frame].y + 0.5f) / height;
			t2d.tex_coord[5] = t2d.tex_coord[7] = (ttf[frame].y2 + 0.5f) / height;
			t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x2 + 0.5f) / width;
			t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x + 0.5f) / width;
			t2d.AddLayer(alpha);
		}
	}
	
	void AddLayerFlipXScale(float x, float y, int frame, int alpha, boolean is_flip, float scale)
	{
		if (alpha > 0)
		{
			float	width_div = (ttf[frame].width / 2) * scale;
			float	height_div = (ttf[frame].height / 2) * scale;
			t2d.vertex[0] = t2d.vertex[4] = x - width_div;
			t2d.vertex[1] = t2d.vertex[3] = y - height_div;
			t2d.vertex[2] = t2d.vertex[6] = x + width_div;
			t2d.vertex[5] = t2d.vertex[7] = y + height_div;
			t2d.tex_coord[1] = t2d.tex_coord[3] = (ttf[frame].y + 0.5f) / height;
			t2d.tex_coord[5] = t2d.tex_coord[7] = (ttf[frame].y2 + 0.5f) / height;
			// is_flip picks between the mirrored and the normal x coordinates; scale multiplies
			// the already halved size.
			if (is_flip == true)
			{
				t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x2 + 0.5f) / width;
				t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x + 0.5f) / width;
			}
			else
			{
				t2d.tex_coord[0] = t2d.tex_coord[4] = (ttf[frame].x + 0.5f) / width;
				t2d.tex_coord[2] = t2d.tex_coord[6] = (ttf[frame].x2 + 0.5f) / width;
			}
			t2d.AddLayer(alpha);
		}
	}
}
