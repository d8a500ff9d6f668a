/*
 * Stand-in for the egame SDK's CheckTool, which can't be had here. init only logs.
 */
package cn.play.dserv;

import android.content.Context;
import android.util.Log;

public class CheckTool {
	public static void init(Context context) {
		Log.i("CheckTool", "init");
	}
}
