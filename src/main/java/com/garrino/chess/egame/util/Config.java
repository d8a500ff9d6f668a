/*
 * Holds the constants shared by the util classes: analytics and ad identifiers, payment item
 * aliases, per-purchase and gift counts, item type codes and message codes.
 */
package com.garrino.chess.egame.util;

public class Config {
	public static final String BAIDU_MTJ_KEY = "YOUR_BAIDU_MTJ_KEY";
	public static final String TENCENT_MTJ_KEY = "YOUR_TENCENT_MTJ_KEY";
	public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
	public static final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
	
	/**
	 * Pay.pay hands these to EPay.setPayInfos before each payment starts.
	 */
	public static final String[] PAY_ALIAS = new String[] { "TOOL1", "TOOL2", "TOOL3" };
	/**
	 * PAY_TIP_TIMES and PAY_BACK_TIMES are what one purchase adds, and also the counts Prefs
	 * reports before any value has been saved.
	 */
	public static final int PAY_TIP_TIMES = 10;
	public static final int PAY_BACK_TIMES = 10;
	/**
	 * Prefs.getScores falls back to 0, not to this value.
	 */
	public static final int PAY_SCORES = 10;
	public static final int GIFT_TIP_TIMES = 3;
	public static final int GIFT_BACK_TIMES = 3;
	public static final int GIFT_SCORES = 100;
	public static final int TYPE_HINT = 0;
	public static final int TYPE_BACK = 1;
	public static final int TYPE_ALL = 2;
	public static final int MM_INIT_FINISHED = 0;
	public static final int MONEY_HINT = 2;
	public static final int MONEY_BACK = 2;
	public static final int MONEY_ALL = 3;
	/**
	 * Pay sends these as empty messages to the game activity's handler: 1 after a successful bill
	 * and 2 after a failed one.
	 */
	public static final int BILL_FINISHED_SUCCESS = 1;
	public static final int BILL_FINISHED_FAIL = 2;
}
