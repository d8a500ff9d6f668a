/*
 * Robolectric tests that drive the endgame flow through AppDriver. The flow goes from the main
 * menu's endgame button to the PopEndgameChooser dialog, then a volume button and a level row,
 * then PopNewEndgame, and finally a GameActivity. openChooser launches the app and stores the main
 * activity in main, which startLevel reads afterwards, so openChooser must run first. Board checks
 * compare piece arrays against a fresh GameData built from the expected EndGameFen entry.
 */
package com.garrino.chess.egame;

import static com.garrino.chess.egame.AppDriver.click;
import static com.garrino.chess.egame.AppDriver.dialog;
import static com.garrino.chess.egame.AppDriver.endgameRow;
import static com.garrino.chess.egame.AppDriver.game;
import static com.garrino.chess.egame.AppDriver.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.garrino.chess.egame.core.EndGameFen;
import com.garrino.chess.egame.core.GameData;
import com.garrino.chess.egame.popwin.PopEndgameChooser;
import com.garrino.chess.egame.popwin.PopNewEndgame;
import com.garrino.chess.egame.popwin.PopWarning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndgameTest {
	/**
	 * Set only by openChooser; startLevel and resumedEndgameKeepsItsVolume take started activities
	 * from it.
	 */
	private MainActivity main;

	private Dialog openChooser() {
		main = launch();
		// A dialog left open after launch is closed here, so the latest dialog afterwards can only
		// be the one the endgame button opens.
		if (dialog() != null) {
			dialog().dismiss();
		}
		main.findViewById(R.id.main_menu_btn_endgame).performClick();
		Dialog chooser = dialog();
		assertTrue(chooser instanceof PopEndgameChooser);
		return chooser;
	}

	private static String info(Dialog chooser) {
		return ((TextView) chooser.findViewById(R.id.pop_eg_chooser_info)).getText().toString();
	}

	/** Picks a level in the chooser and confirms PopNewEndgame. */
	private ActivityController<? extends Activity> startLevel(Dialog chooser, int volumeButton, int level) {
		click(chooser, volumeButton);
		endgameRow(chooser, level).performClick();
		// The activity the row click started is built and set up before the latest dialog is
		// checked; the assertion expects PopNewEndgame to be that dialog.
		ActivityController<? extends Activity> ctl = AppDriver.nextController(main);
		Dialog d = dialog();
		assertTrue(d instanceof PopNewEndgame);
		click(d, R.id.pop_chooser_confirm);
		return ctl;
	}

	/**
	 * Only pcSquare is compared, so side to move and move history are not covered here; callers
	 * assert sdPlayer separately where needed.
	 */
	private static void assertPosition(String fen, GameActivity ga) {
		GameData expected = new GameData();
		expected.setupNew(fen);
		assertArrayEquals(expected.pcSquare, game(ga).gd.pcSquare);
	}

	@Test
	public void chooserShowsProgressRefusesLockedWrapsAndStartsALevel() {
		Dialog chooser = openChooser();
		assertEquals("挑战成功:225/225", info(chooser)); // set 1 (卷二), chosen last, is all won
		click(chooser, R.id.pop_eg_chooser_btn2);
		assertEquals("挑战成功:113/225", info(chooser)); // the ongoing volume
		click(chooser, R.id.pop_eg_chooser_btn3);
		assertEquals("您需要先完成卷三!", ShadowToast.getTextOfLatestToast());

		click(chooser, R.id.pop_eg_chooser_pre);
		assertEquals("卷十三", ((Button) chooser.findViewById(R.id.pop_eg_chooser_btn0)).getText().toString());
		click(chooser, R.id.pop_eg_chooser_nxt);
		assertEquals("卷一", ((Button) chooser.findViewById(R.id.pop_eg_chooser_btn0)).getText().toString());

		// Button btn2 with row 4 is expected to load FEN[2][4], so here the button number matches
		// the volume and the row matches the level.
		GameActivity ga = (GameActivity) startLevel(chooser, R.id.pop_eg_chooser_btn2, 4).get();
		assertPosition(EndGameFen.FEN[2][4], ga);
		assertEquals(0, game(ga).gd.sdPlayer);
	}

	@Test
	public void winIsRecordedKeptAndNextGameIsNextLevel() {
		GameActivity ga = (GameActivity) startLevel(openChooser(), R.id.pop_eg_chooser_btn2, 5).get();
		// After the win, confirming the dialog moves play on to level 6, the next entry of the
		// same volume.
		ga.newGamePrepare(2, (byte) 20, true); // what Game reports when the human mates
		click(dialog(), R.id.pop_chooser_confirm);
		assertPosition(EndGameFen.FEN[2][6], ga);

		Dialog chooser = openChooser(); // a relaunch reads the kept progress
		assertEquals(2, AppStatic.preChoosedSetIdx);
		assertEquals("挑战成功:114/225", info(chooser));
	}

	@Test
	public void lastWinOfAVolumeOpensTheNext() {
		launch();
		// 225 matches the total in the chooser's progress text, although FEN holds 256 levels per
		// volume.
		for (int level = 0; level < 225; level++) {
			AppUtil.setEndgameWin(RuntimeEnvironment.getApplication(), 2, level);
		}
		assertEquals(3, AppStatic.ongoingSetIdx);
		AppUtil.setEndgameWin(RuntimeEnvironment.getApplication(), 2, 0); // an earlier volume: no change
		assertEquals(0, AppStatic.ongoingSetFinishStatus[0]);
		// A fresh launch re-reads the kept progress, so index 3 must come from what was stored.
		launch();
		assertEquals(3, AppStatic.ongoingSetIdx);
	}

	@Test
	public void resumedEndgameKeepsItsVolume() {
		ActivityController<? extends Activity> ctl = startLevel(openChooser(), R.id.pop_eg_chooser_btn1, 7);
		// Pausing and stopping leaves the endgame unfinished; the menu button then shows
		// PopWarning before returning to it.
		ctl.pause().stop();

		main.findViewById(R.id.main_menu_btn_endgame).performClick();
		Dialog warning = dialog();
		assertTrue(warning instanceof PopWarning);
		click(warning, R.id.pop_warning_confirm);
		GameActivity resumed = (GameActivity) AppDriver.next(main);
		assertPosition(EndGameFen.FEN[1][7], resumed);

		resumed.newGamePrepare(2, (byte) 20, true);
		click(dialog(), R.id.pop_chooser_confirm);
		// Level 8 of volume 1 shows that the resumed game kept volume 1 for its next level.
		assertPosition(EndGameFen.FEN[1][8], resumed);
	}
}
