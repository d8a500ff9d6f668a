/*
 * A yes/no warning dialog whose texts and results depend on a type code fixed at construction:
 * continue a saved classic or endgame game, exit the app, or return to the main page.
 * inflateLayout binds the two titles and the two buttons, setViewText fills them for the type, and
 * the click handlers report the outcome to the host's dialogHandler before closing. The host must
 * match the type: return-to-main-page casts it to GameActivity, and the other three types cast it
 * to MainActivity.
 */
package com.garrino.chess.egame.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.MainActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopWarning extends Base
{
	private Activity context;
	/**
	 * This starts at 0, but the constructor overwrites it with the caller's code.
	 */
	private byte type = 0;	
	private TextView title1, title2;
	
	public PopWarning(Context context, byte type)
	{
		super(context);
		
		// This throws ClassCastException unless the context is an Activity, which inflateLayout
		// needs for getLayoutInflater.
		this.context = (Activity)context;
		this.type = type;
	}
		
	@Override
	public View inflateLayout()
	{
		View popView = context.getLayoutInflater().inflate(R.layout.pop_warning, null); 
		LinearLayout winLayout = (LinearLayout)popView.findViewById(R.id.pop_warning_win);
		AppUtil.setViewLayoutParams(winLayout, AppStatic.POP_WARNNING, AppStatic.BOARD_INNER_PADDING+AppStatic.BOARD_PADDING);
		title1 = (TextView)popView.findViewById(R.id.pop_warning_title1);
		title2 = (TextView)popView.findViewById(R.id.pop_warning_title2);
		// These assign the inherited button fields, so setViewText can style them after inflation.
		btnCancel = (Button)popView.findViewById(R.id.pop_warning_cancel);
		btnConfirm = (Button)popView.findViewById(R.id.pop_warning_confirm);
		
		return popView;
	}
	
	@Override
	protected void cancelClicked()
	{		
		// Only the two continue prompts report a cancel, as a rejection. The others just close.
		if(type == Base.WARNING_TYPE_CONTINUE_CLASSIC)
			((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_CLASSIC_REJECTED, null);	
		
		if(type == Base.WARNING_TYPE_CONTINUE_ENDGAME)
			((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_ENDGAME_REJECTED, null);
		
		dismiss();
	}
	
	@Override
	protected void confirmClicked()
	{		
		// Each type sends its own confirmation. Any other type only closes.
		switch(type)
		{
			case Base.WARNING_TYPE_EXIT_GAME:
				((MainActivity)context).dialogHandler(Base.WARNING_RESULT_EXIT_GAME_CONFIRMED, null);
				break;			
			case Base.WARNING_TYPE_RETURN_MAINPAGE:
				((GameActivity)context).dialogHandler(Base.WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED, null);
				break;
			case Base.WARNING_TYPE_CONTINUE_ENDGAME:
				((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_ENDGAME_CONFIRMED, null);
				break;			
			case Base.WARNING_TYPE_CONTINUE_CLASSIC:
				((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_CLASSIC_CONFIRMED, null);
				break;
		}
		
		dismiss();
	}	
	
	@Override
	protected void setViewText()
	{
		// title2 is set only for the two continue types; for exit and return-to-main-page it is
		// left untouched.
		if(type == Base.WARNING_TYPE_CONTINUE_CLASSIC || type == Base.WARNING_TYPE_CONTINUE_ENDGAME)		//classic or puzzles
		{
			TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.warning_btn_drop);
			TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.warning_btn_continue);
			
			TextStyle.set(title2, TextStyle.TITLE, R.string.warning_title_continue);
			
			if(type == Base.WARNING_TYPE_CONTINUE_CLASSIC)
				TextStyle.set(title1, TextStyle.TITLE, R.string.warning_title_classic_found);
			else 
				TextStyle.set(title1, TextStyle.TITLE, R.string.warning_title_endgame_found);							
		}
		else if(type == Base.WARNING_TYPE_EXIT_GAME || type == Base.WARNING_TYPE_RETURN_MAINPAGE)			//exit app or return mainpage
		{
			// Exit and return share the generic cancel/confirm labels; only title1 differs between
			// them.
			TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
			TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);		
			
			if(type == Base.WARNING_TYPE_EXIT_GAME)
				TextStyle.set(title1, TextStyle.TITLE, R.string.warning_title_exit_game);
			else
				TextStyle.set(title1, TextStyle.TITLE, R.string.warning_title_return_mainpage);
		}
		else
		{
			// An unknown type has no texts to show, so the dialog closes itself while its text is
			// being set.
			dismiss();
		}
	}
}
