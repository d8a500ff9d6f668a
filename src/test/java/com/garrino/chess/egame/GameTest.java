/*
 * Robolectric tests that drive the real activities through AppDriver. Each test launches the main
 * menu, opens a game from its start button and fills the new-game chooser. It then taps squares or
 * presses buttons and checks the resulting Game, GameData, preferences, toasts, dialogs and
 * sounds. Every test except the handler one starts with newGame or its inline copy, which leaves
 * the human to move. Engine replies arrive through the main looper, so tests wait with
 * awaitHumanTurn, waitFor or idle before asserting. The sound switch and the payment test switch
 * are static, so the tests that flip them restore them in finally blocks.
 */
package com.garrino.chess.egame;

import static com.garrino.chess.egame.AppDriver.awaitHumanTurn;
import static com.garrino.chess.egame.AppDriver.choose;
import static com.garrino.chess.egame.AppDriver.click;
import static com.garrino.chess.egame.AppDriver.dialog;
import static com.garrino.chess.egame.AppDriver.game;
import static com.garrino.chess.egame.AppDriver.idle;
import static com.garrino.chess.egame.AppDriver.launch;
import static com.garrino.chess.egame.AppDriver.sq;
import static com.garrino.chess.egame.AppDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.garrino.chess.egame.core.Static;
import com.garrino.chess.egame.popwin.PopAdjust;
import com.garrino.chess.egame.popwin.PopMenu;
import com.garrino.chess.egame.popwin.PopNewClassic;
import com.garrino.chess.egame.popwin.PopSetting;
import com.garrino.chess.egame.popwin.PopShop;
import com.garrino.chess.egame.popwin.PopWarning;
import com.garrino.chess.egame.shell.Board;
import com.garrino.chess.egame.shell.Game;
import com.garrino.chess.egame.util.Prefs;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// Red's central cannon opening: the cannon on file 4 of rank 10 to the middle file.
	private static final int CANNON = sq(4, 10), CENTRE = sq(7, 10);

	/**
	 * Set by newGame and kept so a test can press the main menu's start button again while its
	 * first game is open.
	 */
	private MainActivity main;

	/** From the main menu's start button to a game the human plays as red, AI level 0. */
	private GameActivity newGame(int aiSideRow, int hintRow) {
		main = launch();
		dialog().dismiss(); // the first run's gift
		main.findViewById(R.id.main_menu_btn_start).performClick();
		// next returns the activity that the click started; the new-game chooser is then the
		// latest dialog.
		GameActivity ga = (GameActivity) AppDriver.next(main);
		Dialog d = dialog();
		assertTrue(d instanceof PopNewClassic);
		// Each choose picks a row of one chooser button. Row 0 of btn1 gives red to the engine, as
		// the first test checks; btn3 sets the hint level.
		choose(d, R.id.pop_chooser_btn1, aiSideRow);
		choose(d, R.id.pop_chooser_btn2, 0);
		choose(d, R.id.pop_chooser_btn3, hintRow);
		click(d, R.id.pop_chooser_confirm);
		// The engine may move first, so the game is handed back only once the human can move.
		awaitHumanTurn(game(ga));
		return ga;
	}

	/**
	 * A move is two board taps: the first on the piece's square selects it, the second on the
	 * target plays it.
	 */
	private static void move(GameActivity ga, int from, int to) {
		tap(ga, from, false);
		tap(ga, to, false);
	}

	/**
	 * Reads a private static AppStatic field, such as the sound pool or the music player, by
	 * reflection.
	 */
	private static Object appStatic(String name) throws ReflectiveOperationException {
		Field f = AppStatic.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void newClassicGameTakesSideAndLevelsAndCancelLeaves() {
		GameActivity ga = newGame(0, 4); // the engine plays red
		Game g = game(ga);
		assertEquals(1, g.getSdHuman());
		assertEquals(1, g.gd.sdPlayer);
		// With the human on black, the test expects the point (27, 34) to map to the mirrored
		// index 254 - sq(3, 3) rather than sq(3, 3).
		assertEquals(254 - sq(3, 3), ((Board) ga.findViewById(R.id.game_board)).getSelectedSqIdx(27, 34));
		assertEquals(1, AppStatic.classicSdHuman);
		assertEquals(4, AppStatic.classicHintLevel);
		// The chosen hint level is also written to the gameSetting preferences under
		// classicHintLevel.
		assertEquals(4, ga.getSharedPreferences("gameSetting", 0).getInt("classicHintLevel", 0));

		main.findViewById(R.id.main_menu_btn_start).performClick();
		GameActivity other = (GameActivity) AppDriver.next(main);
		// Cancelling the chooser of a second game finishes that new activity.
		click(dialog(), R.id.pop_chooser_cancel);
		assertTrue(other.isFinishing());
	}

	@Test
	public void legalMoveIsAnsweredWrongTapsAndChecksRefused() {
		GameActivity ga = newGame(1, 1);
		Game g = game(ga);
		tap(ga, sq(7, 7), false); // an empty square, nothing selected: the error marker goes there
		int[] loc = new int[2];
		// The error marker's layout position must equal the tapped square's screen location, and
		// the tap selects nothing, so hSeleteSquare stays 0.
		g.getSquareLocRelativeToScreen(loc, sq(7, 7));
		AbsoluteLayout.LayoutParams err = (AbsoluteLayout.LayoutParams) ga.findViewById(R.id.game_iv_err).getLayoutParams();
		assertEquals(loc[0], err.x);
		assertEquals(loc[1], err.y);
		assertEquals(0, g.hSeleteSquare);

		move(ga, CANNON, CENTRE);
		// Right after the human's move it is no longer the human's turn, until the engine's reply
		// has been played.
		assertFalse(g.humanTurn);
		awaitHumanTurn(g);
		assertEquals(0, g.gd.sdPlayer);
		assertNotEquals(0, g.gd.getLastMV());
		assertEquals(0, g.gd.pcSquare[CANNON]);
		// A piece code is a side tag plus a type, so 8 + 5 is a red cannon, now on the centre file
		// and gone from its start square.
		assertEquals(8 + 5, g.gd.pcSquare[CENTRE]);

		// A rook pinned against its own king may not step aside.
		g.setupNewClassic("3kr4/9/9/9/9/9/9/9/4R4/4K4 w", 0, 0, 1);
		// The rook on the king's file steps one square sideways, which would open the file to
		// black's rook. The move is refused with a toast, and no move is recorded.
		move(ga, sq(7, 11), sq(8, 11));
		assertEquals("这将导致将军", ShadowToast.getTextOfLatestToast());
		assertTrue(g.humanTurn);
		assertEquals(0, g.gd.getLastMV());
	}

	@Test
	public void mateEndsTheGameWithScoreAndNewDialog() {
		GameActivity ga = newGame(1, 1);
		Game g = game(ga);
		int before = new Prefs(ga).getScores();
		g.setupNewClassic("4k4/R8/9/9/9/9/9/8R/9/3K5 w", 0, 0, 1);
		// The rook from the right edge rises to the top rank and mates, while the other rook holds
		// the rank below. The win adds (level + 1) * 100 points, which is 100 at level 0, and it
		// reopens the new-game chooser.
		move(ga, sq(11, 10), sq(11, 3));
		assertTrue(g.gameOver);
		assertEquals("恭喜您取得胜利", ShadowToast.getTextOfLatestToast());
		assertEquals(before + (AppStatic.classicAILevel + 1) * 100, new Prefs(ga).getScores());
		assertTrue(dialog() instanceof PopNewClassic && dialog().isShowing());
	}

	@Test
	public void perpetualCheckByTheHumanLosesOnEitherSidesMove() throws Exception {
		GameActivity ga = newGame(1, 1);
		Game g = game(ga);
		Prefs prefs = new Prefs(ga);
		SoundPool pool = (SoundPool) appStatic("soundPlayer");
		// Red's rook checks on ranks 9 and 8 while black's king steps between them.
		int[] cycle = { sq(3, 4), sq(3, 3), sq(6, 3), sq(6, 4), sq(3, 3), sq(3, 4), sq(6, 4), sq(6, 3) };
		// There are two runs. With 12 plies the last one is black's and comes through the game's
		// handler; with 13 it is red's and comes from taps. i % 4 * 2 walks the cycle in pairs of
		// squares, so ply 12 (i = 11) is cycle[6] to cycle[7].
		for (int repeatOnMove = 12; repeatOnMove <= 13; repeatOnMove++) {
			g.setupNewClassic("3k5/R8/9/9/9/9/9/9/9/5K3 w", 0, 0, 1);
			for (int i = 0; i < repeatOnMove - 1; i++) {
				// The earlier plies are played straight on GameData, with no board taps and no
				// engine turn.
				assertTrue(g.gd.makeMoveDecided(Static.MOVE(cycle[i % 4 * 2], cycle[i % 4 * 2 + 1])));
			}
			int before = prefs.getScores();
			// Recorded sounds are cleared, so the lose sound can only come from the repeating
			// move.
			shadowOf(pool).clearPlayed();
			if (repeatOnMove == 12) { // the engine's move repeats the position
				// The move goes as arg1 of a what-0 message to the game's handler, so it is played
				// as black's reply without a search.
				g.handler.sendMessage(Message.obtain(g.handler, 0, Static.MOVE(sq(6, 4), sq(6, 3)), 0));
				idle(10);
			} else { // the human's move repeats it
				move(ga, sq(3, 4), sq(3, 3));
			}
			assertTrue(g.gameOver);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("长打"));
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.lose));
			// A loss by perpetual check costs the same (level + 1) * 100 points that a win adds.
			assertEquals(before - (AppStatic.classicAILevel + 1) * 100, prefs.getScores());
			// Closes the dialog shown at the game's end before the next run sets up the position
			// again.
			dialog().dismiss();
		}
	}

	@Test
	public void handlersDropMessagesForACollectedHost() throws Exception {
		// Each handler gets null as its host, and the test passes only if handleMessage returns
		// without throwing. GameHandler is private, so its constructor is reached by reflection.
		new LoadActivity.ThreadHandler(null).handleMessage(Message.obtain(null, LoadActivity.ThreadHandler.WHAT_LOADING_DONE));
		Constructor<?> c = Class.forName(Game.class.getName() + "$GameHandler").getDeclaredConstructor(Game.class);
		c.setAccessible(true);
		((Handler) c.newInstance((Game) null)).handleMessage(Message.obtain(null, 0, 1, 0));
	}

	@Test
	public void hintPlaysForTheHumanAndUsesOneThenOpensShop() {
		GameActivity ga = newGame(1, 0);
		Game g = game(ga);
		Prefs prefs = new Prefs(ga);
		int hints = prefs.getTipTimes();
		// Each hint press takes one from the stored hint count at once, before the search ends.
		ga.findViewById(R.id.game_menu_btn_hint).performClick();
		assertEquals(hints - 1, prefs.getTipTimes());
		// The hint's move for red, then the engine's reply for black.
		AppDriver.waitFor(() -> g.gd.sdPlayer == 0 && g.gd.takeBackOk(0), 30000);
		idle(2000);

		// While a hint is searched, taps and takebacks are refused and no takeback is used.
		int backs = prefs.getBackTimes();
		// Finds the lowest-indexed square that holds a red piece, since SIDE_TAG(0) is red's tag
		// bit in a piece code.
		int red = 0;
		while ((g.gd.pcSquare[red] & Static.SIDE_TAG(0)) == 0) {
			red++;
		}
		// A second hint starts a search. While it runs, the tap selects nothing, and the takeback
		// press neither undoes a move nor uses a takeback.
		ga.findViewById(R.id.game_menu_btn_hint).performClick();
		tap(ga, red, false);
		assertEquals(0, g.hSeleteSquare);
		ga.findViewById(R.id.game_menu_btn_takeback).performClick();
		assertEquals(backs, prefs.getBackTimes());
		AppDriver.waitFor(() -> g.gd.sdPlayer == 0 && !g.aiHint, 30000);
		idle(2000);

		// With no hints left, the hint button opens the shop instead of searching.
		prefs.saveTipTimes(0);
		ga.findViewById(R.id.game_menu_btn_hint).performClick();
		assertTrue(dialog() instanceof PopShop && dialog().isShowing());
	}

	@Test
	public void takebackUndoesTwoPliesAndUsesOneThenOpensShop() {
		GameActivity ga = newGame(1, 1);
		Game g = game(ga);
		// Copies the start position, because pcSquare itself changes as moves are made.
		byte[] start = g.gd.pcSquare.clone();
		Prefs prefs = new Prefs(ga);
		int backs = prefs.getBackTimes();
		move(ga, CANNON, CENTRE);
		awaitHumanTurn(g);

		// One takeback press undoes two plies, the engine's reply and the human's move, and uses
		// one stored takeback.
		ga.findViewById(R.id.game_menu_btn_takeback).performClick();
		assertEquals(backs - 1, prefs.getBackTimes());
		idle(3000); // the two takeback animations
		assertTrue(g.humanTurn);
		assertEquals(0, g.gd.getLastMV());
		// With both plies gone there is no last move, and the board equals the start copy.
		assertArrayEquals(start, g.gd.pcSquare);

		move(ga, CANNON, CENTRE);
		awaitHumanTurn(g);
		// With no takebacks left, the button opens the shop.
		prefs.saveBackTimes(0);
		ga.findViewById(R.id.game_menu_btn_takeback).performClick();
		assertTrue(dialog() instanceof PopShop);
	}

	private static Dialog openMenu(GameActivity ga) {
		ga.findViewById(R.id.game_menu_btn_menu).performClick();
		Dialog menu = dialog();
		assertTrue(menu instanceof PopMenu && menu.isShowing());
		return menu;
	}

	@Test
	public void inGameMenuItemsAndBack() {
		GameActivity ga = newGame(1, 1);
		click(openMenu(ga), R.id.pop_menu_btn_new);
		assertTrue(dialog() instanceof PopNewClassic);
		dialog().dismiss();

		click(openMenu(ga), R.id.pop_menu_btn_adjust);
		click(dialog(), R.id.pop_chooser_confirm); // unchanged, hint level 1 stays
		assertEquals(1, game(ga).getHintLevel());
		click(openMenu(ga), R.id.pop_menu_btn_adjust);
		Dialog adjust = dialog();
		assertTrue(adjust instanceof PopAdjust);
		// Row 3 of btn1 sets the AI level and row 5 of btn2 the hint level. Both reach the running
		// game and the static classic settings.
		choose(adjust, R.id.pop_chooser_btn1, 3);
		choose(adjust, R.id.pop_chooser_btn2, 5);
		click(adjust, R.id.pop_chooser_confirm);
		assertEquals(3, game(ga).getAILevel());
		assertEquals(3, AppStatic.classicAILevel);
		assertEquals(5, AppStatic.classicHintLevel);

		click(openMenu(ga), R.id.pop_menu_btn_setting);
		assertTrue(dialog() instanceof PopSetting);
		dialog().dismiss();

		Dialog menu = openMenu(ga);
		// A touch-down at point (1, 1) on the menu dialog is expected to close it.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(menu.isShowing());

		// The back key opens an exit warning, and cancelling it keeps the game activity.
		ga.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog warning = dialog();
		assertTrue(warning instanceof PopWarning);
		click(warning, R.id.pop_warning_cancel);
		assertFalse(ga.isFinishing());

		// The menu's exit item asks through the same warning, and confirming finishes the
		// activity.
		click(openMenu(ga), R.id.pop_menu_btn_exit);
		click(dialog(), R.id.pop_warning_confirm);
		assertTrue(ga.isFinishing());
	}

	@Test
	public void shopRefusesUnpaidAndCreditsEachPaidPack() {
		GameActivity ga = newGame(1, 1);
		Prefs prefs = new Prefs(ga);
		int hints = prefs.getTipTimes(), backs = prefs.getBackTimes();
		// While payment is not marked as paid, buying fails with a toast and neither count
		// changes.
		ga.findViewById(R.id.game_iv_shop).performClick();
		click(dialog(), R.id.btn_pay_all);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(hints, prefs.getTipTimes());
		assertEquals(backs, prefs.getBackTimes());

		// The payment SDK's test switch is static, so the finally block turns it off again.
		EgamePay.setTestPaid(true);
		try {
			int[] packs = { R.id.btn_pay_hint, R.id.btn_pay_back, R.id.btn_pay_all };
			// Counts add up over the loop. The hint pack gives 10 hints, the takeback pack 10
			// takebacks and the full pack 10 of each, so the totals end 20 and 20 above the start.
			int[][] after = { { 10, 0 }, { 10, 10 }, { 20, 20 } };
			for (int i = 0; i < packs.length; i++) {
				ga.findViewById(R.id.game_iv_add_score).performClick();
				click(dialog(), packs[i]);
				assertEquals(hints + after[i][0], prefs.getTipTimes());
				assertEquals(backs + after[i][1], prefs.getBackTimes());
			}
		} finally {
			EgamePay.setTestPaid(false);
		}
	}

	@Test
	public void stoppedGameResumesOrIsDropped() {
		main = launch();
		dialog().dismiss();
		main.findViewById(R.id.main_menu_btn_start).performClick();
		// The controller is kept so the game activity can be paused and stopped, as leaving the
		// app would do.
		ActivityController<? extends Activity> ctl = AppDriver.nextController(main);
		GameActivity ga = (GameActivity) ctl.get();
		Dialog d = dialog();
		// Only the hint chooser changes, to row 4, so the resumed game can be checked for that
		// level.
		choose(d, R.id.pop_chooser_btn3, 4);
		click(d, R.id.pop_chooser_confirm);
		Game g = game(ga);
		move(ga, CANNON, CENTRE);
		awaitHumanTurn(g);
		byte[] position = g.gd.pcSquare.clone();
		// Stopping the activity leaves a saved game, which savedGameExisted(main, 1) then reports.
		ctl.pause().stop();
		assertTrue(AppUtil.savedGameExisted(main, 1));

		// With a save present, the start button first asks through a warning. Confirming resumes
		// the game with the same board, side, hint level and AI level, and the save is then gone.
		main.findViewById(R.id.main_menu_btn_start).performClick();
		Dialog warning = dialog();
		assertTrue(warning instanceof PopWarning);
		click(warning, R.id.pop_warning_confirm);
		Game resumed = game((GameActivity) AppDriver.next(main));
		assertArrayEquals(position, resumed.gd.pcSquare);
		assertEquals(0, resumed.gd.sdPlayer);
		assertEquals(4, resumed.getHintLevel());
		assertEquals(g.getAILevel(), resumed.getAILevel());
		assertFalse(AppUtil.savedGameExisted(main, 1));

		// Saves the first game again by hand. Cancelling the warning this time drops the save and
		// opens a fresh new-game chooser.
		AppUtil.saveGameDataForRestore(main, g.saveForRestoreAndExit());
		main.findViewById(R.id.main_menu_btn_start).performClick();
		click(dialog(), R.id.pop_warning_cancel);
		AppDriver.next(main);
		assertTrue(dialog() instanceof PopNewClassic);
		assertFalse(AppUtil.savedGameExisted(main, 1));
	}

	@Test
	public void effectsOnlyWithGameSoundAndMusicFollowsTheActivity() throws Exception {
		GameActivity ga = newGame(1, 1);
		SoundPool pool = (SoundPool) appStatic("soundPlayer");
		MediaPlayer music = (MediaPlayer) appStatic("mediaPlayer");
		assertTrue(music.isPlaying());

		// Selecting a piece plays the select sound while gameSound is on.
		shadowOf(pool).clearPlayed();
		tap(ga, CANNON, false);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.select));
		tap(ga, CANNON, false);

		// gameSound is static, so the finally block sets it back on.
		AppStatic.gameSound = false;
		try {
			shadowOf(pool).clearPlayed();
			tap(ga, CANNON, false);
			assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.select));
		} finally {
			AppStatic.gameSound = true;
		}

		// The background music pauses and resumes with the activity.
		ga.onPause();
		assertFalse(music.isPlaying());
		ga.onResume();
		assertTrue(music.isPlaying());

		// Once the music preference is set off, resuming the activity does not restart the music.
		AppUtil.updateOtherPreference(ga, false, true, true); // music switched off stays off
		assertFalse(music.isPlaying());
		ga.onPause();
		ga.onResume();
		assertFalse(music.isPlaying());
	}
}
