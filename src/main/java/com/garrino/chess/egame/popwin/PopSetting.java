/*
 * A dialog with three on/off rows for background music, game sound and animation, built on Chooser
 * with three rows. It turns the constructor's booleans into button states. On confirm it writes
 * the chosen states back through AppUtil.updateOtherPreference; cancel closes without saving.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;

import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopSetting extends Chooser
{
	private boolean bgMusic, gameSound, animation;
	private Context context;
	
	public PopSetting(Context cx, boolean music, boolean sound, boolean anim)
	{
		super(cx, 3);
		
		context = cx;
		bgMusic = music;
		gameSound = sound;
		animation = anim;
	}
	
	@Override
	protected void initChooserData()
	{
		// State 0 picks the first string of each pair (setting_on), so true maps to 0 and false to
		// 1. For example, music on, sound off and animation on gives {0, 1, 0}.
		cBtnState = new int[] { bgMusic?0:1, gameSound?0:1, animation?0:1 };
		
		cBtnStateStringId = new int[][] 
		{
			{R.string.setting_on, R.string.setting_off}, 
			{R.string.setting_on, R.string.setting_off},
			{R.string.setting_on, R.string.setting_off}
		};
	}
	
	@Override
	protected void setViewText()
	{
		TextStyle.set(title, TextStyle.TITLE, R.string.setting_title);
		
		TextStyle.set(lables[0], TextStyle.LABEL, R.string.setting_bg_sound);
		TextStyle.set(lables[1], TextStyle.LABEL, R.string.setting_game_sound);
		TextStyle.set(lables[2], TextStyle.LABEL, R.string.setting_game_animation);
		
		TextStyle.set(cBtn[0], TextStyle.BUTTON);
		TextStyle.set(cBtn[1], TextStyle.BUTTON);
		TextStyle.set(cBtn[2], TextStyle.BUTTON);
		
		TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
		TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);
	}

	@Override
	protected void cancelClicked()
	{
		dismiss();
	}

	@Override
	protected void confirmClicked()
	{
		// This undoes the mapping of initChooserData: only state 0 counts as enabled.
		AppUtil.updateOtherPreference(context, cBtnState[0]==0, cBtnState[1]==0, cBtnState[2]==0);		
		dismiss();
	}
}
