/*
 * Dialog built on Base that shows a gift panel with a single image button. Tapping the button
 * closes the dialog and then, for btn_get_gift, asks MainActivity to set up gift data from the
 * Config tip, back and score amounts. It also stores the current date string as the login time
 * through Prefs. The confirm, cancel and text hooks from Base do nothing here.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.MainActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.util.Config;
import com.garrino.chess.egame.util.Prefs;
import com.garrino.chess.egame.util.TimeUtil;

public class PopGift extends Base {
    private MainActivity context;
    private Prefs prefs;

    public PopGift(Context context) {
        super(context);
        // The cast means the dialog must be created from a MainActivity, which provides the
        // inflater and initGiftData.
        this.context = (MainActivity) context;
        prefs = new Prefs(context);
    }

    private void getGift() {
        context.initGiftData(Config.GIFT_TIP_TIMES, Config.GIFT_BACK_TIMES, Config.GIFT_SCORES);
        prefs.saveLoginTime(TimeUtil.getCurrDateStr());
    }

    @Override
    protected void confirmClicked() {

    }

    @Override
    protected void cancelClicked() {

    }

    @Override
    protected View inflateLayout() {
        View v = context.getLayoutInflater().inflate(R.layout.pop_gift, null);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.pop_gift);
        AppUtil.setViewLayoutParams(ll, AppStatic.POP_GIFT, AppStatic.BOARD_INNER_PADDING + AppStatic.BOARD_PADDING);
        ImageButton btn = (ImageButton) v.findViewById(R.id.btn_get_gift);
        AppUtil.setViewLayoutParams(btn, AppStatic.GIFT_BTN);
        btn.setOnClickListener(new clickListener());
        return v;
    }

    @Override
    protected void setViewText() {

    }

    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog closes on any click before the id is checked.
            dismiss();

            switch (v.getId()) {
                case R.id.btn_get_gift:
                    getGift();
                    break;
            }
        }
    }
}
