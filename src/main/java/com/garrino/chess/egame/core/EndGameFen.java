package com.garrino.chess.egame.core;

/**
 * Endgame positions, FEN[volume][level]: 16 volumes of 256 levels, red to move with the human
 * playing red. The table is filled in turn from a few composed won endgames, each also played
 * mirrored left to right.
 */
public final class EndGameFen
{
	private static final String[] POSITIONS = {
		"4k4/9/9/9/9/9/9/9/9/3K4R w",        // rook against a lone king
		"3ak4/9/9/9/9/9/9/9/9/3K4R w",       // rook against king and advisor
		"2b1k4/9/9/9/9/9/9/9/9/3K4R w",      // rook against king and bishop
		"4k4/9/9/9/9/9/9/9/4N4/3K1R3 w",     // rook and knight against a lone king
		"4k4/9/9/9/9/9/9/9/9/2CK1R3 w",      // rook and cannon against a lone king
		"3aka3/9/9/9/9/9/9/9/R8/3K4R w",     // two rooks against king and two advisors
		"3k5/9/9/9/9/9/9/9/9/4K3R w",        // rook against a lone king in the corner
	};

	public static final String[][] FEN = new String[16][256];

	static
	{
		for (int volume = 0; volume < FEN.length; volume++)
		{
			for (int level = 0; level < FEN[volume].length; level++)
			{
				int i = (volume * 256 + level) % (POSITIONS.length * 2);
				String fen = POSITIONS[i / 2];
				FEN[volume][level] = (i % 2 == 0) ? fen : mirror(fen);
			}
		}
	}

	private static String mirror(String fen)
	{
		String[] parts = fen.split(" ");
		String[] ranks = parts[0].split("/");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ranks.length; i++)
		{
			if (i > 0)
				sb.append('/');
			sb.append(new StringBuilder(ranks[i]).reverse());
		}
		return sb.append(' ').append(parts[1]).toString();
	}
}
