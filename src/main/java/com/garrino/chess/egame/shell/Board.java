/*
 * A custom View that draws chess pieces from a private 256-entry copy of the game's square array
 * and converts between square indices and pixel positions. The rePaint methods copy GameData and
 * set an animation flag before invalidating, and onDraw draws from that copy. The location helpers
 * use the same spacing as drawing, mirrored through ROTATE_SQUARE when the board is reversed.
 */
package com.garrino.chess.egame.shell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.core.GameData;
import com.garrino.chess.egame.core.Static;

public final class Board extends View 
{
	private Paint paint;
	private boolean boardReversed = false, animating = false;	
	private byte[] pcSquare;
	/**
	 * This is the move whose destination square is treated specially while animating; for a
	 * take-back it holds the reversed move.
	 */
	private int lastMove;
	private int lastMVpcCaptured;
	
	public Board(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint = new Paint();
	}
		
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn until the first rePaint call loads data.
		if(pcSquare == null)
			super.onDraw(canvas);
		else
		{
			super.onDraw(canvas);			
			canvas.drawColor(0);
			drawChessPiece(canvas);
		}
	}
	
	private final void drawChessPiece(Canvas canvas)
	{
		float x = AppStatic.PIECE_X_OFFSET;
		float y = AppStatic.PIECE_Y_OFFSET;
		int sq, pc;
		int sqIdxLastMoveDst = Static.DST(lastMove);
		
		// ranks 3..12 and files 3..11 cover the playable squares
		for(int i=3; i<=12; i++) 
		{
			for(int j=3; j<=11; j++)
			{
				sq = boardReversed?(Static.ROTATE_SQUARE(Static.COORD_XY(j, i))):Static.COORD_XY(j, i);
				pc = pcSquare[sq];
				
				// While animating, the destination square shows the piece captured there instead
				// of the moved piece; for a take-back that value is 0, so the square is empty.
				if(sq == sqIdxLastMoveDst && animating == true)
					pc = lastMVpcCaptured;
				
				if(pc != 0)
					canvas.drawBitmap(AppStatic.getPiece(pc), (int)x, (int)y, paint);
				
				// Columns step by PIECE_DELTA minus a tenth of ratio, and rows step by PIECE_DELTA
				// minus ratio. getSquareLocRelativeToBoard uses the same steps, so its positions
				// match the drawn bitmaps.
				x += AppStatic.PIECE_DELTA - AppStatic.ratio * 0.1f;
			}
			x = AppStatic.PIECE_X_OFFSET;
			y += AppStatic.PIECE_DELTA - AppStatic.ratio;
		}
    }
	
	public final void getSquareLocRelativeToBoard(int[] tempLoc, int sq)
	{
		int sqIdx = boardReversed?(Static.ROTATE_SQUARE(sq)):sq;
		int sqX = Static.FILE_X(sqIdx);
		int sqY = Static.RANK_Y(sqIdx);

		// For example, an unreversed square with file 5 and rank 3 lands at x = PIECE_X_OFFSET + 2
		// * (PIECE_DELTA - ratio * 0.1) and y = PIECE_Y_OFFSET.
		tempLoc[0] = (int)(AppStatic.PIECE_X_OFFSET + (sqX - 3) * (AppStatic.PIECE_DELTA - AppStatic.ratio * 0.1f));
		tempLoc[1] = (int)(AppStatic.PIECE_Y_OFFSET + (sqY - 3) * (AppStatic.PIECE_DELTA - AppStatic.ratio));	
	}
	
	public final void getSquareLocRelativeToScreen(int[] tempLoc, int sq)
	{
		getSquareLocRelativeToBoard(tempLoc, sq);
		// Adds the board's screen origin, the GAME_BOARD entry of LOCATION.
		tempLoc[0] += AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.X];
		tempLoc[1] += AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.Y];		
	}
	
	public int getSelectedSqIdx(float touchPointX, float touchPointY)
	{
		float outBoardLXFrontX = AppStatic.PIECE_X_OFFSET;
		float outBoardLXBackX = outBoardLXFrontX + AppStatic.PIECE_BOUND_X; 
		float outBoardLYFrontY = AppStatic.PIECE_Y_OFFSET;
		float outBoardLYBackY = outBoardLYFrontY + AppStatic.PIECE_BOUND_Y;
		
		if(touchPointX < outBoardLXFrontX || touchPointX > outBoardLXBackX || touchPointY < outBoardLYFrontY ||
		touchPointY > outBoardLYBackY) 
			return -1;    	//out of board
		else 
		{
			// Here a cell is a full PIECE_DELTA wide, so a touch 2.5 deltas right of the offset
			// gives lx = 2 + 3 = 5.
			int lx = (int)((touchPointX - outBoardLXFrontX) / AppStatic.PIECE_DELTA) + 3;
			int ly = (int)((touchPointY - outBoardLYFrontY) / AppStatic.PIECE_DELTA) + 3;
			int sq = Static.COORD_XY(lx, ly);
			// When the board is reversed, rotating back turns the screen cell into the game's
			// square index.
			return boardReversed?(Static.ROTATE_SQUARE(sq)):sq;
		}
	}
	
	private void loadData(GameData game, boolean takeback)
	{
		if(pcSquare == null)
			pcSquare = new byte[256];       		
		
		// All 256 entries are copied, so later changes to the game do not show until the next
		// rePaint.
		for(int i=0; i<256; i++)
			pcSquare[i] = game.pcSquare[i];
		
		lastMove = takeback?Static.REVERSE_MOVE(game.getTakebackMV()):game.getLastMV();
		lastMVpcCaptured = takeback?0:game.getCaptured();
	}
	
	public final void rePaintNormalAnim(GameData game)
	{
		animating = true;
		loadData(game, false);
		invalidate();
	}
	
	public final void rePaintTakebackAnim(GameData game)
	{
		animating = true;
		loadData(game, true);
		invalidate();
	}
	
	public final void rePaintNormalNoAnim(GameData game)
	{
		animating = false;
		loadData(game, false);
		invalidate();
	}
	
	/**
	 * This redraws from the last loaded copy without reading the game again.
	 */
	public final void rePaintOldDataNoAnim()
	{
		animating = false;
		invalidate();
	}
	
	public final void setBoardOrientation(boolean boardReversed)
	{
		// This does not invalidate; the new orientation shows on the next draw.
		this.boardReversed = boardReversed;
	}
}
