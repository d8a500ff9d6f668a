/*
 * Dialog with six styled info lines and cancel and confirm buttons, sized from the
 * POP_ENDGAME_CHOOSER layout row. The type given at construction only affects cancel. For the
 * continue-classic and continue-endgame types, cancel reports the matching rejected code to
 * MainActivity.dialogHandler before dismissing, while confirm just dismisses.
 */
package com.garrino.chess.egame.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.MainActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopAbout extends Base
{
	/**
	 * One of Base's WARNING_TYPE codes; any type other than the two continue types makes cancel a
	 * plain dismiss.
	 */
	private byte type = 0;
	private Activity context;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	private TextView title4;	
	private TextView title5;
	private TextView title6;
	
	/**
	 * The context must be an Activity, and for the two continue types a MainActivity, since
	 * cancelClicked casts to it.
	 */
	public PopAbout (Context context, byte type)
	{
		super(context);
		this.context = (Activity)context;
		this.type = type;
	}

	public View inflateLayout()
	{
		View layout = context.getLayoutInflater().inflate(R.layout.pop_about, null);
		AppUtil.setViewLayoutParams(layout.findViewById(R.id.pop_about_win), AppStatic.POP_ENDGAME_CHOOSER,
						  AppStatic.BOARD_INNER_PADDING + AppStatic.BOARD_PADDING);
		title1 = (TextView)layout.findViewById(R.id.pop_about_title1);
		title2 = (TextView)layout.findViewById(R.id.pop_about_title2);
		title3 = (TextView)layout.findViewById(R.id.pop_about_title3);		
		title4 = (TextView)layout.findViewById(R.id.pop_about_title4);
		title5 = (TextView)layout.findViewById(R.id.pop_about_title5);		
		title6 = (TextView)layout.findViewById(R.id.pop_about_title6);
		
		btnCancel = (Button)layout.findViewById(R.id.pop_about_cancel);
		btnConfirm = (Button)layout.findViewById(R.id.pop_about_confirm);				
		return layout;
	}

	protected void cancelClicked()
	{
		if (type == Base.WARNING_TYPE_CONTINUE_CLASSIC)	
			((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_CLASSIC_REJECTED, null);
		if (type == Base.WARNING_TYPE_CONTINUE_ENDGAME)	
			((MainActivity)context).dialogHandler(Base.WARNING_RESULT_CONTINUE_ENDGAME_REJECTED, null);
		this.dismiss();
	}

	/**
	 * Unlike cancel, confirm sends no result code for any type.
	 */
	protected void confirmClicked()
	{
		this.dismiss();		
	}
	
	/**
	 * Runs from Base.onCreate after inflateLayout, once all eight views have been looked up.
	 */
	protected void setViewText()
	{
		TextStyle.set(title1, TextStyle.INFO, R.string.about_title_1);
		TextStyle.set(title2, TextStyle.INFO, R.string.about_title_2);
		TextStyle.set(title3, TextStyle.INFO, R.string.about_title_3);		
		TextStyle.set(title4, TextStyle.INFO, R.string.about_title_4);
		TextStyle.set(title5, TextStyle.INFO, R.string.about_title_5);
		TextStyle.set(title6, TextStyle.INFO, R.string.about_title_6);
		TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
		TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);
	}	
}
