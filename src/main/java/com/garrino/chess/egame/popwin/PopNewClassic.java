/*
 * New-game dialog for a classic game, built on Chooser, with three option buttons: the player's
 * side, the AI level and the hint level. initChooserData turns the constructor's defaults into
 * button states and the string ids each state shows. Confirm turns the states back into a
 * ReturnData sent as NEW_RESULT. Cancel and back behave alike, leaving for the main page only when
 * the dialog is not a re-init.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.view.KeyEvent;

import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopNewClassic extends Chooser {
    private GameActivity ga;
    /**
     * True when the dialog is reopened for a restart. It selects the restart title and keeps
     * cancel and back from leaving the game screen.
     */
    private boolean reInit;

    private int defaultSdHuman;
    private int defaultAILevel;
    private int defaultHintLevel;

    public PopNewClassic(Context context, boolean reInit, int defaultSdHuman, int defaultAILevel, int defaultHintLevel) {
        super(context, 3);
        this.ga = (GameActivity) context;
        this.reInit = reInit;

        this.defaultSdHuman = defaultSdHuman;
        this.defaultAILevel = defaultAILevel;
        this.defaultHintLevel = defaultHintLevel;
    }

    @Override
    protected void initChooserData() {
        // The side state reverses the value: defaultSdHuman 1 becomes state 0 (new_side_red), and
        // any other value becomes state 1. confirmClicked maps state 0 back to 1. Both level
        // states index the six ai_level strings directly, from 0 to 5.
        cBtnState = new int[] { (defaultSdHuman == 1 ? 0 : 1), defaultAILevel, defaultHintLevel };

        cBtnStateStringId = new int[][] {
                { R.string.new_side_red, R.string.new_side_black },
                { R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3,
                        R.string.ai_level4, R.string.ai_level5 },
                { R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3,
                        R.string.ai_level4, R.string.ai_level5 },
        };
    }

    @Override
    protected void setViewText() {
        if (reInit) {
            TextStyle.set(title, TextStyle.TITLE, R.string.new_title_classic_re);
        } else {
            TextStyle.set(title, TextStyle.TITLE, R.string.new_title_classic);
        }

        TextStyle.set(lables[0], TextStyle.LABEL, R.string.new_ai_side);
        TextStyle.set(lables[1], TextStyle.LABEL, R.string.new_ai_level);
        TextStyle.set(lables[2], TextStyle.LABEL, R.string.new_hint_level);

        TextStyle.set(cBtn[0], TextStyle.BUTTON);
        TextStyle.set(cBtn[1], TextStyle.BUTTON);
        TextStyle.set(cBtn[2], TextStyle.BUTTON);

        TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
        TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);
    }

    @Override
    protected void cancelClicked() {
        // Only a first-time dialog leaves the game screen on cancel. A re-init dialog just closes.
        if (!reInit) {
            ga.dialogHandler(Base.WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED, null);
        }
        dismiss();
    }

    @Override
    protected void confirmClicked() {
        ReturnData data = new ReturnData();
        data.sdHuman = (cBtnState[0] == 0 ? 1 : 0);
        data.AILevel = cBtnState[1];
        data.hintLevel = cBtnState[2];
        ga.dialogHandler(Base.NEW_RESULT, data);
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back does exactly what cancelClicked does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!reInit) {
                ga.dialogHandler(Base.WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED, null);
            }
            dismiss();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
