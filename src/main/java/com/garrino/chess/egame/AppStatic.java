/*
 * Holds process-wide layout, bitmaps and sound state in static fields, all filled by
 * initStaticData from an Activity. That call reads the display size and derives a scale ratio
 * against a 480-pixel-wide design. It then uses the ratio to compute element rectangles in
 * LOCATION and to scale the piece bitmaps, so the steps must run in that order. Sound effects go
 * through a SoundPool whose IDs are recorded in soundMap, and one looping MediaPlayer plays
 * background music; the play, pause and release helpers all skip their work when the player is
 * null.
 */
package com.garrino.chess.egame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import java.util.HashMap;

public final class AppStatic
{

	/**
	 * Row indices into LOCATION, one per screen element; together with MAIN_MENU, MAIN_MORE and
	 * MAIN_ABOUT they cover 0..25, which matches the array length of 26.
	 */
	public static final int GAME_BANNER_UPPER = 1;
	public static final int GAME_BANNER_MIDDLE = 2;
	public static final int GAME_BANNER_LOWER = 3;
	public static final int GAME_MENU = 4;
	public static final int GAME_BOARD = 5;
	public static final int GAME_TOKEN = 6;
	public static final int POP_ENDGAME_CHOOSER = 7;
	public static final int POP_WARNNING = 8;
	public static final int POP_ADJUST_ENDGAME = 9;
	public static final int POP_CLASSIC_SETTING = 10;
	public static final int POP_MENU = 11;
	public static final int POP_GIFT = 12;
	public static final int GIFT_BTN = 13;
	public static final int BACK_TIMES = 14;
	public static final int TIP_TIMES = 15;
	public static final int PAY_BTN = 16;
	public static final int PAY_BTN_HINT = 17;
	public static final int PAY_BTN_BACK = 18;
	public static final int PAY_BTN_ALL = 19;
	public static final int GAME_SHOP = 20;
	public static final int GAME_SCORE_BG = 21;
	public static final int GAME_ADD_SCORE = 22;
	public static final int GAME_SCORE = 23;

	public static final int MAIN_MENU = 0;
	public static final int MAIN_MORE = 24;
	public static final int MAIN_ABOUT = 25;

	public static Bitmap[] PIECE_BITMAP;
	public static Bitmap SELECTED_BITMAP;
	public static Bitmap ERR_BITMAP;
	/**
	 * Column positions inside each LOCATION row, used as the second index throughout
	 * initDimension.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 1;
	public static int X = 2;
	public static int Y = 3;
	// Each entry holds {WIDTH, HEIGHT, X, Y} for the element with that index
	public static int[][] LOCATION = new int[26][];

	/**
	 * Design value 52 until initDimension replaces it with 52 * ratio.
	 */
	public static int STANDERD_ITEM_HEITHT = 52;
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	public static int BOARD_PADDING;
	public static int BOARD_INNER_PADDING;
	public static float PIECE_X_OFFSET;
	public static float PIECE_Y_OFFSET;
	public static float PIECE_DELTA;
	public static float PIECE_BOUND_X;
	public static float PIECE_BOUND_Y;
	/**
	 * Margin on each side when the screen is wider than 2:3, so the 480-wide design stays centred;
	 * 0 otherwise.
	 */
	public static int SCREEN_WIDTH_GAP;

	/**
	 * Stays null until initRatio runs, and decodeAndScaleBitmap needs it.
	 */
	public static Matrix scaleMatrix = null;
	public static float ratio = 0;
	/**
	 * Starts as the current music-stream volume divided by its maximum, so 0..1;
	 * setPlayerVolumeRatio may replace it.
	 */
	private static float volume;
	private static SoundPool soundPlayer = null;
	private static MediaPlayer mediaPlayer = null;
	public static int music;
	public static boolean bgMusic;
	public static boolean gameSound;
	public static boolean animation;
	public static int btnSound;
	public static int loseSound;
	public static int winSound;
	public static int illegalSound;
	public static int captureSound;
	public static int selectSound;
	public static int moveHumanSound;
	public static int movePcSound;
	public static int LOAD_TIME_MIN = 1000;
	/**
	 * Keys are the decimal text of each SoundPool ID and values are the ID itself; playSound only
	 * checks the values.
	 */
	public static HashMap<String, Integer> soundMap = null;
	public static int ongoingSetIdx = 2;
	public static int[] ongoingSetFinishStatus = { 0xAAAAAAAA, 0xAAAAAAAA,
			0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA,
			0xAAAAAAAA };
	public static int preChoosedSetIdx = 1;
	public static int[] choosedEGIdx = new int[16];
	public static int endgameAILevel;
	public static int endgameHintLevel;
	public static int classicAILevel;
	public static int classicHintLevel;
	public static int classicSdHuman;

	/**
	 * The order matters: initRatio needs the screen size, initDimension and initBitmap need ratio
	 * and scaleMatrix, and initSounds is independent.
	 */
	public static final void initStaticData(Activity act)
	{
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;
		initRatio();
		initDimension();
		initBitmap(act.getResources());
		initSounds(act);
	}

	/**
	 * Piece codes 8..14 map to indices 0..6 and codes 16..22 to 7..13, skipping 15; for example,
	 * pc 8 gives index 0 (pc_k_red) and pc 16 gives 16 - 9 = 7 (pc_k_black).
	 */
	public static Bitmap getPiece(int pc)
	{
		int i = (pc < 16) ? (pc - 8) : (pc - 9);
		return PIECE_BITMAP[i];
	}

	/**
	 * For 1080x1920, 3240 > 3840 is false, so the gap is 0 and ratio is 2.25. For 1200x1600, 3600
	 * > 3200, so the target width is 1066, the gap is (1200 - 1066) / 2 = 67 and ratio is about
	 * 2.22.
	 */
	private static final void initRatio()
	{
		int targetWidth = SCREEN_WIDTH;
		if (SCREEN_WIDTH * 3 > SCREEN_HEIGHT * 2)
		{
			targetWidth = SCREEN_HEIGHT * 2 / 3;
			SCREEN_WIDTH_GAP = (SCREEN_WIDTH - targetWidth) / 2;
		} else
		{
			SCREEN_WIDTH_GAP = 0;
		}
		ratio = ((float) targetWidth) / 480;
		scaleMatrix = new Matrix();
		scaleMatrix.postScale(ratio, ratio);
	}

	/**
	 * Must run after initRatio, because every size here is a design value scaled by ratio and the
	 * board is shifted by SCREEN_WIDTH_GAP.
	 */
	private static final void initDimension()
	{
		BOARD_PADDING = (int) (16 * ratio);
		BOARD_INNER_PADDING = (int) (13 * ratio);
		PIECE_X_OFFSET = 0 * ratio;
		PIECE_Y_OFFSET = 7 * ratio;
		PIECE_DELTA = 54 * ratio;
		PIECE_BOUND_X = PIECE_DELTA * 9;
		PIECE_BOUND_Y = PIECE_BOUND_X + PIECE_DELTA;

		// Gives each row a fresh zeroed array, so any field not assigned below stays 0.
		final int size = LOCATION.length;
		for (int i = 0; i < size; i++)
		{
			AppStatic.LOCATION[i] = new int[4];
		}
		STANDERD_ITEM_HEITHT = (int) (52 * ratio);
		LOCATION[GAME_BOARD][X] = SCREEN_WIDTH_GAP;
		LOCATION[GAME_BOARD][WIDTH] = (int) (480 * ratio);
		LOCATION[GAME_BOARD][HEIGHT] = (int) (550 * ratio);
		// Height left over after the board is split 65:185 between the upper and lower banners. At
		// 1080x1920 the board is 1237 high, leaving 683: upper 177, lower 505. Integer truncation
		// can lose a pixel (177 + 1237 + 505 = 1919).
		int heitLeft = SCREEN_HEIGHT - LOCATION[GAME_BOARD][HEIGHT];
		LOCATION[GAME_BANNER_UPPER][HEIGHT] = 65 * heitLeft / 250;
		// The middle banner is exactly the board height.
		LOCATION[GAME_BANNER_MIDDLE][HEIGHT] = LOCATION[GAME_BOARD][HEIGHT];
		LOCATION[GAME_BANNER_LOWER][HEIGHT] = 185 * heitLeft / 250;
		LOCATION[GAME_BANNER_UPPER][Y] = 0;
		LOCATION[GAME_BANNER_MIDDLE][Y] = LOCATION[GAME_BANNER_UPPER][HEIGHT];
		LOCATION[GAME_BANNER_LOWER][Y] = LOCATION[GAME_BANNER_UPPER][HEIGHT]
				+ LOCATION[GAME_BANNER_MIDDLE][HEIGHT];
		LOCATION[GAME_BANNER_UPPER][WIDTH] = LOCATION[GAME_BANNER_MIDDLE][WIDTH] = LOCATION[GAME_BANNER_LOWER][WIDTH] = SCREEN_WIDTH;
		LOCATION[GAME_BANNER_UPPER][X] = LOCATION[GAME_BANNER_MIDDLE][X] = LOCATION[GAME_BANNER_LOWER][X] = 0;
		LOCATION[GAME_BOARD][Y] = LOCATION[GAME_BANNER_UPPER][HEIGHT];
		LOCATION[GAME_MENU][WIDTH] = (int) (356 * ratio);
		LOCATION[GAME_MENU][HEIGHT] = (int) (84 * ratio);
		// Width left after the menu and a square of its height is cut into thirds. At ratio 2.25:
		// 1080 - 189 - 801 = 90, so unitX is 30 and the menu X is 189 + 60 = 249.
		int remailX = SCREEN_WIDTH - LOCATION[GAME_MENU][HEIGHT]
				- LOCATION[GAME_MENU][WIDTH];
		int unitX = remailX / 3;
		LOCATION[GAME_MENU][X] = LOCATION[GAME_MENU][HEIGHT] + 2 * unitX;
		// Continuing that example: 177 * 2 + 1237 + (505 - 177 - 189) / 3 = 354 + 1237 + 46 =
		// 1637.
		LOCATION[GAME_MENU][Y] = LOCATION[GAME_BANNER_UPPER][HEIGHT] * 2
				+ LOCATION[GAME_BANNER_MIDDLE][HEIGHT]
				+ (LOCATION[GAME_BANNER_LOWER][HEIGHT]
						- LOCATION[GAME_BANNER_UPPER][HEIGHT] - LOCATION[GAME_MENU][HEIGHT]) / 3;
		// The token is a square as wide as the menu is tall, placed 80 design pixels above the
		// menu.
		LOCATION[GAME_TOKEN][WIDTH] = LOCATION[GAME_TOKEN][HEIGHT] = LOCATION[GAME_MENU][HEIGHT];
		LOCATION[GAME_TOKEN][X] = (int) (200 * ratio);
		LOCATION[GAME_TOKEN][Y] = LOCATION[GAME_MENU][Y] - (int) (80 * ratio);
		LOCATION[GAME_SHOP][WIDTH] = (int) (78 * ratio);
		LOCATION[GAME_SHOP][HEIGHT] = (int) (78 * ratio);
		LOCATION[GAME_SHOP][X] = unitX;
		LOCATION[GAME_SHOP][Y] = LOCATION[GAME_MENU][Y];
		LOCATION[GAME_SCORE_BG][WIDTH] = (int) (200 * ratio);
		LOCATION[GAME_SCORE_BG][HEIGHT] = (int) (43 * ratio);
		LOCATION[GAME_SCORE_BG][X] = (int) (0 * ratio);
		LOCATION[GAME_SCORE_BG][Y] = (int) (10 * ratio);
		LOCATION[GAME_ADD_SCORE][WIDTH] = (int) (25 * ratio);
		LOCATION[GAME_ADD_SCORE][HEIGHT] = (int) (25 * ratio);
		LOCATION[GAME_ADD_SCORE][X] = (int) (150 * ratio);
		LOCATION[GAME_ADD_SCORE][Y] = LOCATION[GAME_SCORE_BG][Y] + (int) (12 * ratio);
		LOCATION[POP_MENU][WIDTH] = (int) (212 * ratio);
		LOCATION[POP_MENU][HEIGHT] = (int) (240 * ratio);
		// Right-aligned with GAME_MENU and placed above it, with a gap of BOARD_PADDING.
		LOCATION[POP_MENU][X] = LOCATION[GAME_MENU][X]
				+ (LOCATION[GAME_MENU][WIDTH] - LOCATION[POP_MENU][WIDTH]);
		LOCATION[POP_MENU][Y] = LOCATION[GAME_MENU][Y]
				- LOCATION[POP_MENU][HEIGHT] - BOARD_PADDING;

		LOCATION[POP_GIFT][WIDTH] = (int) (400 * ratio);
		LOCATION[POP_GIFT][HEIGHT] = (int) (300 * ratio);
		// Centred on the full screen rather than the 2:3 area, as are the other popups below.
		LOCATION[POP_GIFT][X] = (SCREEN_WIDTH - LOCATION[POP_GIFT][WIDTH]) / 2;
		LOCATION[POP_GIFT][Y] = (SCREEN_HEIGHT - LOCATION[POP_GIFT][HEIGHT]) / 2;
		{
			LOCATION[POP_ENDGAME_CHOOSER][WIDTH] = (int) (450 * ratio);
			LOCATION[POP_ENDGAME_CHOOSER][HEIGHT] = (int) (552 * ratio);
			LOCATION[POP_ENDGAME_CHOOSER][X] = (SCREEN_WIDTH - LOCATION[POP_ENDGAME_CHOOSER][WIDTH]) / 2;
			LOCATION[POP_ENDGAME_CHOOSER][Y] = (SCREEN_HEIGHT - LOCATION[POP_ENDGAME_CHOOSER][HEIGHT]) / 2;
		}
		LOCATION[MAIN_MENU][WIDTH] = (int) (212 * ratio);
		LOCATION[MAIN_MENU][HEIGHT] = (int) (240 * ratio);
		// Reuses POP_ENDGAME_CHOOSER's X, so it must be computed after that block; Y leaves a
		// bottom margin equal to that X.
		LOCATION[MAIN_MENU][X] = LOCATION[POP_ENDGAME_CHOOSER][X];
		LOCATION[MAIN_MENU][Y] = SCREEN_HEIGHT
				- LOCATION[MAIN_MENU][HEIGHT]
				- LOCATION[MAIN_MENU][X];

		LOCATION[POP_WARNNING][WIDTH] = (int) (382 * ratio);
		LOCATION[POP_WARNNING][HEIGHT] = (int) (253 * ratio);
		LOCATION[POP_WARNNING][X] = (SCREEN_WIDTH - LOCATION[POP_WARNNING][WIDTH]) / 2;
		LOCATION[POP_WARNNING][Y] = (SCREEN_HEIGHT - LOCATION[POP_WARNNING][HEIGHT]) / 2;

		LOCATION[POP_ADJUST_ENDGAME][WIDTH] = (int) (450 * ratio);
		LOCATION[POP_ADJUST_ENDGAME][HEIGHT] = (int) (357 * ratio);
		LOCATION[POP_ADJUST_ENDGAME][X] = (SCREEN_WIDTH - LOCATION[POP_ADJUST_ENDGAME][WIDTH]) / 2;
		LOCATION[POP_ADJUST_ENDGAME][Y] = (SCREEN_HEIGHT - LOCATION[POP_ADJUST_ENDGAME][HEIGHT]) / 2;

		LOCATION[POP_CLASSIC_SETTING][WIDTH] = (int) (450 * ratio);
		LOCATION[POP_CLASSIC_SETTING][HEIGHT] = (int) (422 * ratio);
		LOCATION[POP_CLASSIC_SETTING][X] = (SCREEN_WIDTH - LOCATION[POP_CLASSIC_SETTING][WIDTH]) / 2;
		LOCATION[POP_CLASSIC_SETTING][Y] = (SCREEN_HEIGHT - LOCATION[POP_CLASSIC_SETTING][HEIGHT]) / 2;

		LOCATION[GIFT_BTN][WIDTH] = (int) (180 * ratio);
		LOCATION[GIFT_BTN][HEIGHT] = (int) (50 * ratio);
		LOCATION[GIFT_BTN][X] = (int) (80 * ratio);
		LOCATION[GIFT_BTN][Y] = (int) (190 * ratio);

		LOCATION[PAY_BTN][WIDTH] = (int) (85 * ratio);
		LOCATION[PAY_BTN][HEIGHT] = (int) (30 * ratio);
		LOCATION[PAY_BTN][X] = (int) (115 * ratio);
		LOCATION[PAY_BTN][Y] = (int) (200 * ratio);

		LOCATION[PAY_BTN_HINT][WIDTH] = LOCATION[PAY_BTN][WIDTH];
		LOCATION[PAY_BTN_HINT][HEIGHT] = LOCATION[PAY_BTN][HEIGHT];
		LOCATION[PAY_BTN_HINT][X] = (int) (10 * ratio);
		LOCATION[PAY_BTN_HINT][Y] = LOCATION[PAY_BTN][Y];

		LOCATION[PAY_BTN_BACK][WIDTH] = LOCATION[PAY_BTN][WIDTH];
		LOCATION[PAY_BTN_BACK][HEIGHT] = LOCATION[PAY_BTN][HEIGHT];
		LOCATION[PAY_BTN_BACK][X] = (int) (32 * ratio);
		LOCATION[PAY_BTN_BACK][Y] = LOCATION[PAY_BTN][Y];

		LOCATION[PAY_BTN_ALL][WIDTH] = LOCATION[PAY_BTN][WIDTH];
		LOCATION[PAY_BTN_ALL][HEIGHT] = LOCATION[PAY_BTN][HEIGHT];
		LOCATION[PAY_BTN_ALL][X] = (int) (34 * ratio);
		LOCATION[PAY_BTN_ALL][Y] = LOCATION[PAY_BTN][Y];

		LOCATION[BACK_TIMES][WIDTH] = (int) (30 * ratio);
		LOCATION[BACK_TIMES][HEIGHT] = (int) (30 * ratio);
		LOCATION[BACK_TIMES][X] = (int) (LOCATION[GAME_MENU][X] + 105 * ratio);
		LOCATION[BACK_TIMES][Y] = (int) (LOCATION[GAME_MENU][Y] + 45 * ratio);

		// TIP_TIMES and GAME_SCORE get only a position; their width and height stay 0 from the row
		// allocation.
		LOCATION[TIP_TIMES][X] = (int) (LOCATION[GAME_MENU][X] + 210 * ratio);
		LOCATION[TIP_TIMES][Y] = (int) (LOCATION[GAME_MENU][Y] + 45 * ratio);

		LOCATION[GAME_SCORE][X] = (int) (90 * ratio);
		LOCATION[GAME_SCORE][Y] = LOCATION[GAME_SCORE_BG][Y] + (int) (12 * ratio);

		LOCATION[MAIN_MORE][WIDTH] = (int) (80 * ratio);
		LOCATION[MAIN_MORE][HEIGHT] = (int) (40 * ratio);
		LOCATION[MAIN_MORE][X] = SCREEN_WIDTH / 2;
		// Placed 1.5 heights above the bottom, which leaves half a height of space under the
		// button.
		LOCATION[MAIN_MORE][Y] = (int) (SCREEN_HEIGHT - LOCATION[MAIN_MORE][HEIGHT] * 1.5f);

		LOCATION[MAIN_ABOUT][WIDTH] = LOCATION[MAIN_MORE][WIDTH];
		LOCATION[MAIN_ABOUT][HEIGHT] = LOCATION[MAIN_MORE][HEIGHT];
		LOCATION[MAIN_ABOUT][X] = SCREEN_WIDTH * 3 / 4;
		LOCATION[MAIN_ABOUT][Y] = LOCATION[MAIN_MORE][Y];
	}

	/**
	 * Red pieces fill indices 0..6 and black pieces 7..13, in the same order getPiece assumes.
	 */
	private static final void initBitmap(Resources rs)
	{
		SELECTED_BITMAP = decodeAndScaleBitmap(rs, R.drawable.indicator_pc);
		ERR_BITMAP = decodeAndScaleBitmap(rs, R.drawable.indicator_err);
		PIECE_BITMAP = new Bitmap[14];
		PIECE_BITMAP[0] = decodeAndScaleBitmap(rs, R.drawable.pc_k_red);
		PIECE_BITMAP[1] = decodeAndScaleBitmap(rs, R.drawable.pc_a_red);
		PIECE_BITMAP[2] = decodeAndScaleBitmap(rs, R.drawable.pc_b_red);
		PIECE_BITMAP[3] = decodeAndScaleBitmap(rs, R.drawable.pc_n_red);
		PIECE_BITMAP[4] = decodeAndScaleBitmap(rs, R.drawable.pc_r_red);
		PIECE_BITMAP[5] = decodeAndScaleBitmap(rs, R.drawable.pc_c_red);
		PIECE_BITMAP[6] = decodeAndScaleBitmap(rs, R.drawable.pc_p_red);

		PIECE_BITMAP[7] = decodeAndScaleBitmap(rs, R.drawable.pc_k_black);
		PIECE_BITMAP[8] = decodeAndScaleBitmap(rs, R.drawable.pc_a_black);
		PIECE_BITMAP[9] = decodeAndScaleBitmap(rs, R.drawable.pc_b_black);
		PIECE_BITMAP[10] = decodeAndScaleBitmap(rs, R.drawable.pc_n_black);
		PIECE_BITMAP[11] = decodeAndScaleBitmap(rs, R.drawable.pc_r_black);
		PIECE_BITMAP[12] = decodeAndScaleBitmap(rs, R.drawable.pc_c_black);
		PIECE_BITMAP[13] = decodeAndScaleBitmap(rs, R.drawable.pc_p_black);
	}

	/**
	 * Decodes at resource size, then copies through scaleMatrix with filtering, so every bitmap is
	 * scaled by ratio; calling this before initRatio would pass a null matrix.
	 */
	private static Bitmap decodeAndScaleBitmap(Resources rs, int rId)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(rs, rId);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
				.getHeight(), scaleMatrix, true);
		return bitmap;
	}

	private static final void initSounds(Activity act)
	{
		// At most two effects can play at once; another play request beyond that is subject to
		// SoundPool's stream limit.
		soundPlayer = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		AudioManager mSoundManager = (AudioManager) act
				.getSystemService(Context.AUDIO_SERVICE);
		float volumnCurrent = mSoundManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float audioMaxVolumn = mSoundManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = volumnCurrent / audioMaxVolumn;
		soundMap = new HashMap<String, Integer>();
		// load returns the SoundPool sound ID, and that ID is what playSound later receives.
		btnSound = soundPlayer.load(act, R.raw.click, 1);
		soundMap.put(btnSound + "", btnSound);

		loseSound = soundPlayer.load(act, R.raw.lose, 1);
		soundMap.put(loseSound + "", loseSound);
		winSound = soundPlayer.load(act, R.raw.win, 1);
		soundMap.put(winSound + "", winSound);
		illegalSound = soundPlayer.load(act, R.raw.illegal, 1);
		soundMap.put(illegalSound + "", illegalSound);
		captureSound = soundPlayer.load(act, R.raw.capture, 1);
		soundMap.put(captureSound + "", captureSound);
		selectSound = soundPlayer.load(act, R.raw.select, 1);
		soundMap.put(selectSound + "", selectSound);
		moveHumanSound = soundPlayer.load(act, R.raw.move_player, 1);
		soundMap.put(moveHumanSound + "", moveHumanSound);
		movePcSound = soundPlayer.load(act, R.raw.move_pc, 1);
		soundMap.put(movePcSound + "", movePcSound);

		// MediaPlayer.create can return null if preparation fails; the music helpers below check
		// for that.
		mediaPlayer = MediaPlayer.create(act, R.raw.background);
	}
	
	/**
	 * Affects only effects played through playSound; the background MediaPlayer volume is not
	 * touched here.
	 */
	public static void setPlayerVolumeRatio(float ratio)
	{
		AppStatic.volume = ratio;
	}

	/**
	 * Plays only IDs registered in soundMap, at volume * volRatio on both channels; p, l and s go
	 * to SoundPool.play as priority, loop count and rate.
	 */
	public static void playSound(int sound, float volRatio, int p, int l, float s)
	{
		if (soundMap != null && soundMap.containsValue(sound) && soundPlayer != null)
		{
			soundPlayer.play(sound, volume * volRatio, volume * volRatio, p, l, s);
		}
	}

	/**
	 * Same body as resumeMusic: turns on looping and starts only if the player is not already
	 * playing, so repeated calls do not restart the track.
	 */
	public static void playMusic()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setLooping(true);
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
			}
		}
	}

	public static void resumeMusic()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setLooping(true);
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
			}
		}
	}

	public static void pauseMusic()
	{
		if (mediaPlayer != null&&mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	/**
	 * Pauses every active stream of the pool; autoResumeSound resumes those same streams.
	 */
	public static void autoPauseSound()
	{
		if (soundPlayer != null)
		{
			soundPlayer.autoPause();
		}
	}

	public static void autoResumeSound()
	{
		if (soundPlayer != null)
		{
			soundPlayer.autoResume();
		}
	}

	/**
	 * After release the field is nulled, so playMusic, resumeMusic and pauseMusic do nothing until
	 * initSounds runs again.
	 */
	public static void autoReleaseMusic()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
