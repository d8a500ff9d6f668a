package com.garrino.chess.egame.core;

/**
 * 棋盘与着法的基本运算及常量。
 * The board has 256 squares, square = x + 16 * y, with files x 3..11 and ranks y 3..12. Rank 3 is
 * black's back rank and rank 12 is red's. A move is src + 256 * dst; 0 means no move.
 */
public final class Static
{
	/**
	 * Search time in milliseconds for each AI or hint level, 0 (weakest) to 5. AIEngine looks at
	 * the clock only between root moves, so a search may run past this.
	 */
	public static final int[] MAX_SEARCH_TIME = {100, 250, 500, 800, 1200, 2000};

	static final int PIECE_KING = 0;
	static final int PIECE_ADVISOR = 1;
	static final int PIECE_BISHOP = 2;
	static final int PIECE_KNIGHT = 3;
	static final int PIECE_ROOK = 4;
	static final int PIECE_CANNON = 5;
	static final int PIECE_PAWN = 6;

	static final int[] KING_DELTA = {-16, -1, 1, 16};
	static final int[] ADVISOR_DELTA = {-17, -15, 15, 17};
	static final int[] BISHOP_DELTA = {-34, -30, 30, 34};
	static final int[] KNIGHT_DELTA = {-33, -31, -18, -14, 14, 18, 31, 33};

	// MVV/LVA 排序用的棋子价值：帅、仕、相、马、车、炮、兵
	private static final int[] MVV_LVA_VALUE = {6, 2, 2, 4, 5, 4, 1};

	private static final boolean[] IN_BOARD = new boolean[256];
	private static final boolean[] IN_FORT = new boolean[256];

	static
	{
		for (int sq = 0; sq < 256; sq++)
		{
			int x = FILE_X(sq), y = RANK_Y(sq);
			IN_BOARD[sq] = x >= 3 && x <= 11 && y >= 3 && y <= 12;
			IN_FORT[sq] = x >= 6 && x <= 8 && ((y >= 3 && y <= 5) || (y >= 10 && y <= 12));
		}
	}

	public static final int COORD_XY(int x, int y)
	{
		return x + (y << 4);
	}

	public static final int FILE_X(int sq)
	{
		return sq & 15;
	}

	public static final int RANK_Y(int sq)
	{
		return sq >> 4;
	}

	/**
	 * Turns the board half a circle: a square seen from black's side.
	 */
	public static final int ROTATE_SQUARE(int sq)
	{
		return 254 - sq;
	}

	public static final int MOVE(int src, int dst)
	{
		return src + (dst << 8);
	}

	public static final int SRC(int mv)
	{
		return mv & 255;
	}

	public static final int DST(int mv)
	{
		return (mv >> 8) & 255;
	}

	public static final int REVERSE_MOVE(int mv)
	{
		return MOVE(DST(mv), SRC(mv));
	}

	/**
	 * 8 for red (sd 0), 16 for black (sd 1); a piece is its side tag plus its kind.
	 */
	public static final int SIDE_TAG(int sd)
	{
		return 8 + (sd << 3);
	}

	static final int OPP_SIDE_TAG(int sd)
	{
		return 16 - (sd << 3);
	}

	/**
	 * Capture ordering score: the more valuable the victim and the cheaper the attacker, the
	 * higher. An empty destination scores 0.
	 */
	public static final int MVV_LVA(int mv, byte[] pcSquare)
	{
		int pcCaptured = pcSquare[DST(mv)];
		if (pcCaptured == 0)
		{
			return 0;
		}
		return (MVV_LVA_VALUE[pcCaptured & 7] << 3) - MVV_LVA_VALUE[pcSquare[SRC(mv)] & 7];
	}

	static final boolean IN_BOARD(int sq)
	{
		return (sq & ~255) == 0 && IN_BOARD[sq];
	}

	static final boolean IN_FORT(int sq)
	{
		return (sq & ~255) == 0 && IN_FORT[sq];
	}

	/**
	 * The square is on side sd's own half of the river (ranks 8..12 for red, 3..7 for black).
	 */
	static final boolean HOME_HALF(int sq, int sd)
	{
		return (RANK_Y(sq) >= 8) == (sd == 0);
	}

	/**
	 * The square one step forward for side sd: red moves up the board (towards rank 3).
	 */
	static final int SQUARE_FORWARD(int sq, int sd)
	{
		return sq - 16 + (sd << 5);
	}

	/**
	 * The leg square of a knight going from src to dst, or 0 when that is no knight's move.
	 */
	static final int KNIGHT_LEG(int src, int dst)
	{
		int dx = FILE_X(dst) - FILE_X(src), dy = RANK_Y(dst) - RANK_Y(src);
		if ((dx == 2 || dx == -2) && (dy == 1 || dy == -1))
		{
			return src + dx / 2;
		}
		if ((dy == 2 || dy == -2) && (dx == 1 || dx == -1))
		{
			return src + (dy / 2) * 16;
		}
		return 0;
	}
}
