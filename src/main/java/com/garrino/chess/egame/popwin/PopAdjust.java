/*
 * Two-option adjust dialog for the AI level and the hint level, built on Chooser. Both lists show
 * levels 0 to 5, except when gameType is 2, where the hint list offers only levels 3 to 5. There
 * the stored hint index is the level minus 3, and confirm adds 3 back before passing a ReturnData
 * with ADJUST_RESULT to GameActivity.dialogHandler.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.util.Log;

import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopAdjust extends Chooser
{
	private int defaultAILevel;
	private int defaultHintLevel;
	private int gameType;
	private GameActivity ga;

	public PopAdjust (Context context, int gameType, int defaultAILevel, int defaultHintLevel)
	{
		//两个可选项
		super(context, 2);
		// The context must be a GameActivity, since confirm reports through it.
		ga = (GameActivity)context;
		this.gameType = gameType;
		this.defaultAILevel = defaultAILevel;
		// In endgames the hint level is raised to at least 3, so its initial choice is never below
		// level 3 there.
		if (gameType == 2 && defaultHintLevel < 3)
			this.defaultHintLevel= 3;
		else
			this.defaultHintLevel= defaultHintLevel;
	}

	protected void initChooserData()
	{	
		cBtnState = new int[]{ this.defaultAILevel, this.defaultHintLevel };		
		// 残局模式下提示级别只能从3级开始选择
		if  (gameType == 2)
		{
			// Converts the level to a list index; e.g. hint level 4 becomes index 1, which maps to
			// ai_level4 in the shortened row.
			cBtnState[1] = cBtnState[1] - 3;
			cBtnStateStringId = new int[][]
			                {
							    {R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3, R.string.ai_level4,R.string.ai_level5} ,
								{R.string.ai_level3, R.string.ai_level4, R.string.ai_level5} 
							};				
		}
		else
		{
			cBtnStateStringId = new int[][]
			                {
							    {R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3, R.string.ai_level4,R.string.ai_level5} ,
								{R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3, R.string.ai_level4,R.string.ai_level5}
							};	
		}
	}

	protected void setViewText()
	{
		TextStyle.set(title, TextStyle.TITLE, R.string.adjust_title);
		TextStyle.set(lables[0], TextStyle.LABEL, R.string.adjust_ai_level);
		TextStyle.set(lables[1], TextStyle.LABEL, R.string.adjust_hint_level);
		TextStyle.set(cBtn[0], TextStyle.BUTTON);
		TextStyle.set(cBtn[1], TextStyle.BUTTON);		
		TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
		TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);		
	}

	protected void cancelClicked()
	{
		this.dismiss();
	}

	protected void confirmClicked()
	{
		ReturnData rd = new ReturnData();
		// The AI row starts at level 0, so its index is already the level.
		rd.AILevel =cBtnState[0];
		Log.e("Adjust", "ailevel = " + rd.AILevel);
		// Example: picking ai_level5 (index 2) in an endgame returns hint level 5.
		if (gameType == 2)
			rd.hintLevel = cBtnState[1] + 3;
		else
			rd.hintLevel = cBtnState[1];
		ga.dialogHandler(Base.ADJUST_RESULT, rd);
		this.dismiss();
	}
}
