/*
 * Stand-in for the WeChat SDK's API factory (under the obfuscated name the app imports), which
 * can't be had here.
 */
package com.c.b.b.g;

import android.content.Context;

public class c {
	public static a a(Context context, String appId, boolean checkSignature) {
		return new a(appId);
	}
}
