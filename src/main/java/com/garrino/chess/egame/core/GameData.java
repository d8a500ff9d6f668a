package com.garrino.chess.egame.core;

import com.garrino.chess.egame.shell.GameDataForRestore;

/**
 * 局面与对局着法。
 * The position (board, side to move, Zobrist key, material) and one move stack shared by the
 * game's moves (at the bottom) and the search's moves (on top). Entry k of the stack is the move
 * that led to position k; entry 0 stands for the position the game began from.
 */
public final class GameData
{
	private static final String START_FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w";

	private static final int PERPETUAL_VALUE = 9900;	// 长将判负的分值，减去 distance 后仍在 9801..9900
	private static final int DRAW_VALUE = 20;			// 和棋分值，对搜索起点一方略为不利
	private static final int ADVANCED_VALUE = 3;		// 先行之利
	private static final int NULL_MARGIN = 400;		// 空着裁剪所需的最少子力

	private static final ZobristItem ZOBR_PLAYER = new ZobristItem();
	private static final ZobristItem[][] ZOBR_TABLE = new ZobristItem[14][256];
	// 红方视角的子力位置价值，黑方查旋转后的格子
	private static final short[][] PIECE_VALUE = new short[7][256];

	private static long randSeed = 0x5DEECE66DL;

	static
	{
		ZOBR_PLAYER.set(nextRandom(), nextRandom(), nextRandom());
		for (int i = 0; i < 14; i++)
		{
			for (int sq = 0; sq < 256; sq++)
			{
				ZOBR_TABLE[i][sq] = new ZobristItem();
				ZOBR_TABLE[i][sq].set(nextRandom(), nextRandom(), nextRandom());
			}
		}
		for (int sq = 0; sq < 256; sq++)
		{
			if (Static.IN_BOARD(sq))
			{
				for (int pt = 0; pt < 7; pt++)
				{
					PIECE_VALUE[pt][sq] = (short) pieceValue(pt, Static.FILE_X(sq), Static.RANK_Y(sq));
				}
			}
		}
	}

	public byte[] pcSquare = new byte[256];				// 棋盘，0 为空格
	public int sdPlayer;									// 轮到走棋的一方，0 红 1 黑
	public int distance;									// 距搜索起点的步数
	public ZobristItem gameZobr = new ZobristItem();	// 局面的 Zobrist 键值，含走棋方

	private int vlRed, vlBlack;
	private int[] kingSq = new int[2];
	private Move[] moveStack = new Move[0];
	private int moveNum;
	private int gameMoveNum;
	private int takebackMV;
	private String originalFen;

	public GameData()
	{
		growMoveStack();
		setupNew(null);
	}

	/******************************************************************************************************************/

	/**
	 * Starts a new game from fen, or from the starting position when fen is null.
	 */
	public final void setupNew(String fen)
	{
		originalFen = fen;
		for (int sq = 0; sq < 256; sq++)
		{
			pcSquare[sq] = 0;
		}
		vlRed = vlBlack = 0;
		kingSq[0] = kingSq[1] = 0;
		gameZobr.initZero();
		sdPlayer = 0;
		parseFen(fen == null ? START_FEN : fen);
		if (sdPlayer == 1)
		{
			gameZobr.Xor(ZOBR_PLAYER);
		}
		moveNum = gameMoveNum = 0;
		distance = 0;
		takebackMV = 0;
		moveStack[0].set(0, 0, checked(sdPlayer), 0);
	}

	private final void parseFen(String fen)
	{
		int x = 3, y = 3, i = 0;
		for (; i < fen.length(); i++)
		{
			char c = fen.charAt(i);
			if (c == ' ')
			{
				break;
			}
			if (c == '/')
			{
				x = 3;
				y++;
			}
			else if (c >= '1' && c <= '9')
			{
				x += c - '0';
			}
			else
			{
				int pt = pieceType(Character.toUpperCase(c));
				int sq = Static.COORD_XY(x, y);
				if (pt >= 0 && Static.IN_BOARD(sq))
				{
					addPiece(sq, Static.SIDE_TAG(Character.isUpperCase(c) ? 0 : 1) + pt);
				}
				x++;
			}
		}
		for (; i < fen.length(); i++)
		{
			char c = fen.charAt(i);
			if (c != ' ')
			{
				sdPlayer = (c == 'b' || c == 'B') ? 1 : 0;
				break;
			}
		}
	}

	private static final int pieceType(char c)
	{
		switch (c)
		{
			case 'K': return Static.PIECE_KING;
			case 'A': return Static.PIECE_ADVISOR;
			case 'B': case 'E': return Static.PIECE_BISHOP;
			case 'N': case 'H': return Static.PIECE_KNIGHT;
			case 'R': return Static.PIECE_ROOK;
			case 'C': return Static.PIECE_CANNON;
			case 'P': return Static.PIECE_PAWN;
			default: return -1;
		}
	}

	/**
	 * Stores the FEN the game began from (null for the starting position) and the game's moves
	 * as decimal numbers separated by single spaces.
	 */
	public final void saveForRestore(GameDataForRestore data)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= gameMoveNum; i++)
		{
			if (i > 1)
			{
				sb.append(' ');
			}
			sb.append(moveStack[i].mv);
		}
		data.originalFen = originalFen;
		data.mv = sb.toString();
	}

	/**
	 * Replays a saved game; a move that can no longer be read or played ends the replay.
	 */
	public final void setupRestore(GameDataForRestore data)
	{
		setupNew(data.originalFen);
		if (data.mv == null)
		{
			return;
		}
		String mvs = data.mv.trim();
		if (mvs.length() == 0)
		{
			return;
		}
		for (String s : mvs.split("\\s+"))
		{
			int mv;
			try
			{
				mv = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				return;
			}
			if (!makeMoveDecided(mv))
			{
				return;
			}
		}
	}

	/******************************************************************************************************************/

	/**
	 * Plays a move of the game. Returns false, with nothing changed, when the move is not possible
	 * here or would leave the mover's king in check.
	 */
	public final boolean makeMoveDecided(int mv)
	{
		if (!legalMove(mv) || !makeMove(mv))
		{
			return false;
		}
		distance = 0;
		gameMoveNum = moveNum;
		return true;
	}

	public final void undoMakeMoveDecided()
	{
		if (gameMoveNum == 0)
		{
			return;
		}
		takebackMV = moveStack[moveNum].mv;
		undoMakeMove();
		distance = 0;
		gameMoveNum = moveNum;
	}

	public final int getTakebackMV()
	{
		return takebackMV;
	}

	public final int getLastMV()
	{
		return moveStack[gameMoveNum].mv;
	}

	public final boolean captured()
	{
		return moveStack[gameMoveNum].pcCaptured != 0;
	}

	public final int getCaptured()
	{
		return moveStack[gameMoveNum].pcCaptured;
	}

	/**
	 * Two plies can be taken back and the human is to move.
	 */
	public final boolean takeBackOk(int sdHuman)
	{
		return gameMoveNum >= 2 && sdPlayer == sdHuman;
	}

	/**
	 * The side to move has no legal move (in xiangqi that loses, in check or not).
	 */
	public final boolean isMate()
	{
		int[] mvs = new int[128];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++)
		{
			if (makeMove(mvs[i]))
			{
				undoMakeMove();
				return false;
			}
		}
		return true;
	}

	/******************************************************************************************************************/

	private final void addPiece(int sq, int pc)
	{
		pcSquare[sq] = (byte) pc;
		pieceChanged(sq, pc, 1);
	}

	private final void delPiece(int sq, int pc)
	{
		pcSquare[sq] = 0;
		pieceChanged(sq, pc, -1);
	}

	private final void pieceChanged(int sq, int pc, int sign)
	{
		int pt = pc & 7;
		if (pc < 16)
		{
			vlRed += sign * PIECE_VALUE[pt][sq];
			gameZobr.Xor(ZOBR_TABLE[pt][sq]);
		}
		else
		{
			vlBlack += sign * PIECE_VALUE[pt][Static.ROTATE_SQUARE(sq)];
			gameZobr.Xor(ZOBR_TABLE[pt + 7][sq]);
		}
		if (pt == Static.PIECE_KING)
		{
			kingSq[pc < 16 ? 0 : 1] = sign > 0 ? sq : 0;
		}
	}

	private final int movePiece(int mv)
	{
		int src = Static.SRC(mv), dst = Static.DST(mv);
		int pcCaptured = pcSquare[dst];
		if (pcCaptured != 0)
		{
			delPiece(dst, pcCaptured);
		}
		int pc = pcSquare[src];
		delPiece(src, pc);
		addPiece(dst, pc);
		return pcCaptured;
	}

	private final void undoMovePiece(int mv, int pcCaptured)
	{
		int src = Static.SRC(mv), dst = Static.DST(mv);
		int pc = pcSquare[dst];
		delPiece(dst, pc);
		addPiece(src, pc);
		if (pcCaptured != 0)
		{
			addPiece(dst, pcCaptured);
		}
	}

	private final void changeSide()
	{
		sdPlayer = 1 - sdPlayer;
		gameZobr.Xor(ZOBR_PLAYER);
	}

	private final void pushMove(int mv, int pcCaptured, boolean check, int dwKey)
	{
		moveNum++;
		if (moveNum == moveStack.length)
		{
			growMoveStack();
		}
		moveStack[moveNum].set(mv, pcCaptured, check, dwKey);
		distance++;
	}

	private final void growMoveStack()
	{
		Move[] stack = new Move[moveStack.length + 256];
		System.arraycopy(moveStack, 0, stack, 0, moveStack.length);
		for (int i = moveStack.length; i < stack.length; i++)
		{
			stack[i] = new Move();
		}
		moveStack = stack;
	}

	/**
	 * Plays mv (a possible move here). Returns false, with the move already undone, when it
	 * leaves the mover's king attacked.
	 */
	public final boolean makeMove(int mv)
	{
		int dwKey = gameZobr.dwKey;
		int pcCaptured = movePiece(mv);
		if (checked(sdPlayer))
		{
			undoMovePiece(mv, pcCaptured);
			return false;
		}
		changeSide();
		pushMove(mv, pcCaptured, checked(sdPlayer), dwKey);
		return true;
	}

	public final void undoMakeMove()
	{
		Move m = moveStack[moveNum];
		moveNum--;
		distance--;
		changeSide();
		undoMovePiece(m.mv, m.pcCaptured);
	}

	public final void nullMove()
	{
		int dwKey = gameZobr.dwKey;
		changeSide();
		pushMove(0, 0, false, dwKey);
	}

	public final void undoNullMove()
	{
		moveNum--;
		distance--;
		changeSide();
	}

	/**
	 * The side to move has material enough for null-move pruning to be safe.
	 */
	public final boolean nullOkey()
	{
		return (sdPlayer == 0 ? vlRed : vlBlack) > NULL_MARGIN;
	}

	public final boolean inCheck()
	{
		return moveStack[moveNum].check;
	}

	/**
	 * Side sd's king is attacked, or faces the other king on an open file.
	 */
	private final boolean checked(int sd)
	{
		int sqKing = kingSq[sd];
		if (sqKing == 0)
		{
			return false;
		}
		int oppTag = Static.OPP_SIDE_TAG(sd);
		int pawn = oppTag + Static.PIECE_PAWN;
		if (pcSquare[Static.SQUARE_FORWARD(sqKing, sd)] == pawn || pcSquare[sqKing - 1] == pawn
				|| pcSquare[sqKing + 1] == pawn)
		{
			return true;
		}
		for (int i = 0; i < 8; i++)
		{
			int sq = sqKing + Static.KNIGHT_DELTA[i];
			if (pcSquare[sq] == oppTag + Static.PIECE_KNIGHT && pcSquare[Static.KNIGHT_LEG(sq, sqKing)] == 0)
			{
				return true;
			}
		}
		for (int i = 0; i < 4; i++)
		{
			int delta = Static.KING_DELTA[i];
			int sq = sqKing + delta;
			while (Static.IN_BOARD(sq) && pcSquare[sq] == 0)
			{
				sq += delta;
			}
			if (!Static.IN_BOARD(sq))
			{
				continue;
			}
			if (pcSquare[sq] == oppTag + Static.PIECE_ROOK || pcSquare[sq] == oppTag + Static.PIECE_KING)
			{
				return true;
			}
			sq += delta;
			while (Static.IN_BOARD(sq) && pcSquare[sq] == 0)
			{
				sq += delta;
			}
			if (Static.IN_BOARD(sq) && pcSquare[sq] == oppTag + Static.PIECE_CANNON)
			{
				return true;
			}
		}
		return false;
	}

	/******************************************************************************************************************/

	/**
	 * Fills mvs with the possible moves of the side to move (captures only when capturesOnly),
	 * without regard to the mover's king, and returns their number (at most 128).
	 */
	public final int generateMoves(int[] mvs, boolean capturesOnly)
	{
		int n = 0;
		int selfTag = Static.SIDE_TAG(sdPlayer);
		int oppTag = Static.OPP_SIDE_TAG(sdPlayer);
		for (int src = 0; src < 256; src++)
		{
			int pc = pcSquare[src];
			if ((pc & selfTag) == 0)
			{
				continue;
			}
			switch (pc - selfTag)
			{
				case Static.PIECE_KING:
				case Static.PIECE_ADVISOR:
					int[] fortDelta = pc - selfTag == Static.PIECE_KING ? Static.KING_DELTA : Static.ADVISOR_DELTA;
					for (int i = 0; i < 4; i++)
					{
						int dst = src + fortDelta[i];
						if (Static.IN_FORT(dst))
						{
							n = addMove(mvs, n, src, dst, selfTag, capturesOnly);
						}
					}
					break;
				case Static.PIECE_BISHOP:
					for (int i = 0; i < 4; i++)
					{
						int dst = src + Static.BISHOP_DELTA[i];
						if (Static.IN_BOARD(dst) && Static.HOME_HALF(dst, sdPlayer)
								&& pcSquare[(src + dst) >> 1] == 0)
						{
							n = addMove(mvs, n, src, dst, selfTag, capturesOnly);
						}
					}
					break;
				case Static.PIECE_KNIGHT:
					for (int i = 0; i < 8; i++)
					{
						int dst = src + Static.KNIGHT_DELTA[i];
						if (Static.IN_BOARD(dst) && pcSquare[Static.KNIGHT_LEG(src, dst)] == 0)
						{
							n = addMove(mvs, n, src, dst, selfTag, capturesOnly);
						}
					}
					break;
				case Static.PIECE_ROOK:
				case Static.PIECE_CANNON:
					boolean rook = pc - selfTag == Static.PIECE_ROOK;
					for (int i = 0; i < 4; i++)
					{
						int delta = Static.KING_DELTA[i];
						int dst = src + delta;
						while (Static.IN_BOARD(dst) && pcSquare[dst] == 0)
						{
							if (!capturesOnly)
							{
								mvs[n++] = Static.MOVE(src, dst);
							}
							dst += delta;
						}
						if (!rook && Static.IN_BOARD(dst))
						{
							dst += delta;
							while (Static.IN_BOARD(dst) && pcSquare[dst] == 0)
							{
								dst += delta;
							}
						}
						if (Static.IN_BOARD(dst) && (pcSquare[dst] & oppTag) != 0)
						{
							mvs[n++] = Static.MOVE(src, dst);
						}
					}
					break;
				case Static.PIECE_PAWN:
					int dst = Static.SQUARE_FORWARD(src, sdPlayer);
					if (Static.IN_BOARD(dst))
					{
						n = addMove(mvs, n, src, dst, selfTag, capturesOnly);
					}
					if (!Static.HOME_HALF(src, sdPlayer))
					{
						if (Static.IN_BOARD(src - 1))
						{
							n = addMove(mvs, n, src, src - 1, selfTag, capturesOnly);
						}
						if (Static.IN_BOARD(src + 1))
						{
							n = addMove(mvs, n, src, src + 1, selfTag, capturesOnly);
						}
					}
					break;
				default:
			}
		}
		return n;
	}

	private final int addMove(int[] mvs, int n, int src, int dst, int selfTag, boolean capturesOnly)
	{
		int pcDst = pcSquare[dst];
		if ((pcDst & selfTag) != 0 || (capturesOnly && pcDst == 0))
		{
			return n;
		}
		mvs[n] = Static.MOVE(src, dst);
		return n + 1;
	}

	/**
	 * mv is a possible move of the side to move by the way its piece moves, the safety of its
	 * king aside.
	 */
	public final boolean legalMove(int mv)
	{
		if (mv <= 0 || mv >= 65536)
		{
			return false;
		}
		int src = Static.SRC(mv), dst = Static.DST(mv);
		int selfTag = Static.SIDE_TAG(sdPlayer);
		int pc = pcSquare[src];
		if ((pc & selfTag) == 0 || !Static.IN_BOARD(dst) || (pcSquare[dst] & selfTag) != 0)
		{
			return false;
		}
		int delta = dst - src;
		switch (pc - selfTag)
		{
			case Static.PIECE_KING:
				return Static.IN_FORT(dst) && (delta == 1 || delta == -1 || delta == 16 || delta == -16);
			case Static.PIECE_ADVISOR:
				return Static.IN_FORT(dst) && (delta == 15 || delta == -15 || delta == 17 || delta == -17);
			case Static.PIECE_BISHOP:
				return (delta == 30 || delta == -30 || delta == 34 || delta == -34)
						&& Static.HOME_HALF(dst, sdPlayer) && pcSquare[(src + dst) >> 1] == 0;
			case Static.PIECE_KNIGHT:
				int leg = Static.KNIGHT_LEG(src, dst);
				return leg != 0 && pcSquare[leg] == 0;
			case Static.PIECE_ROOK:
			case Static.PIECE_CANNON:
				int step;
				if (Static.RANK_Y(src) == Static.RANK_Y(dst))
				{
					step = delta < 0 ? -1 : 1;
				}
				else if (Static.FILE_X(src) == Static.FILE_X(dst))
				{
					step = delta < 0 ? -16 : 16;
				}
				else
				{
					return false;
				}
				int between = 0;
				for (int sq = src + step; sq != dst; sq += step)
				{
					if (pcSquare[sq] != 0)
					{
						between++;
					}
				}
				if (pc - selfTag == Static.PIECE_ROOK || pcSquare[dst] == 0)
				{
					return between == 0;
				}
				return between == 1;
			case Static.PIECE_PAWN:
				if (dst == Static.SQUARE_FORWARD(src, sdPlayer))
				{
					return true;
				}
				return !Static.HOME_HALF(src, sdPlayer) && (delta == 1 || delta == -1);
			default:
				return false;
		}
	}

	/******************************************************************************************************************/

	/**
	 * The position's score for the side to move.
	 */
	public final int evaluate()
	{
		return (sdPlayer == 0 ? vlRed - vlBlack : vlBlack - vlRed) + ADVANCED_VALUE;
	}

	/**
	 * 0 unless the current position, with the same side to move, has stood at least n times
	 * before since the last capture or null move. Otherwise 1, plus 2 when the side to move gave
	 * check with each of its moves since, plus 4 when the other side did.
	 */
	public final int repStatus(int n)
	{
		boolean selfSide = false, perpCheck = true, oppPerpCheck = true;
		for (int i = moveNum; i > 0; i--)
		{
			Move m = moveStack[i];
			if (m.mv == 0 || m.pcCaptured != 0)
			{
				break;
			}
			if (selfSide)
			{
				perpCheck = perpCheck && m.check;
				if (m.dwKey == gameZobr.dwKey)
				{
					n--;
					if (n <= 0)
					{
						return 1 + (perpCheck ? 2 : 0) + (oppPerpCheck ? 4 : 0);
					}
				}
			}
			else
			{
				oppPerpCheck = oppPerpCheck && m.check;
			}
			selfSide = !selfSide;
		}
		return 0;
	}

	/**
	 * The score for the side to move of a repetition code from repStatus: the perpetual checker
	 * loses (9801..9900 in size), otherwise it is a draw worth a little less than nothing to the
	 * side that began the search.
	 */
	public final int repValue(int code)
	{
		int vl = ((code & 2) != 0 ? distance - PERPETUAL_VALUE : 0)
				+ ((code & 4) != 0 ? PERPETUAL_VALUE - distance : 0);
		if (vl == 0)
		{
			return (distance & 1) == 0 ? -DRAW_VALUE : DRAW_VALUE;
		}
		return vl;
	}

	/******************************************************************************************************************/

	private static final int nextRandom()
	{
		// xorshift64
		randSeed ^= randSeed << 13;
		randSeed ^= randSeed >>> 7;
		randSeed ^= randSeed << 17;
		return (int) (randSeed >>> 32);
	}

	/**
	 * Material plus position value of a red piece of kind pt on file x, rank y. Symmetric left to
	 * right, so black's values come from the rotated square.
	 */
	private static final int pieceValue(int pt, int x, int y)
	{
		int adv = 12 - y;				// 0 on red's back rank, 9 on black's
		int dx = Math.abs(x - 7);		// 0 on the middle file
		switch (pt)
		{
			case Static.PIECE_KING:
				return (y == 12 ? 0 : (y == 11 ? -8 : -20)) - (dx == 0 ? 0 : 4);
			case Static.PIECE_ADVISOR:
				return 40 + (dx == 0 ? 4 : 0);
			case Static.PIECE_BISHOP:
				return 40 + (dx == 0 ? 4 : 0) - (dx == 4 ? 2 : 0);
			case Static.PIECE_KNIGHT:
				return 90 + (adv <= 7 ? adv * 3 : 21 - (adv - 7) * 10) - (dx == 4 ? 12 : 0)
						+ (dx <= 2 && adv >= 2 ? 4 : 0);
			case Static.PIECE_ROOK:
				return 200 + Math.min(adv, 6) * 2 + (dx == 0 ? 3 : 0) + (dx == 4 && adv == 0 ? -6 : 0);
			case Static.PIECE_CANNON:
				return 95 + (dx == 0 ? 6 : 0) + (adv >= 3 && adv <= 6 ? 2 : 0) - (adv == 9 ? 4 : 0);
			case Static.PIECE_PAWN:
				if (adv <= 4)
				{
					return 30 + (adv == 4 ? 4 : 0);
				}
				if (adv == 9)
				{
					return 45;
				}
				return 55 + (adv - 5) * 6 + (4 - dx) * 3;
			default:
				return 0;
		}
	}
}
