/*
 * Stores game counters and flags in one private SharedPreferences file and commits each write
 * synchronously. When nothing is stored, tip and back counts read as the per-purchase amounts from
 * Config, scores as 0, the login time as an empty string, and the first-init flag as true. Each
 * add method reads the current value, or that default, and writes the sum, so adding to an unset
 * count starts from the default.
 */
package com.garrino.chess.egame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private static final String GAME_PREFS = "chess_game_prefs";
	private static final String TIP_TIMES = "tip_times";
	private static final String BACK_TIMES = "back_times";
	private static final String SCORES = "scores";
	private static final String LOGIN_TIME = "login_time";
	private static final String MM_FIRST_INIT = "mm_first_init";

	private SharedPreferences prefs;

	public Prefs(Context context) {
		prefs = context.getSharedPreferences(GAME_PREFS, Context.MODE_PRIVATE);
	}

	public void saveTipTimes(int tipTimes) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(TIP_TIMES, tipTimes);
		editor.commit();
	}

	public void addTipTimes(int span) {
		SharedPreferences.Editor editor = prefs.edit();
		// For example, with nothing stored, addTipTimes(3) writes 10 + 3 = 13.
		editor.putInt(TIP_TIMES, getTipTimes() + span);
		editor.commit();
	}

	public int getTipTimes() {
		return prefs.getInt(TIP_TIMES, Config.PAY_TIP_TIMES);
	}

	public void saveBackTimes(int backTimes) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(BACK_TIMES, backTimes);
		editor.commit();
	}

	public void addBackTimes(int span) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(BACK_TIMES, getBackTimes() + span);
		editor.commit();
	}

	public int getBackTimes() {
		return prefs.getInt(BACK_TIMES, Config.PAY_BACK_TIMES);
	}

	public void saveScores(int scores) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(SCORES, scores);
		editor.commit();
	}

	public void addScores(int span) {
		SharedPreferences.Editor editor = prefs.edit();
		// Scores start from 0, so the first addScores(span) stores span itself.
		editor.putInt(SCORES, getScores() + span);
		editor.commit();
	}

	public int getScores() {
		return prefs.getInt(SCORES, 0);
	}

	public void saveLoginTime(String strDate) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LOGIN_TIME, strDate);
		editor.commit();
	}

	public String getLoginTime() {
		return prefs.getString(LOGIN_TIME, "");
	}

	public boolean isMMFirstInit() {
		// This reads true until saveMmFirstInit stores a value.
		return prefs.getBoolean(MM_FIRST_INIT, true);
	}

	public void saveMmFirstInit(boolean init) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(MM_FIRST_INIT, init);
		editor.commit();
	}
}
