/*
 * Stand-in for the WeChat SDK's API object (under the obfuscated name the app imports), which
 * can't be had here. a(Intent, handler) reads the intent's extras: with an int extra
 * RESULT_CODE it hands the handler a response carrying that code, otherwise a request.
 */
package com.c.b.b.g;

import android.content.Intent;
import android.os.Bundle;

public class a {
	public static final String RESULT_CODE = "errCode";
	final String appId;

	a(String appId) {
		this.appId = appId;
	}

	public boolean a(Intent intent, b handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return false;
		}
		if (extras.containsKey(RESULT_CODE)) {
			com.c.b.b.c.b resp = new com.c.b.b.c.b();
			resp.a = extras.getInt(RESULT_CODE);
			handler.a(resp);
		} else {
			com.c.b.b.c.a req = new com.c.b.b.c.a();
			req.extras = extras;
			handler.a(req);
		}
		return true;
	}
}
