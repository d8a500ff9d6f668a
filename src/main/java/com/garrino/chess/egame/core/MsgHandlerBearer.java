package com.garrino.chess.egame.core;

import android.os.Handler;

/**
 * Android 消息传送需要，去掉接口消息 handler 对外界的依赖
 */
public class MsgHandlerBearer {
	/**
	 * It must be set before abandonAndExtractHash or isAIEngineClean is called.
	 */
	public Handler handler;
}
