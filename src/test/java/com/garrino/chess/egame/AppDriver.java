package com.garrino.chess.egame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrino.chess.egame.shell.Game;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: launch, dialogs, taps on the board, waiting for the engine. */
public final class AppDriver {
	private AppDriver() {
	}

	/** Starts LoadActivity and goes through its splash to the main menu. */
	public static MainActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitFor(() -> shadowOf(load).peekNextStartedActivity() != null, 20000);
		return (MainActivity) next(load);
	}

	/** Builds the activity that {@code from} started last, as the system would. */
	public static Activity next(Activity from) {
		return nextController(from).get();
	}

	public static ActivityController<? extends Activity> nextController(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Game game(GameActivity ga) {
		try {
			Field f = GameActivity.class.getDeclaredField("game");
			f.setAccessible(true);
			return (Game) f.get(ga);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the engine has answered and the move animations are over. */
	public static void awaitHumanTurn(Game g) {
		waitFor(() -> g.humanTurn, 30000);
		idle(2000);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets real threads (loading, engine) run while the main looper's clock moves on. */
	public static void waitFor(BooleanSupplier done, long maxRealMillis) {
		long end = System.currentTimeMillis() + maxRealMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(100);
		}
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle(10);
	}

	/** Opens chooser button {@code btnId} and picks row {@code row} of its list. */
	public static void choose(Dialog d, int btnId, int row) {
		click(d, btnId);
		ListView lv = (ListView) d.findViewById(R.id.pop_chooser_listview);
		lv.getAdapter().getView(row, null, lv).performClick();
	}

	/** A list row's label in the endgame chooser. */
	public static View endgameRow(Dialog d, int row) {
		ListView lv = (ListView) d.findViewById(R.id.pop_eg_chooser_listview);
		return lv.getAdapter().getView(row, null, lv).findViewById(R.id.listview_icon_label_label);
	}

	/** Taps the middle of square sq, as drawn on a board turned or not. */
	public static void tap(Activity a, int sq, boolean reversed) {
		int s = reversed ? 254 - sq : sq;
		float x = AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.X] + AppStatic.PIECE_X_OFFSET
				+ ((s & 15) - 2.5f) * AppStatic.PIECE_DELTA;
		float y = AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.Y] + AppStatic.PIECE_Y_OFFSET
				+ ((s >> 4) - 2.5f) * AppStatic.PIECE_DELTA;
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
		idle(10);
	}

	public static int sq(int file, int rank) {
		return file + 16 * rank;
	}
}
