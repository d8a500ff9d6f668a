/*
 * Stand-in for the egame billing SDK, which can't be had here. No money moves: pay answers unpaid
 * through payFailed, unless a test's own call to setTestPaid(true) has set it to pay. exit
 * confirms at once through the listener's exit(); moreGame only logs.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	/** The error code payFailed reports for an unpaid purchase. */
	public static final int UNPAID = -1;
	private static boolean testPaid = false;

	/** For tests only: true makes the next purchases succeed. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (testPaid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, UNPAID);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}

	public static void exit(Activity activity, EgameExitListener listener) {
		Log.i(TAG, "exit");
		listener.exit();
	}
}
