/*
 * Holds one Zobrist key and two check locks; Xor folds another item into all three fields at once,
 * so applying the same item twice restores the values.
 */
package com.garrino.chess.egame.core;

/*
 ** Zobrist 键值与两个校验锁
 */
final class ZobristItem
{
	public int dwKey, dwLock0, dwLock1;

	public ZobristItem()
	{
		initZero();
	}

	public final void initZero()
	{
		dwLock1 = dwLock0 = dwKey = 0;
	}

	public final void set(int key, int lock0, int lock1)
	{
		dwKey = key;
		dwLock0 = lock0;
		dwLock1 = lock1;
	}

	public final void Xor(ZobristItem  zobr)
	{
		dwKey ^= zobr.dwKey;
		dwLock0 ^= zobr.dwLock0;
		dwLock1 ^= zobr.dwLock1;
	}
}
