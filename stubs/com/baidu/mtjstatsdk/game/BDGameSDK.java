/*
 * Stand-in for the Baidu game statistics SDK's BDGameSDK, which can't be had here. It does no
 * statistics: it logs each call with its key, under the tag "BDGameSDK".
 */
package com.baidu.mtjstatsdk.game;

import android.content.Context;
import android.util.Log;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";

	public static void initGame(Context context, String appKey) {
		Log.i(TAG, "initGame key=" + appKey);
	}

	public static void setOn(Context context, int type, String appKey) {
		Log.i(TAG, "setOn " + type + " key=" + appKey);
	}

	public static void setAccount(Context context, String account, String appKey) {
		Log.i(TAG, "setAccount " + account + " key=" + appKey);
	}

	public static void onRechargeRequest(String orderId, String iapId, double currencyAmount,
			int virtualCurrencyAmount, int paymentType, String appKey) {
		Log.i(TAG, "onRechargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
				+ virtualCurrencyAmount + " " + paymentType + " key=" + appKey);
	}

	public static void onRechargeSuccess(String orderId, String appKey) {
		Log.i(TAG, "onRechargeSuccess " + orderId + " key=" + appKey);
	}

	public static void onPurchase(String ppoint, int purNum, int priceVal, String appKey) {
		Log.i(TAG, "onPurchase " + ppoint + " " + purNum + " " + priceVal + " key=" + appKey);
	}

	public static void onUse(String ppoint, int purNum, String appKey) {
		Log.i(TAG, "onUse " + ppoint + " " + purNum + " key=" + appKey);
	}
}
