/*
 * Full-screen dialog for picking an endgame set and then a level in that set. Sixteen sets appear
 * four at a time across four wrapping pages of set buttons. Choosing a set fills the list below
 * with its 225 levels and a win count, and tapping a level hands the set and level indices to
 * MainActivity. movePage relabels the buttons and clears the list, while setSelected highlights a
 * set and calls loadListView. Both depend on selectedSetIdx, pageIdx and the shared adapterData
 * list, and sets past AppStatic.ongoingSetIdx are refused with a toast.
 */
package com.garrino.chess.egame.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.MainActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

import java.util.ArrayList;

public final class PopEndgameChooser extends Dialog {
    /**
     * Four pages of four set buttons give the 16 sets that numToCNChar names, indices 0 to 15.
     */
    private static final int PAGE_COUNT = 4;
    private static final int SET_PER_PAGE = 4;

    private MainActivity ma;

    /**
     * Index of the highlighted set across all pages, 0 to 15, while pageIdx is the page on screen,
     * 0 to 3.
     */
    private int selectedSetIdx;
    private int pageIdx;

    private listAdapter adapter = null;
    /**
     * Each loadListView builds a new adapter over this one list, so clearing the list and
     * notifying the adapter empties the view.
     */
    private ArrayList<Boolean> adapterData = new ArrayList<Boolean>();

    private TextView info;
    private ListView lv;
    private Button[] btnSet = new Button[SET_PER_PAGE];

    private BtnListener btnListener = new BtnListener();

    public PopEndgameChooser(Context context) {
        super(context, R.style.MyDialog);
        // The cast means the dialog must be created from a MainActivity, which supplies the
        // inflater, sounds, toasts and the result handoff.
        ma = (MainActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateChooserLayout();
        AppUtil.setDialogFullScreen(this);
    }

    private void inflateChooserLayout() {
        setContentView(R.layout.pop_eg_chooser);
        LinearLayout ll = (LinearLayout) findViewById(R.id.pop_eg_chooser_win);
        AppUtil.setViewLayoutParams(ll, AppStatic.POP_ENDGAME_CHOOSER, AppStatic.BOARD_PADDING + AppStatic.BOARD_INNER_PADDING);

        btnSet[0] = (Button) findViewById(R.id.pop_eg_chooser_btn0);
        btnSet[1] = (Button) findViewById(R.id.pop_eg_chooser_btn1);
        btnSet[2] = (Button) findViewById(R.id.pop_eg_chooser_btn2);
        btnSet[3] = (Button) findViewById(R.id.pop_eg_chooser_btn3);

        lv = (ListView) findViewById(R.id.pop_eg_chooser_listview);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean touched = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    touched = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    if (touched) {
                        touched = false;

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        info = (TextView) findViewById(R.id.pop_eg_chooser_info);
        // One BtnListener serves the four set buttons and the pre, nxt and cancel buttons, and
        // tells them apart by view id.
        for (Button btn : btnSet) {
            btn.setOnClickListener(btnListener);
        }

        TextStyle.set(info, TextStyle.INFO);
        TextStyle.set(((TextView) findViewById(R.id.pop_eg_chooser_title)), TextStyle.TITLE, "残局挑战");

        TextStyle.set(((Button) findViewById(R.id.pop_eg_chooser_cancel)), TextStyle.BUTTON, "取消");
        TextStyle.set(((Button) findViewById(R.id.pop_eg_chooser_nxt)), TextStyle.BUTTON, "挑战");

        findViewById(R.id.pop_eg_chooser_pre).setOnClickListener(btnListener);
        findViewById(R.id.pop_eg_chooser_nxt).setOnClickListener(btnListener);
        findViewById(R.id.pop_eg_chooser_cancel).setOnClickListener(btnListener);

        selectedSetIdx = AppStatic.preChoosedSetIdx;
        // For example, set 6 opens on page 1, where it is the button in slot 2.
        pageIdx = selectedSetIdx / SET_PER_PAGE;
        // adapterData is still empty here, so when movePage calls setSelected for the preselected
        // set it passes the empty-list test and loads that set's levels, even though the index has
        // not changed.
        movePage(pageIdx);
    }

    /**
     * Returns the volume title for sets 0 to 15, and an empty string for any other index.
     */
    private String numToCNChar(int i) {
        String ret = "";
        switch (i) {
            case 0:
                ret = "卷一";
                break;
            case 1:
                ret = "卷二";
                break;
            case 2:
                ret = "卷三";
                break;
            case 3:
                ret = "卷四";
                break;
            case 4:
                ret = "卷五";
                break;
            case 5:
                ret = "卷六";
                break;
            case 6:
                ret = "卷七";
                break;
            case 7:
                ret = "卷八";
                break;
            case 8:
                ret = "卷九";
                break;
            case 9:
                ret = "卷十";
                break;
            case 10:
                ret = "卷十一";
                break;
            case 11:
                ret = "卷十二";
                break;
            case 12:
                ret = "卷十三";
                break;
            case 13:
                ret = "卷十四";
                break;
            case 14:
                ret = "卷十五";
                break;
            case 15:
                ret = "卷十六";
                break;
        }
        return ret;
    }

    /**
     * Fills adapterData with one won flag per level and shows the win count. setSelected only
     * calls this for sets up to AppStatic.ongoingSetIdx.
     */
    private void loadListView(int setIdx) {
        adapterData.clear();
        int[] finishStatus = null;
        int winCount = 225;
        // Only the ongoing set reads real flags from AppStatic.ongoingSetFinishStatus, which needs
        // at least eight ints to cover 225 bits. Any other set that reaches here is counted as
        // fully won, 225/225.
        if (setIdx == AppStatic.ongoingSetIdx) {
            winCount = 0;
            finishStatus = AppStatic.ongoingSetFinishStatus;
            int currentSection = finishStatus[0];
            // finish flags are packed 32 per int, highest bit first
            for (int i = 0; i < 225; i++) {
                final int mod = i % 32;
                if (mod == 0) {
                    currentSection = finishStatus[i / 32];
                }
                // The unsigned shift keeps the mask to a single bit. For example, level 33 has mod
                // 1, reads finishStatus[1] and tests 0x40000000.
                if (((0x80000000 >>> mod) & currentSection) != 0) {
                    adapterData.add(true);
                    winCount++;
                } else {
                    adapterData.add(false);
                }
            }
        } else {
            for (int i = 0; i < 225; i++) {
                adapterData.add(true);
            }
        }
        info.setText("挑战成功:" + winCount + "/225");
        // A fresh adapter wraps the shared list, and the list then scrolls so that position 2 sits
        // 20 pixels below its top.
        adapter = new listAdapter(LayoutInflater.from(ma), adapterData);
        lv.setAdapter(adapter);
        lv.setSelectionFromTop(2, 20);
    }

    /**
     * Empties the shared list and refreshes the view. Before the first load the adapter is null
     * and nothing happens.
     */
    private void clearListView() {
        if (adapter != null) {
            adapterData.clear();
            adapter.notifyDataSetChanged();
        }
    }

    class listAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Boolean> data;

        public listAdapter(LayoutInflater inflater, ArrayList<Boolean> data) {
            this.inflater = inflater;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            Log.e("PopEndgameChooser", "" + position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are reused through their ViewHolder, so only new rows are inflated, sized
         * and styled. Text, return key and listener are set on every call because a recycled row
         * may have shown another level.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_icon_label, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                        AppStatic.STANDERD_ITEM_HEITHT));
                holder = new ViewHolder();
                holder.label = (ListViewLabel) convertView.findViewById(R.id.listview_icon_label_label);
                holder.iv = (ImageView) convertView.findViewById(R.id.listview_icon_label_icon);
                TextStyle.set(holder.label, TextStyle.LV_LABEL);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Labels are one-based, but the return key stays the zero-based position, so the third
            // row shows 第3关 and reports 2.
            holder.label.setText("第" + (position + 1) + "关");
            holder.label.setReturnKey(position);
            holder.label.setOnClickListener(lil);
            return convertView;
        }

        class ViewHolder {
            public ImageView iv;
            public ListViewLabel label;
        }
    }

    class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The sound plays for every button before the id is checked.
            ma.playSound(AppStatic.btnSound, 0, 1.0F, 1.0F);
            switch (v.getId()) {
                case R.id.pop_eg_chooser_pre:
                    // Adding PAGE_COUNT before the modulo keeps the result non-negative, so page 0
                    // wraps to 3, and nxt wraps page 3 back to 0.
                    movePage((pageIdx + PAGE_COUNT - 1) % PAGE_COUNT);
                    break;
                case R.id.pop_eg_chooser_nxt:
                    movePage((pageIdx + 1) % PAGE_COUNT);
                    break;
                case R.id.pop_eg_chooser_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
            // Runs after the switch on every click, but only a set button's id matches. Its set is
            // pageIdx times four plus its slot, so slot 1 on page 2 is set 9.
            for (int i = btnSet.length - 1; i >= 0; i--) {
                if (btnSet[i].getId() == v.getId()) {
                    setSelected(pageIdx * SET_PER_PAGE + i);
                    break;
                }
            }
        }
    }

    /**
     * Clears the list, resets the count text and labels the four buttons with sets pageIdx*4
     * through pageIdx*4+3, giving sets beyond the ongoing one the alternate style. If the selected
     * set is on this page it is selected again, which reloads its levels because the list was just
     * cleared.
     */
    private final void movePage(int pageIdx) {
        this.pageIdx = pageIdx;
        clearListView();
        int firstSetIdx = pageIdx * SET_PER_PAGE;
        info.setText("挑战成功:0/225");
        for (Button btn : btnSet) {
            btn.setText(numToCNChar(firstSetIdx));
            if (firstSetIdx > AppStatic.ongoingSetIdx) {
                TextStyle.set(btn, TextStyle.BUTTON, true);
                btn.setBackgroundResource(R.drawable.btn_egchooser);
            } else {
                TextStyle.set(btn, TextStyle.BUTTON);
                btn.setBackgroundResource(R.drawable.btn_egchooser);
                if (firstSetIdx == selectedSetIdx) {
                    setSelected(selectedSetIdx);
                }
            }
            firstSetIdx += 1;
        }
    }

    private final void setSelected(int setIdx) {
        // Passes when the set changes or the list is empty, so tapping the set that is already
        // loaded does nothing, while a cleared list can still be reloaded.
        if ((selectedSetIdx != setIdx) || (adapterData.size() == 0)) {
            if (setIdx > AppStatic.ongoingSetIdx) {
                String msg = "您需要先完成" + numToCNChar(AppStatic.ongoingSetIdx) + "!";
                Toast.makeText(ma, msg, Toast.LENGTH_LONG).show();
            } else {
                // setToButton finds buttons by slot alone (setIdx % 4), so the old selection's
                // slot is reset on the current page, whichever page that set belongs to.
                setToButton(selectedSetIdx).setBackgroundResource(R.drawable.btn_egchooser);
                setToButton(setIdx).setBackgroundResource(R.drawable.btn_egchooser_selected);
                selectedSetIdx = setIdx;
                loadListView(selectedSetIdx);
            }
        }
    }

    private final Button setToButton(int setIdx) {
        return btnSet[setIdx % SET_PER_PAGE];
    }

    /**
     * Passes the chosen set and level to the activity as ENDGAME_CHOOSER_RESULT, then closes the
     * chooser.
     */
    class listItemListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ListViewLabel lb = (ListViewLabel) v;
            // The return key set in getView is the zero-based level index within selectedSetIdx.
            int index = lb.getReturnKey();
            ReturnData data = new ReturnData();
            data.egSetIdx = selectedSetIdx;
            data.egIdx = index;
            ma.dialogHandler(Base.ENDGAME_CHOOSER_RESULT, data);
            dismiss();
        }
    }

    private listItemListener lil = new listItemListener();
}
