/*
 * Drop-down game menu shown as a dialog over GameActivity and tied to the menu button that opened
 * it. The constructor gives that button its pressed look and works out the menu's rectangle. An
 * item click, a touch outside the rectangle and the back key each dismiss the dialog and restore
 * the button's normal look. Each of the four items reports its own MENU_RESULT code through
 * dialogHandler, and the first item's label depends on gameType.
 */
package com.garrino.chess.egame.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopMenu extends Dialog {

    private Button btnMenu;
    /**
     * Menu rectangle in the dialog's touch coordinates, filled in by the constructor.
     */
    private int bound_x_from;
    private int bound_x_to;
    private int bound_y_from;
    private int bound_y_to;

    private Button btnNew;
    private Button btnAdjust;
    private Button btnSetting;
    private Button btnExit;

    private clickListener clickHandler = new clickListener();

    private GameActivity ga;
    private int gameType;

    public PopMenu(Context context, int gameType, Button btnMenu) {
        super(context, R.style.MyMenu);
        this.ga = (GameActivity) context;
        this.gameType = gameType;
        this.btnMenu = btnMenu;
        // The pressed background set here is undone by each close path in this class.
        AppUtil.setSmallBtnPressedBg(this.btnMenu);
        // The touch bounds come from LOCATION[POP_MENU], the same entry used to size the menu window
        // in inflateLayout. Both ends of each range count as inside.
        bound_x_from = AppStatic.LOCATION[AppStatic.POP_MENU][AppStatic.X];
        bound_x_to = bound_x_from + AppStatic.LOCATION[AppStatic.POP_MENU][AppStatic.WIDTH];
        bound_y_from = AppStatic.LOCATION[AppStatic.POP_MENU][AppStatic.Y];
        bound_y_to = bound_y_from + AppStatic.LOCATION[AppStatic.POP_MENU][AppStatic.HEIGHT];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflateLayout();
        setViewText();
        // Text is styled on the inflated tree before it becomes the content view, so the buttons
        // show their labels from the start.
        setContentView(v);
        AppUtil.setDialogFullScreen(this);
    }

    private View inflateLayout() {
        View v;
        v = ga.getLayoutInflater().inflate(R.layout.pop_menu, null);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.pop_menu_win);
        AppUtil.setViewLayoutParams(ll, AppStatic.POP_MENU, AppStatic.BOARD_PADDING);

        btnNew = (Button) v.findViewById(R.id.pop_menu_btn_new);
        btnAdjust = (Button) v.findViewById(R.id.pop_menu_btn_adjust);
        btnSetting = (Button) v.findViewById(R.id.pop_menu_btn_setting);
        btnExit = (Button) v.findViewById(R.id.pop_menu_btn_exit);

        btnNew.setOnClickListener(clickHandler);
        btnAdjust.setOnClickListener(clickHandler);
        btnSetting.setOnClickListener(clickHandler);
        btnExit.setOnClickListener(clickHandler);

        return v;
    }

    private void setViewText() {
        // gameType 1 gets the classic restart label, and any other value gets the endgame one.
        if (gameType == 1) {
            TextStyle.set(btnNew, TextStyle.BUTTON, R.string.menu_new_classic_re);
        } else {
            TextStyle.set(btnNew, TextStyle.BUTTON, R.string.menu_new_endgame_re);
        }
        TextStyle.set(btnAdjust, TextStyle.BUTTON, R.string.menu_adjust);
        TextStyle.set(btnSetting, TextStyle.BUTTON, R.string.menu_setting);
        TextStyle.set(btnExit, TextStyle.BUTTON, R.string.menu_mainpage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // a touch outside the menu area closes the menu
        if (x < bound_x_from || x > bound_x_to) {
            AppUtil.setSmallBtnNormalBg(btnMenu, true);
            dismiss();
        }
        if (y < bound_y_from || y > bound_y_to) {
            dismiss();
            AppUtil.setSmallBtnNormalBg(btnMenu, true);
        }

        // Every touch is consumed, whether it lands inside the rectangle or not.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back acts like an outside touch, while other keys go to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.setSmallBtnNormalBg(btnMenu, true);
            dismiss();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each item sends its own MENU_RESULT code to the activity. The menu then always closes
            // and restores the menu button.
            switch (v.getId()) {
                case R.id.pop_menu_btn_new:
                    ga.dialogHandler(Base.MENU_RESULT_NEW, null);
                    break;
                case R.id.pop_menu_btn_adjust:
                    ga.dialogHandler(Base.MENU_RESULT_ADJUST, null);
                    break;
                case R.id.pop_menu_btn_setting:
                    ga.dialogHandler(Base.MENU_RESULT_SETTING, null);
                    break;
                case R.id.pop_menu_btn_exit:
                    ga.dialogHandler(Base.MENU_RESULT_EXIT, null);
                    break;
            }
            dismiss();
            AppUtil.setSmallBtnNormalBg(btnMenu, true);
        }
    }
}
