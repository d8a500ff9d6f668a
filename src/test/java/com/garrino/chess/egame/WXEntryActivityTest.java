package com.garrino.chess.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrino.chess.egame.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private WXEntryActivity answer(int code) {
		Intent intent = new Intent().putExtra(com.c.b.b.g.a.RESULT_CODE, code);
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
		ShadowToast.reset();
		assertTrue(answer(-5).isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
