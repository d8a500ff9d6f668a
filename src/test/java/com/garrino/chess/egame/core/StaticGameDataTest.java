/*
 * Plain JUnit tests of GameData and the Static helpers, written with algebraic squares: files a to
 * i and ranks 0 to 9 counted from red's side. sq turns such a square into a board index and mv
 * turns two squares into a move. gd builds a position from a FEN, null for the start, and plays
 * moves that must be accepted. can checks legalMove against generateMoves, and perft counts leaf
 * positions. The tests cover move rules, check and mate, repetition scores, FEN and restore,
 * takeback, evaluation, null moves and capture order.
 */
package com.garrino.chess.egame.core;

import static org.junit.Assert.*;

import com.garrino.chess.egame.shell.GameDataForRestore;

import java.util.Arrays;

import org.junit.Test;

public class StaticGameDataTest
{
	// "e0": file e, rank 0 (red's back rank); "b2e2": a move
	static int mv(String s)
	{
		return Static.MOVE(sq(s), sq(s.substring(2)));
	}

	static int sq(String s)
	{
		// File a becomes x 3 and rank 0 becomes y 12, so the board spans x 3 to 11 and y 3 to 12.
		// For example, e0 is COORD_XY(7, 12).
		return Static.COORD_XY(s.charAt(0) - 'a' + 3, 12 - (s.charAt(1) - '0'));
	}

	static GameData gd(String fen, String... mvs)
	{
		GameData g = new GameData();
		g.setupNew(fen);
		for (String m : mvs)
		{
			assertTrue(m, g.makeMoveDecided(mv(m)));
		}
		return g;
	}

	// checks legalMove on each move, and that it agrees with generateMoves everywhere
	static void can(String fen, boolean ok, String... mvs)
	{
		GameData g = gd(fen);
		for (String m : mvs)
		{
			assertEquals(m, ok, g.legalMove(mv(m)));
		}
		// The array gives 128 slots for the generated moves, and sorting them lets
		// Util.binarySearch look a move up.
		int[] mvsGen = new int[128];
		int n = g.generateMoves(mvsGen, false);
		Arrays.sort(mvsGen, 0, n);
		// Each value from 1 to 65535 is read as a move, and legalMove must accept it exactly when
		// generateMoves produced it.
		for (int m = 1; m < 65536; m++)
		{
			assertEquals(g.legalMove(m), Util.binarySearch(m, mvsGen, 0, n) >= 0);
		}
	}

	static long perft(GameData g, int depth)
	{
		int[] mvs = new int[128];
		int n = g.generateMoves(mvs, false);
		long count = 0;
		for (int i = 0; i < n; i++)
		{
			// Only moves that makeMove accepts are counted and undone, so the board is back as it
			// was when perft returns.
			if (g.makeMove(mvs[i]))
			{
				count += depth == 1 ? 1 : perft(g, depth - 1);
				g.undoMakeMove();
			}
		}
		return count;
	}

	@Test
	public void startPositionMovesAndCaptures()
	{
		GameData g = gd(null);
		// Three plies from the start position reach 79666 leaf positions.
		assertEquals(79666, perft(g, 3));
		int[] mvs = new int[128];
		assertEquals(2, g.generateMoves(mvs, true));	// the cannons take the knights
		can(null, true, "b0a2", "b0c2", "b2b9", "b2e2", "a0a2", "a3a4", "e0e1");
		can(null, false, "b0d1", "b2b7", "b2b8", "b2h2", "a0a3", "a3b3", "a3a2", "e0d1");
	}

	@Test
	public void piecesAndTheirBlocks()
	{
		// The king steps once inside its palace, and the advisor on d0 moves only diagonally
		// within it.
		can("3k5/9/9/9/9/9/9/4K4/9/3A5 w", true, "e2d2", "e2e1", "d0e1");
		can("3k5/9/9/9/9/9/9/4K4/9/3A5 w", false, "e2e3", "e2d1", "d0c1", "d0d1");
		// The elephant's c4e2 is blocked by the pawn on d3 at its eye, and the elephant may not
		// cross to rank 6. The pawn, not yet over the river, moves only forward.
		can("3k5/9/9/9/9/2B6/3P5/9/9/9 w", true, "c4a2", "d3d4");
		can("3k5/9/9/9/9/2B6/3P5/9/9/9 w", false, "c4e2", "c4a6", "c4e6", "d3c3");
		// A pawn on b1 blocks the knight's leg for both forward jumps, while b0d1 uses the free
		// c0. A pawn over the river also steps sideways but never back.
		can("3k5/9/9/9/9/9/9/9/1P7/1N7 w", false, "b0a2", "b0c2");
		can("3k5/9/9/9/4P4/9/9/9/1P7/1N7 w", true, "b0d1", "e5e6", "e5d5", "e5f5");
		can("3k5/9/9/9/4P4/9/9/9/1P7/1N7 w", false, "e5e4");
		// Black pawns move down the board, so e4 is over the river and e6 is not.
		can("3k5/9/9/4p4/9/4p4/9/9/9/4K4 b", true, "e4e3", "e4d4", "e6e5");
		can("3k5/9/9/4p4/9/4p4/9/9/9/4K4 b", false, "e6d6", "e4e5");
		// The cannon on i5 takes e5 over the screen on g5 but may not slide through pieces. The
		// rook takes a5, and the black pawn on g5, not yet over the river, only moves forward.
		can("3k5/9/9/9/R1r1P1p1c/9/9/9/9/4K4 b", true, "c5b5", "c5a5", "c5e5", "i5e5", "i5h5", "g5g4");
		can("3k5/9/9/9/R1r1P1p1c/9/9/9/9/4K4 b", false, "i5a5", "c5f5", "i5f5", "i5g5", "g5f5");
	}

	@Test
	public void checkFacingKingsAndMate()
	{
		// Kings facing each other on an open file count as check, and the rook between them may
		// not leave that file.
		assertTrue(gd("4k4/9/9/9/9/9/9/9/9/4K4 w").inCheck());
		assertFalse(gd("4k4/9/9/9/9/9/9/9/4R4/4K4 w").inCheck());
		assertFalse(gd("4k4/9/9/9/9/9/9/9/4R4/4K4 w").makeMoveDecided(mv("e1d1")));
		// A knight checks unless its leg square is taken, a cannon needs exactly one screen, and a
		// black pawn checks the square below it but not the one above.
		assertTrue(gd("3k5/9/9/9/9/9/9/3n5/9/4K4 w").inCheck());
		assertFalse(gd("3k5/9/9/9/9/9/9/3n5/3A5/4K4 w").inCheck());
		assertTrue(gd("3k5/9/9/9/9/9/4c4/9/4A4/4K4 w").inCheck());
		assertFalse(gd("3k5/9/9/9/9/9/4c4/9/9/4K4 w").inCheck());
		assertTrue(gd("3k5/9/9/9/9/9/9/9/4p4/4K4 w").inCheck());
		assertFalse(gd("3k5/9/9/9/9/9/9/9/4K4/4p4 w").inCheck());
		// A refused move leaves the board and the side to move unchanged. Black is in check here
		// but can escape, so it is not mate.
		GameData g = gd("R2k5/9/9/9/9/9/9/9/9/4K4 b");
		byte[] before = g.pcSquare.clone();
		assertFalse(g.isMate());
		assertFalse(g.makeMoveDecided(mv("d9e9")));
		assertArrayEquals(before, g.pcSquare);
		assertEquals(1, g.sdPlayer);
		assertTrue(gd("R2k5/R8/9/9/9/9/9/9/9/4K4 b").isMate());
		g = gd("3k5/1R7/9/9/9/9/9/9/9/4K4 b");	// no move, no check: lost all the same
		assertTrue(g.isMate() && !g.inCheck());
	}

	@Test
	public void repetition()
	{
		// Each four-move cycle repeats the position. repStatus(1) is 0 for the first four plies
		// and positive after them, and repStatus(3) stays 0 until twelve plies are played.
		String[] cycle = {"a8a9", "d9d8", "a9a8", "d8d9"};
		GameData g = gd("3k5/R8/9/9/9/9/9/9/9/5K3 w");
		for (int i = 0; i < 12; i++)
		{
			assertEquals(i < 4 ? 0 : 1, Integer.signum(g.repStatus(1)));
			assertEquals(0, g.repStatus(3));
			assertTrue(g.makeMoveDecided(mv(cycle[i % 4])));
		}
		assertTrue(g.repValue(g.repStatus(3)) < -9800);	// red to move gave every check
		// One ply later black is to move, so the same perpetual check scores above 9800 from
		// black's side.
		assertTrue(g.makeMoveDecided(mv("a8a9")));
		assertTrue(g.repValue(g.repStatus(3)) > 9800);
		// Both rooks shuffle without giving check, so the repetition scores a small nonzero value
		// under 100.
		g = gd("r3k4/9/9/9/9/9/9/9/9/3K4R w", "i0i1", "a9a8", "i1i0", "a8a9");
		int vl = g.repValue(g.repStatus(1));
		assertTrue(vl != 0 && Math.abs(vl) < 100);
	}

	@Test
	public void fenSaveRestoreAndTakeback()
	{
		GameData g = gd(null);
		// A null FEN sets up the start position, which is the same as this FEN spelling knights
		// and elephants as h and e.
		assertArrayEquals(g.pcSquare, gd("rheakaehr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RHEAKAEHR r").pcSquare);
		// A piece code is a side tag, 8 for red or 16 for black, plus a type. The red king is 8 +
		// 0, black's rook 16 + 4 and red's cannon 8 + 5.
		assertEquals(8, g.pcSquare[sq("e0")]);
		assertEquals(16 + 4, g.pcSquare[sq("a9")]);
		assertEquals(8 + 5, g.pcSquare[sq("h2")]);
		// The same three moves in another order reach one position, so both Zobrist values and the
		// evaluation match.
		GameData a = gd(null, "h2e2", "h9g7", "b0c2");
		GameData b = gd(null, "b0c2", "h9g7", "h2e2");
		assertEquals(a.gameZobr.dwLock1, b.gameZobr.dwLock1);
		assertEquals(a.gameZobr.dwKey, b.gameZobr.dwKey);
		assertEquals(a.evaluate(), b.evaluate());
		assertTrue(gd("3k5/9/9/9/9/9/9/9/9/4K3R b").sdPlayer == 1);
		// Red's cannon takes the pawn on e6, so getCaptured reports black's pawn, 16 + 6.
		assertEquals(16 + 6, gd(null, "h2e2", "h9g7", "e2e6").getCaptured());
		// A round trip through GameDataForRestore, from the start and from a bare position, must
		// keep the board, side, last move, capture and hash lock.
		for (String fen : new String[] {null, "3k5/9/9/9/4p4/9/9/9/9/4K3R b"})
		{
			g = gd(fen, fen == null ? new String[] {"h2e2", "h9g7", "e2e6"} : new String[] {"d9d8", "i0i9"});
			GameDataForRestore data = new GameDataForRestore();
			g.saveForRestore(data);
			GameData r = new GameData();
			r.setupRestore(data);
			assertArrayEquals(g.pcSquare, r.pcSquare);
			assertEquals(g.sdPlayer, r.sdPlayer);
			assertEquals(g.getLastMV(), r.getLastMV());
			assertEquals(g.getCaptured(), r.getCaptured());
			assertEquals(g.gameZobr.dwLock0, r.gameZobr.dwLock0);
		}
		g = gd(null, "h2e2");
		// After one ply takeBackOk(1) is false, and after two plies takeBackOk(0) is true.
		assertFalse(g.takeBackOk(1));
		assertTrue(g.makeMoveDecided(mv("h9g7")));
		assertTrue(g.takeBackOk(0));
		// Each undo turns the last move into the takeback move. Two undos leave no last move and
		// restore the start board and key.
		g.undoMakeMoveDecided();
		assertEquals(mv("h9g7"), g.getTakebackMV());
		assertEquals(mv("h2e2"), g.getLastMV());
		g.undoMakeMoveDecided();
		assertEquals(0, g.getLastMV());
		assertEquals(gd(null).gameZobr.dwKey, g.gameZobr.dwKey);
		assertArrayEquals(gd(null).pcSquare, g.pcSquare);
	}

	@Test
	public void evaluationNullMoveAndCaptureOrder()
	{
		// The start position evaluates the same with either side to move. Without black's
		// right-hand rook, red is ahead by more than 150.
		assertEquals(gd(null).evaluate(), gd("rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR b").evaluate());
		assertTrue(gd("rnbakabn1/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w").evaluate() > 150);
		GameData g = gd(null);
		int key = g.gameZobr.dwKey;
		// A null move passes the turn, flipping the side and the key, and undoNullMove restores
		// the key. With only the king and advisors left, nullOkey is false.
		assertTrue(g.nullOkey());
		g.nullMove();
		assertEquals(1, g.sdPlayer);
		assertNotEquals(key, g.gameZobr.dwKey);
		g.undoNullMove();
		assertEquals(key, g.gameZobr.dwKey);
		assertFalse(gd("3k5/9/9/9/9/9/9/9/9/3AKA3 w").nullOkey());
		byte[] board = gd("3k5/9/9/9/2rP5/p1R6/9/9/9/4K4 w").pcSquare;
		// MVV_LVA orders captures: the pawn on d5 taking the rook on c5 ranks above the rook on c4
		// taking it, which ranks above that rook taking the pawn on a4.
		assertTrue(Static.MVV_LVA(mv("d5c5"), board) > Static.MVV_LVA(mv("c4c5"), board));
		assertTrue(Static.MVV_LVA(mv("c4c5"), board) > Static.MVV_LVA(mv("c4a4"), board));
	}
}
