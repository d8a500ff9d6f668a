/*
 * Holds an unfinished game's settings and position for saveForRestoreAndExit and setupRestore.
 */
package com.garrino.chess.egame.shell;

/**
 * GameDataForRestore是一个存储对局数据的对象
 */
public final class GameDataForRestore {

	public int gameType; // 对局类型
	public int egIdx;
	public String mv;
	public String originalFen;
	public int sdHuman;
	public int hintLevel;
	public int AILevel;
}
