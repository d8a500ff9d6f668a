/*
 * Center-aligned TextView that carries an integer return key; Chooser's list adapter sets it to
 * the row position, and its click listener reads it back to know which option was tapped.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public final class ListViewLabel extends TextView
{
	private int returnKey;

	public ListViewLabel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
	}
	
	public ListViewLabel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);		
	}
	
	public ListViewLabel(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);		
	}
	
	public void setReturnKey(int key)
	{
		returnKey = key;
	}	
	
	public int getReturnKey()
	{
		return returnKey;
	}
}
