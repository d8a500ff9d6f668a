/*
 * showBanner leaves the given layout untouched, and the constructor only stores the game activity.
 */
package com.garrino.chess.egame.util;

import android.widget.FrameLayout;

import com.garrino.chess.egame.GameActivity;

public class Mob {
	private GameActivity context;
	private String ss, Tag = "Mob";

	public Mob(GameActivity gameActivity) {
		this.context = gameActivity;
	}

	public void showBanner(FrameLayout ad) {
	}
}
