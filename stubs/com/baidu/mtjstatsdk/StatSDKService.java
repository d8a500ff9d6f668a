/*
 * Stand-in for the Baidu statistics SDK's StatSDKService, which can't be had here. It does no
 * statistics: it logs each call with its key, under the tag "StatSDKService".
 */
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

public class StatSDKService {
	private static final String TAG = "StatSDKService";

	public static void onResume(Context context, String appKey) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName() + " key=" + appKey);
	}

	public static void onPause(Context context, String appKey) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName() + " key=" + appKey);
	}

	public static void setAppVersionName(String versionName, String appKey) {
		Log.i(TAG, "setAppVersionName " + versionName + " key=" + appKey);
	}
}
