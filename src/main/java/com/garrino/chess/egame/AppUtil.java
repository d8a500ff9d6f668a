/*
 * Persists and applies player state through Android SharedPreferences: endgame progress in
 * "endgameData", settings in "gameSetting", and one saved game per mode in "savedGameClassic" or
 * "savedGameEndGame". Each loader copies stored values into AppStatic fields. Each updater writes
 * the values with a synchronous commit and then mirrors them into AppStatic, so screens can read
 * the static fields directly. Endgame progress is a bitmask of won levels in
 * AppStatic.ongoingSetFinishStatus. A saved game is marked present by a gameSaved flag that the
 * reader clears, so each save is restored once. A few helpers also size dialogs and views from
 * AppStatic.LOCATION rows.
 */
package com.garrino.chess.egame;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrino.chess.egame.shell.GameDataForRestore;

public final class AppUtil {
	public static void setDialogFullScreen(Dialog dialog) {
		// Sizes the dialog window to the screen size stored in AppStatic. The window must already
		// exist, since getWindow() is used without a null check.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = AppStatic.SCREEN_WIDTH;
		lp.height = AppStatic.SCREEN_HEIGHT;
		dialog.getWindow().setAttributes(lp);
	}
	
	public static void setViewLayoutParams(View view, int TYPE, int padding) {
    	view.setPadding(padding, padding, padding, padding);
    	// TYPE selects a row of AppStatic.LOCATION, and its WIDTH, HEIGHT, X and Y entries become
    	// absolute size and position. The same padding is applied on all four sides.
    	view.setLayoutParams(new AbsoluteLayout.LayoutParams(AppStatic.LOCATION[TYPE][AppStatic.WIDTH], AppStatic.LOCATION[TYPE][AppStatic.HEIGHT],
    			AppStatic.LOCATION[TYPE][AppStatic.X], AppStatic.LOCATION[TYPE][AppStatic.Y]));
    }
    
    public static void setViewLayoutParams(View view, int TYPE) {
    	// For LinearLayout parents, the row's X and Y become left and top margins instead of an
    	// absolute position.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppStatic.LOCATION[TYPE][AppStatic.WIDTH], AppStatic.LOCATION[TYPE][AppStatic.HEIGHT]);
    	params.leftMargin = AppStatic.LOCATION[TYPE][AppStatic.X];
    	params.topMargin = AppStatic.LOCATION[TYPE][AppStatic.Y];
    	view.setLayoutParams(params);
    }
    
    public static void setSmallBtnNormalBg(Button btn, boolean btnInMenu) {
    	if (btnInMenu) {
        	btn.setBackgroundResource(R.drawable.btn_menu_small);
        } else {
        	btn.setBackgroundResource(R.drawable.btn_small);
        }
    }
    
    public static void setSmallBtnPressedBg(Button btn) {
    	btn.setBackgroundResource(R.drawable.btn_small_pressed);
    }
    
    // DATA PERSISTENCE
    
	/**
	 * Marks level egIdx of the ongoing set won, 32 levels to an int, highest bit first. Once all
	 * 225 levels are won the next set becomes the ongoing one. A win in an earlier set changes
	 * nothing.
	 */
	public static final void setEndgameWin(Context context, int setIdx, int egIdx) {
		if (setIdx != AppStatic.ongoingSetIdx) {
			return;
		}
		// Word egIdx / 32, bit counted from the top. For example, egIdx 33 sets 0x40000000 in word
		// 1.
		AppStatic.ongoingSetFinishStatus[egIdx / 32] |= 0x80000000 >>> (egIdx % 32);
		boolean allWon = true;
		// Only levels 0..224 are checked. Any bits past 224 in the last word do not affect the
		// result.
		for (int i = 0; i < 225; i++) {
			if ((AppStatic.ongoingSetFinishStatus[i / 32] & (0x80000000 >>> (i % 32))) == 0) {
				allWon = false;
				break;
			}
		}
		// Set 15 is the last set: once it is complete its bits stay set and the index does not
		// advance.
		if (allWon && AppStatic.ongoingSetIdx < 15) {
			AppStatic.ongoingSetIdx++;
			// Every word is cleared so the new set starts with no wins.
			for (int i = 0; i < AppStatic.ongoingSetFinishStatus.length; i++) {
				AppStatic.ongoingSetFinishStatus[i] = 0;
			}
		}
		// Progress is written on every counted win, not only when a set completes.
		saveEndgameData(context);
	}
	
	public static final void loadEndgameData(Context context) {
		// First-run defaults: set 2 ongoing with every other level won, set 1 chosen last.
		SharedPreferences sprefs = context.getSharedPreferences("endgameData", Context.MODE_PRIVATE);
		AppStatic.ongoingSetIdx = sprefs.getInt("ongoingSetIdx", 2);
		for (int i = 0; i < AppStatic.ongoingSetFinishStatus.length; i++) {
			// Each word has its own key, with its index appended to the name. saveEndgameData must
			// use the same naming.
			AppStatic.ongoingSetFinishStatus[i] = sprefs.getInt("ongoingSetFinishStatus" + i, 0xAAAAAAAA);
		}
		AppStatic.preChoosedSetIdx = sprefs.getInt("preChoosedSetIdx", 1);
		for (int i = 0; i < AppStatic.choosedEGIdx.length; i++) {
			// Holds one remembered level per set, and it defaults to level 0.
			AppStatic.choosedEGIdx[i] = sprefs.getInt("choosedEGIdx" + i, 0);
		}
	}
	
	private static void saveEndgameData(Context context) {
		SharedPreferences sprefs = context.getSharedPreferences("endgameData", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		edt.putInt("ongoingSetIdx", AppStatic.ongoingSetIdx);
		for (int i = 0; i < AppStatic.ongoingSetFinishStatus.length; i++) {
			edt.putInt("ongoingSetFinishStatus" + i, AppStatic.ongoingSetFinishStatus[i]);
		}
		edt.putInt("preChoosedSetIdx", AppStatic.preChoosedSetIdx);
		for (int i = 0; i < AppStatic.choosedEGIdx.length; i++) {
			edt.putInt("choosedEGIdx" + i, AppStatic.choosedEGIdx[i]);
		}
		// commit() writes synchronously, so the data is on disk when this returns.
		edt.commit();
	}
	
	public static final void loadUserPreference(Context context) {
		SharedPreferences sprefs = context.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
		// Defaults used before any setting is saved: music, sound and animation on, human side 0,
		// classic AI and hint level 1, endgame AI level 1 and hint level 3.
		AppStatic.bgMusic = sprefs.getBoolean("bgMusic", true);
		AppStatic.gameSound = sprefs.getBoolean("gameSound", true);
		AppStatic.animation = sprefs.getBoolean("animation", true);
		AppStatic.classicSdHuman = sprefs.getInt("classicSdHuman", 0);
		AppStatic.classicAILevel = sprefs.getInt("classicAILevel", 1);
		AppStatic.classicHintLevel = sprefs.getInt("classicHintLevel", 1);
		AppStatic.endgameAILevel = sprefs.getInt("endgameAILevel", 1);
		AppStatic.endgameHintLevel = sprefs.getInt("endgameHintLevel", 3);
	}
	
	public static final void updateChoosedEG(Context context, int choosedSetIdx, int choosedEGIdx) {
		// Remembers which set was chosen last and the level picked within it. Because
		// saveEndgameData writes the whole record, the finish status is saved too.
		AppStatic.preChoosedSetIdx = choosedSetIdx;
		AppStatic.choosedEGIdx[choosedSetIdx] = choosedEGIdx;
		saveEndgameData(context);
	}
	
	public static final void updateClassicUserPreference(Context context, int sdHuman, int AILevel, int hintLevel) {
		SharedPreferences sprefs = context.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		edt.putInt("classicSdHuman", sdHuman);
		edt.putInt("classicAILevel", AILevel);
		edt.putInt("classicHintLevel", hintLevel);
		edt.commit();
		// The in-memory values change only after the commit returns, so memory never holds a
		// setting that was never written.
		AppStatic.classicSdHuman = sdHuman;
		AppStatic.classicAILevel = AILevel;
		AppStatic.classicHintLevel = hintLevel;
	}
	
	public static final void updateEndgameUserPreference(Context context, int AILevel, int hintLevel) {
		SharedPreferences sprefs = context.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		edt.putInt("endgameAILevel", AILevel);
		edt.putInt("endgameHintLevel", hintLevel);
		edt.commit();
		AppStatic.endgameAILevel = AILevel;
		AppStatic.endgameHintLevel = hintLevel;
	}
	
	public static final void updateOtherPreference(Context context, boolean bgMusic, boolean gameSound, boolean animation) {
		SharedPreferences sprefs = context.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		edt.putBoolean("bgMusic", bgMusic);
		edt.putBoolean("gameSound", gameSound);
		edt.putBoolean("animation", animation);
		edt.commit();
		AppStatic.bgMusic = bgMusic;
		AppStatic.gameSound = gameSound;
		AppStatic.animation = animation;
		// Music follows the new setting at once: it pauses when turned off and resumes when turned
		// on.
		if (AppStatic.bgMusic == false) {
			AppStatic.pauseMusic();
		} else {
			AppStatic.resumeMusic();
		}
	}
	
	public final static boolean savedGameExisted(Context context, int gameType) {
		// gameType 1 selects the classic file, and any other value selects the endgame file.
		SharedPreferences sprefs = context.getSharedPreferences(gameType == 1 ? "savedGameClassic" : "savedGameEndGame", Context.MODE_PRIVATE);
		return sprefs.getBoolean("gameSaved", false);
	}
	
	public final static void saveGameDataForRestore(Context context, GameDataForRestore data) {
		SharedPreferences sprefs = context.getSharedPreferences(data.gameType == 1 ? "savedGameClassic" : "savedGameEndGame", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		// Setting this flag is what makes savedGameExisted report a save.
		edt.putBoolean("gameSaved", true);
		edt.putInt("egIdx", data.egIdx);
		edt.putString("originalFen", data.originalFen);
		edt.putString("mv", data.mv);
		edt.putInt("AILevel", data.AILevel);
		edt.putInt("hintLevel", data.hintLevel);
		edt.putInt("sdHuman", data.sdHuman);
		edt.commit();
	}
	
	/**
	 * Reads the saved game, then clears only the gameSaved flag, so a save is restored at most
	 * once. The other keys stay on disk. Missing keys default to egIdx 0, null strings, AILevel 2,
	 * hintLevel 1 and sdHuman 0.
	 */
	public final static GameDataForRestore getSavedGameDataAndDelete(Context context, int gameType) {
		GameDataForRestore data = new GameDataForRestore();
		SharedPreferences sprefs = context.getSharedPreferences(gameType == 1 ? "savedGameClassic" : "savedGameEndGame", Context.MODE_PRIVATE);
		data.gameType = gameType;
		data.egIdx = sprefs.getInt("egIdx", 0);
		data.originalFen = sprefs.getString("originalFen", null);
		data.mv = sprefs.getString("mv", null);
		data.AILevel = sprefs.getInt("AILevel", 2);
		data.hintLevel = sprefs.getInt("hintLevel", 1);
		data.sdHuman = sprefs.getInt("sdHuman", 0);
		SharedPreferences.Editor edt = sprefs.edit();
		edt.putBoolean("gameSaved", false);
		edt.commit();
		return data;
	}
	
	public final static void deleteSavedGameData(Context context, int gameType) {
		SharedPreferences sprefs = context.getSharedPreferences(gameType == 1 ? "savedGameClassic" : "savedGameEndGame", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sprefs.edit();
		// Only the flag is cleared. The stored fields stay on disk until the next save overwrites
		// them.
		edt.putBoolean("gameSaved", false);
		edt.commit();
	}
}
