/*
 * Mutable record of a move with its captured piece, check flag and key, filled by set.
 */
package com.garrino.chess.egame.core;

final class Move {
	public int mv = 0;
	public byte pcCaptured = 0;
	public boolean check = false;
	public int dwKey = 0;
	
	public final void set(int mv1, int pcCaptured1, boolean check1, int dwKey1){
		mv = mv1;
		pcCaptured = (byte)pcCaptured1;
		check = check1;
		dwKey = dwKey1;
	}
}
