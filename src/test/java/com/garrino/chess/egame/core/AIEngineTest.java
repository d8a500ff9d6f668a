package com.garrino.chess.egame.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIEngineTest
{
	@Test
	public void answersMateInOneWithTheMatingMove() throws Exception
	{
		final int[] result = {-1};
		MsgHandlerBearer bearer = new MsgHandlerBearer();
		bearer.handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				assertEquals(AIEngine.AI_THREAD_RETURN, msg.what);
				result[0] = msg.arg1;
			}
		};
		GameData gd = new GameData();
		// a0a9 and a0d0 mate: b8 guards rank 8, the red king the e file
		gd.setupNew("3k5/1R7/9/9/9/9/9/9/9/R3K4 w");
		new AIEngine(bearer, null).startEngine(1, gd);
		long deadline = System.currentTimeMillis() + 20000;
		while (result[0] == -1 && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(20);
			// the reply may be posted with a delay of up to 400 ms
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("no reply", result[0] > 0);
		assertTrue(gd.makeMoveDecided(result[0]));
		assertTrue(gd.isMate());
	}
}
