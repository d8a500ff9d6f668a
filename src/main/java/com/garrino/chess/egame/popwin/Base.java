/*
 * Abstract full-screen dialog with a cancel and a confirm button, plus the byte codes its
 * subclasses pass back to activity handlers. onCreate runs a fixed sequence: inflateLayout, then,
 * only if that returned a view, setViewText, setContentView and the wiring of both buttons to one
 * shared listener. That listener plays the button sound when enabled and routes each click to
 * cancelClicked or confirmClicked.
 */
package com.garrino.chess.egame.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.R;

public abstract class Base extends Dialog
{
	public static final byte WARNING_TYPE_EXIT_GAME = 0;	
	public static final byte WARNING_TYPE_RETURN_MAINPAGE = 1;
	public static final byte WARNING_TYPE_CONTINUE_ENDGAME = 2;
	public static final byte WARNING_TYPE_CONTINUE_CLASSIC = 3;
	public static final byte WARNING_TYPE_ABOUT = 4;
	
	/**
	 * Result codes sit in their own tens (10s, 20s, 30s), apart from the 0-based warning types.
	 */
	public static final byte WARNING_RESULT_EXIT_GAME_CONFIRMED = 10;
	public static final byte WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED = 11;
	public static final byte WARNING_RESULT_CONTINUE_ENDGAME_CONFIRMED = 12;
	public static final byte WARNING_RESULT_CONTINUE_ENDGAME_REJECTED = 13;
	public static final byte WARNING_RESULT_CONTINUE_CLASSIC_CONFIRMED = 14;
	public static final byte WARNING_RESULT_CONTINUE_CLASSIC_REJECTED = 15;	
	
	public static final byte MENU_RESULT_NEW = 20;
	public static final byte MENU_RESULT_ADJUST = 21;
	public static final byte MENU_RESULT_SETTING = 22;	
	public static final byte MENU_RESULT_EXIT = 23;		

	public static final byte NEW_RESULT = 30;
	public static final byte ADJUST_RESULT = 31;
	public static final byte ENDGAME_CHOOSER_RESULT = 32;		
	
	protected Button btnCancel = null;
	protected Button btnConfirm = null;
	
	private cancelConfirmclickListener baseListener = new cancelConfirmclickListener();
	
	protected View layout = null ;
	
	public Base(Context context)
	{
		super(context, R.style.MyDialog);
	}
	
	/**
	 * Tells the two buttons apart by view id, so btnCancel and btnConfirm must both be non-null
	 * whenever a click arrives here.
	 */
	class cancelConfirmclickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (AppStatic.gameSound)
				AppStatic.playSound(AppStatic.btnSound, 1.0f, 1, 0, 1.0f);
			if (v.getId() == btnCancel.getId())
			{
				cancelClicked();
			}
			else if (v.getId() == btnConfirm.getId())
			{
				confirmClicked();
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Subclasses must assign btnCancel and btnConfirm inside inflateLayout, because
		// setCancelConfirmListener reads them right after; a null button is simply left without a
		// listener.
		layout = inflateLayout();
		if (layout != null)
		{
			setViewText();
			setContentView(layout);	
			setCancelConfirmListener();
		}
		AppUtil.setDialogFullScreen(this);
	}	
	
	abstract protected View inflateLayout();
	
	abstract protected void setViewText();
	
	abstract protected void cancelClicked();
	
	abstract protected void confirmClicked();	
	
	private void setCancelConfirmListener()
	{
		if (btnCancel != null) btnCancel.setOnClickListener(baseListener);
		if (btnConfirm != null) btnConfirm.setOnClickListener(baseListener);
	}	
}
