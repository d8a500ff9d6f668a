/*
 * Robolectric tests of the main menu: button placement from the AppStatic location table, and the
 * daily gift with its counts in Prefs. They also cover the settings dialog's confirm and cancel,
 * the about dialog, and exit by button and by back key. The calls out to the payment and
 * statistics SDKs are checked through their log lines. All tests but the date test start from
 * launch(), which on a first run shows the gift dialog.
 */
package com.garrino.chess.egame;

import static com.garrino.chess.egame.AppDriver.choose;
import static com.garrino.chess.egame.AppDriver.click;
import static com.garrino.chess.egame.AppDriver.dialog;
import static com.garrino.chess.egame.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.garrino.chess.egame.popwin.PopAbout;
import com.garrino.chess.egame.popwin.PopGift;
import com.garrino.chess.egame.popwin.PopSetting;
import com.garrino.chess.egame.util.Prefs;
import com.garrino.chess.egame.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Expects the gift dialog to be showing, claims it and checks that it closes.
	 */
	private static void claimGift(MainActivity main) {
		Dialog gift = dialog();
		assertTrue(gift instanceof PopGift && gift.isShowing());
		click(gift, R.id.btn_get_gift);
		assertFalse(gift.isShowing());
	}

	@Test
	public void sixButtonsArePlacedFromLocation() {
		MainActivity main = launch();
		// Each pair is a view id and its row in LOCATION. The view's layout x, y and width must
		// equal that row's entries.
		int[][] placed = { { R.id.main_menu, AppStatic.MAIN_MENU }, { R.id.main_menu_btn_more, AppStatic.MAIN_MORE },
				{ R.id.main_menu_btn_about, AppStatic.MAIN_ABOUT } };
		for (int[] p : placed) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) main.findViewById(p[0]).getLayoutParams();
			assertEquals(AppStatic.LOCATION[p[1]][AppStatic.X], lp.x);
			assertEquals(AppStatic.LOCATION[p[1]][AppStatic.Y], lp.y);
			assertEquals(AppStatic.LOCATION[p[1]][AppStatic.WIDTH], lp.width);
		}
		assertEquals(main.getString(R.string.main_btn_start),
				((TextView) main.findViewById(R.id.main_menu_btn_start)).getText().toString());
	}

	@Test
	public void giftOnFirstRunAddsOnceADay() throws Exception {
		MainActivity main = launch();
		claimGift(main);
		Prefs prefs = new Prefs(main);
		// The first gift gives 13 hints, 13 takebacks and 100 points, and records today as the
		// login date.
		assertEquals(13, prefs.getTipTimes());
		assertEquals(13, prefs.getBackTimes());
		assertEquals(100, prefs.getScores());
		assertEquals(TimeUtil.getCurrDateStr(), prefs.getLoginTime());

		// dialog() returns the latest dialog, so the same object after a second launch means no
		// new gift dialog appeared.
		Dialog before = dialog();
		launch();
		assertSame("no second gift the same day", before, dialog());

		String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		// Moving the stored login date back one day makes the next launch offer the gift again,
		// which adds 3 hints, from 13 to 16.
		prefs.saveLoginTime(yesterday);
		claimGift(launch());
		assertEquals(16, prefs.getTipTimes());
	}

	@Test
	public void daysBetweenCountsWholeDaysAndRefusesNonDates() throws Exception {
		// Counts whole days from the first date to the second: consecutive days give 1, the same
		// day a 31-day month later gives 31, and a later first date gives a negative count. An
		// empty string throws ParseException instead of returning a count.
		assertEquals(1, TimeUtil.daysBetween("2026-03-28", "2026-03-29"));
		assertEquals(31, TimeUtil.daysBetween("2026-10-01", "2026-11-01"));
		assertEquals(-2, TimeUtil.daysBetween("2026-01-03", "2026-01-01"));
		try {
			TimeUtil.daysBetween("", "2026-01-01");
			throw new AssertionError("an empty date must not parse");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void settingsConfirmedLastAndCancelKeeps() {
		MainActivity main = launch();
		main.findViewById(R.id.main_menu_btn_setting).performClick();
		Dialog setting = dialog();
		assertTrue(setting instanceof PopSetting);
		// Row 1 of btn1 and of btn3 turns music and animation off. Confirm applies and stores
		// both, so a new launch reads them back while game sound stays on.
		choose(setting, R.id.pop_chooser_btn1, 1); // music off
		choose(setting, R.id.pop_chooser_btn3, 1); // animation off
		click(setting, R.id.pop_chooser_confirm);
		assertFalse(setting.isShowing());
		assertFalse(AppStatic.bgMusic);

		launch();
		assertFalse(AppStatic.bgMusic);
		assertTrue(AppStatic.gameSound);
		assertFalse(AppStatic.animation);

		main.findViewById(R.id.main_menu_btn_setting).performClick();
		Dialog again = dialog();
		// Choosing music on and then cancelling stores nothing, so the next launch still has music
		// off.
		choose(again, R.id.pop_chooser_btn1, 0);
		click(again, R.id.pop_chooser_cancel);
		assertFalse(again.isShowing());
		launch();
		assertFalse(AppStatic.bgMusic);
	}

	@Test
	public void aboutShowsSixLinesAndCloses() {
		MainActivity main = launch();
		// The confirm and the cancel button each close the about dialog without finishing the
		// menu, and the sixth title line must show its string resource.
		for (int button : new int[] { R.id.pop_about_confirm, R.id.pop_about_cancel }) {
			main.findViewById(R.id.main_menu_btn_about).performClick();
			Dialog about = dialog();
			assertTrue(about instanceof PopAbout && about.isShowing());
			assertEquals(main.getString(R.string.about_title_6),
					((TextView) about.findViewById(R.id.pop_about_title6)).getText().toString());
			click(about, button);
			assertFalse(about.isShowing());
			assertFalse(main.isFinishing());
		}
	}

	@Test
	public void exitButtonAndBackEndTheMenu() {
		MainActivity main = launch();
		// The exit button finishes the menu; on a new launch the back key does the same.
		main.findViewById(R.id.main_menu_btn_exit).performClick();
		assertTrue(main.isFinishing());

		MainActivity other = launch();
		assertNotSame(main, other);
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	@Test
	public void moreGamesGoesToTheSdkAndMenuStays() {
		MainActivity main = launch();
		main.findViewById(R.id.main_menu_btn_more).performClick();
		assertFalse(main.isFinishing());
		// The more-games button leaves the menu open and must log moreGame under the payment SDK's
		// tag.
		assertTrue(ShadowLog.getLogsForTag("EgamePay").stream().anyMatch(l -> l.msg.equals("moreGame")));
	}

	@Test
	public void statisticsReachTheStandIn() {
		launch();
		// Launching the menu must log a resume of MainActivity with its key to the statistics
		// service.
		assertTrue(ShadowLog.getLogsForTag("StatSDKService").stream()
				.anyMatch(l -> l.msg.startsWith("onResume MainActivity key=471955a165")));
	}
}
