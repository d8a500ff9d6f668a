/*
 * Launches the app through AppDriver and checks what the splash left in AppStatic: piece bitmaps,
 * the scale ratio and the move sound in the sound map. It also checks the counter text style and
 * that all six main menu buttons carry labels, which it prints.
 */
package com.garrino.chess.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: splash, then the main menu. README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashInitialisesAndOpensMainMenu() {
		MainActivity main = AppDriver.launch();
		assertNotNull(AppStatic.PIECE_BITMAP[13]);
		// The test screen gives a scale ratio of exactly 1.
		assertEquals(1.0f, AppStatic.ratio, 0.001f);
		assertTrue(AppStatic.soundMap.containsValue(AppStatic.movePcSound));
		TextView counter = new TextView(main);
		// The NUM style with a string sets a text size of 16; with true it sets the grey colour
		// 0xFFCCCCCC.
		TextStyle.set(counter, TextStyle.NUM, "X3");
		assertEquals(16f, counter.getTextSize(), 0.001f);
		TextStyle.set(counter, TextStyle.NUM, true);
		assertEquals(0xFFCCCCCC, counter.getCurrentTextColor());

		StringBuilder shown = new StringBuilder("Main menu:");
		int[] ids = { R.id.main_menu_btn_start, R.id.main_menu_btn_endgame, R.id.main_menu_btn_setting,
				R.id.main_menu_btn_exit, R.id.main_menu_btn_more, R.id.main_menu_btn_about };
		for (int id : ids) {
			Button b = (Button) main.findViewById(id);
			assertTrue(b.getText().length() > 0);
			shown.append(" [").append(b.getText()).append(']');
		}
		System.out.println(shown);
	}
}
