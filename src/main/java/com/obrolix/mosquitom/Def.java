/*
 * Holds the constants the game shares across its classes. These cover the screen-mode states and
 * game types, and the texture-pack ids used to choose images. They also cover the touch states
 * written into touch_data, resource resolution classes, and the sound, bullet, control and speed
 * type codes. The file also holds size limits and RGB text colors. The values are plain ints
 * compared by identity, so changing one changes its meaning everywhere it is stored or matched.
 */
package com.obrolix.mosquitom;

public class Def {

	static final byte[] Version = {'V','2','.','1'};

	
	// 게임 상태
	static final int INIT_GAME_MODE = -1;
	static final int GAME_MODE_LOGO = 0;
	static final int GAME_MODE_MENU = 1;
	static final int GAME_MODE_GAME = 2;
	
	// 게임 종류
	static final int NUM_OF_GAME_TYPE = 2; 	// 게임 종류
	static final int TYPE_GAME_ORIGINAL = 0;
	static final int TYPE_GAME_ARCADE = 1;

	// tex pack
	static final int 	TEX_PACK_ORIGINAL 			= 1;
	static final int 	TEX_PACK_ARCADE 			= 2;
	
	static final int 	TEX_PACK_JOYPAD 			= 3;	// 조이패드 모양 텍스쳐
	static final int 	TEX_PACK_JOYPAD_BALL 		= 4;	// 조이패드 손잡이 텍스쳐
	
	static final int 	TEX_PACK_MISSILE_1 			= 5;
	static final int 	TEX_PACK_MISSILE_2 			= 30;
	static final int 	TEX_PACK_MISSILE_3 			= 31;
	static final int 	TEX_PACK_MISSILE_4 			= 32;
	
	static final int 	TEX_PACK_SHIP 				= 6;
	static final int 	TEX_PACK_SHIP_LEFT 			= 7;
	static final int 	TEX_PACK_SHIP_RIGHT 		= 8;
	static final int 	TEX_PACK_STAR 				= 9;
										
	static final int 	TEX_PACK_HIGHSCORE 			= 10;
	static final int 	TEX_PACK_YOURSCORE 			= 11;
	
	static final int 	TEX_PACK_RESULT_ORIGINAL 	= 12;
	static final int 	TEX_PACK_RESULT_ARCADE 		= 13;
	
	static final int 	TEX_PACK_TOTAL_PLAY_TIME 	= 14;
	static final int 	TEX_PACK_NEW 				= 15;
	static final int 	TEX_PACK_HIGHSCORE_BAR 		= 16;
	static final int 	TEX_PACK_RANK 				= 17;
	
	static final int 	TEX_PACK_SOUND_ON 			= 18;
	static final int 	TEX_PACK_VIBRATION_ON 		= 19;
	static final int 	TEX_PACK_SOUND_OFF 			= 20;
	static final int 	TEX_PACK_VIBRATION_OFF 		= 21;
	static final int 	TEX_PACK_TOUCH_ON 			= 22;
	static final int 	TEX_PACK_TILT_ON 			= 23;
	static final int 	TEX_PACK_TOUCH_OFF 			= 24;
	static final int 	TEX_PACK_TILT_OFF 			= 25;
	
	static final int 	TEX_PACK_NORMAL_ON 			= 26;
	static final int 	TEX_PACK_NORMAL_OFF 		= 28;
	static final int 	TEX_PACK_TURBO_ON 			= 27;
	static final int 	TEX_PACK_TURBO_OFF 			= 29;

	static final int MAXIMUM_TEXTURE 				= 1000;

	// 버튼 이벤트
	static final int MENU_BACK_EVT = 3;
	
	// Touch Data
	static final int TOUCH_POP = 0;
	static final int TOUCH_PUSH = 1;
	static final int TOUCH_MOVE = 2;

	static final int MAXIMUM_TOUCH_DATA = 5;

	
	// Resource Type
	static final int TYPE_RESOURCE_320 = 0;
	static final int TYPE_RESOURCE_480 = 1;
	static final int TYPE_RESOURCE_1024 = 2;
	
	static final int SOUND_CLICK = 0;
	static final int SOUND_BOMB = 1;
	
	static final int COUNT_RECORD = 5;
	
	static final int TYPE_BULLET_NORMAL = 0;
	static final int TYPE_BULLET_TURBO = 1;
	static final int TYPE_BULLET_TRACE = 2;
	static final int TYPE_BULLET_SLOW = 3;
	
	static final int TYPE_CONTROL_TOUCH = 0;
	static final int TYPE_CONTROL_TILT = 1;
	
	static final int TYPE_SPEED_NORMAL = 0;
	static final int TYPE_SPEED_TURBO = 1;
	
	static final int PART_RAPID = 0; 
	
	static final int MAXIMUM_STAR = 200;
	
	/**
	 * Each color is a red, green, blue triple on a 0 to 255 scale.
	 */
	static final int[] normal_text_color = {255, 255, 255};
	static final int[] rank_text_color = {123, 190, 204};	
}
