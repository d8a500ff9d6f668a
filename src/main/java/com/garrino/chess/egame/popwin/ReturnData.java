/*
 * A plain holder of five public int fields with no behaviour of its own.
 */
package com.garrino.chess.egame.popwin;

public final class ReturnData
{
	public int egSetIdx;
	public int egIdx;
	public int sdHuman;
	public int AILevel;
	public int hintLevel;
}
