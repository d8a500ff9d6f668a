/*
 * A shop popup that offers three paid items (hint, take-back and all), each behind an image
 * button. A click closes the popup and asks the host GameActivity to pay coins for that item's
 * type. inflateLayout inflates the layout and sizes it from AppStatic entries. The text hook and
 * the cancel/confirm hooks have no body.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.util.Config;

public class PopShop extends Base
{
	private GameActivity context;
	
	public PopShop(Context c)
	{
		super(c);
		
		// The Context passed in must be a GameActivity; any other activity fails this cast.
		context = (GameActivity)c;
	}
	
	@Override
	protected View inflateLayout()
	{
		View popView = context.getLayoutInflater().inflate(R.layout.pop_shop, null); 

		LinearLayout layout = (LinearLayout)popView.findViewById(R.id.pop_shop);
		AppUtil.setViewLayoutParams(layout, AppStatic.POP_GIFT, AppStatic.BOARD_INNER_PADDING+AppStatic.BOARD_PADDING);

		ImageButton hintBtn = (ImageButton)popView.findViewById(R.id.btn_pay_hint);
		AppUtil.setViewLayoutParams(hintBtn, AppStatic.PAY_BTN_HINT);
		// Each button gets its own listener instance, but all of them share the same dispatch by
		// view id.
		hintBtn.setOnClickListener(new clickListener());
		
		ImageButton backBtn = (ImageButton)popView.findViewById(R.id.btn_pay_back);
		AppUtil.setViewLayoutParams(backBtn, AppStatic.PAY_BTN_BACK);		
		backBtn.setOnClickListener(new clickListener());
		
		ImageButton allBtn = (ImageButton)popView.findViewById(R.id.btn_pay_all);
		AppUtil.setViewLayoutParams(allBtn, AppStatic.PAY_BTN_ALL);
		allBtn.setOnClickListener(new clickListener());
		
		return popView;
	}

	@Override
	protected void setViewText()
	{	
	}

	@Override
	protected void cancelClicked()
	{	
	}

	@Override
	protected void confirmClicked()
	{	
	}
	
	class clickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// The popup closes before the switch runs, so a view id that matches no case still
			// closes it.
			dismiss();

			switch(v.getId())
			{
				// Each button id maps to one Config type, which is passed to onPayCoins.
				case R.id.btn_pay_hint:
					context.onPayCoins(Config.TYPE_HINT);
					break;
				case R.id.btn_pay_back:
					context.onPayCoins(Config.TYPE_BACK);
					break;
				case R.id.btn_pay_all:
					context.onPayCoins(Config.TYPE_ALL);
					break;	
			}
		}
	}
}
