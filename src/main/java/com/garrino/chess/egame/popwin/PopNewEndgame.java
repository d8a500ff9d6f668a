/*
 * New-game dialog for an endgame, built on Chooser, with two option buttons for the AI level and
 * the hint level and no side choice. The hint level is stored offset by three, so its button
 * cycles over three entries. Confirm removes the offset before sending NEW_RESULT. Cancel and back
 * leave for the main page only when the dialog is not a re-init.
 */
package com.garrino.chess.egame.popwin;

import android.content.Context;
import android.view.KeyEvent;

import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

public final class PopNewEndgame extends Chooser {
    private GameActivity ga;
    /**
     * True when the dialog is reopened for a restart. It selects the restart title and keeps
     * cancel and back from leaving the game screen.
     */
    private boolean reInit;

    private int defaultAILevel;
    private int defaultHintLevel;

    public PopNewEndgame(Context context, boolean reInit, int defaultAILevel, int defaultHintLevel) {
        super(context, 2);
        this.ga = (GameActivity) context;
        this.reInit = reInit;

        this.defaultAILevel = defaultAILevel;
        // endgames offer hint levels 3 and up only
        if (defaultHintLevel < 3) {
            this.defaultHintLevel = 3;
        } else {
            this.defaultHintLevel = defaultHintLevel;
        }
    }

    @Override
    protected void initChooserData() {
        // Hint state is the level minus 3. A default of 4 gives state 1 and the string ai_level4,
        // while a default of 1 is first raised to 3 and gives state 0.
        cBtnState = new int[] { defaultAILevel, defaultHintLevel - 3 };

        cBtnStateStringId = new int[][] {
                { R.string.ai_level0, R.string.ai_level1, R.string.ai_level2, R.string.ai_level3,
                        R.string.ai_level4, R.string.ai_level5, },
                { R.string.ai_level3, R.string.ai_level4, R.string.ai_level5 }, };
    }

    @Override
    protected void setViewText() {
        if (reInit) {
            TextStyle.set(title, TextStyle.TITLE, R.string.new_title_endgame_re);
        } else {
            TextStyle.set(title, TextStyle.TITLE, R.string.new_title_endgame);
        }

        TextStyle.set(lables[0], TextStyle.LABEL, R.string.new_ai_level);
        TextStyle.set(lables[1], TextStyle.LABEL, R.string.new_hint_level);

        TextStyle.set(cBtn[0], TextStyle.BUTTON);
        TextStyle.set(cBtn[1], TextStyle.BUTTON);

        TextStyle.set(btnCancel, TextStyle.BUTTON, R.string.window_btn_cancel);
        TextStyle.set(btnConfirm, TextStyle.BUTTON, R.string.window_btn_confirm);
    }

    @Override
    protected void cancelClicked() {
        if (!reInit) {
            ga.dialogHandler(Base.WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED, null);
        }
        dismiss();
    }

    @Override
    protected void confirmClicked() {
        ReturnData data = new ReturnData();
        data.AILevel = cBtnState[0];
        // Adding 3 back turns states 0 to 2 into hint levels 3 to 5.
        data.hintLevel = cBtnState[1] + 3;
        ga.dialogHandler(Base.NEW_RESULT, data);
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As with cancel, only a first-time dialog leaves the game screen before closing.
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
