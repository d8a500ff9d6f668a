/*
 * Checks the activity that receives WeChat share results. A response with a given error code is
 * sent through the SDK's MMessageActV2 channel, and the intent this starts is used to create
 * WXEntryActivity. Codes 0, -2 and -4 must each show their toast and finish the activity; an
 * unlisted code such as -5 finishes it with no toast.
 */
package com.garrino.chess.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.garrino.chess.egame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/** Sends a share response to this app the way WeChat does, through the SDK's own channel. */
	private WXEntryActivity answer(int code) {
		Application app = RuntimeEnvironment.getApplication();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = code;
		Bundle bundle = new Bundle();
		// The response fields go into the bundle, and the token entry marks the bundle as a
		// message response.
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		assertTrue(MMessageActV2.send(app, args));
		// Robolectric records the activity start that send makes, and that intent builds and
		// creates WXEntryActivity so the response is handled on create.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	@Test
	public void eachKnownCodeShowsItsToastAndCloses() {
		String[] expected = { "分享成功", "分享取消", "分享拒绝" };
		int[] codes = { 0, -2, -4 };
		for (int i = 0; i < codes.length; i++) {
			WXEntryActivity wx = answer(codes[i]);
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			assertTrue(wx.isFinishing());
		}
	}

	@Test
	public void otherCodeClosesWithoutToast() {
		// Clears toasts from earlier tests, so a null result means this response showed none.
		ShadowToast.reset();
		assertTrue(answer(-5).isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
