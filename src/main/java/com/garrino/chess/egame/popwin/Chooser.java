/*
 * Abstract dialog with two or three option buttons, each showing its chosen entry from a list of
 * string resources, and a shared ListView for picking a new entry. Subclasses fill cBtnState and
 * cBtnStateStringId in initChooserData. onCreate calls that only after Base has inflated the
 * layout and run setViewText, so setViewText must not depend on that data. Pressing a button
 * highlights it and lists its options, and tapping an option stores its index, relabels the button
 * and clears the list.
 */
package com.garrino.chess.egame.popwin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.TextStyle;

import java.util.ArrayList;

public abstract class Chooser extends Base
{
	// 用户在若干选项按钮中选择取值的窗口
	private Activity context = null;
	private ListView lv = null;
	protected TextView title;
	protected TextView[] lables;
	private listAdapter adapter = null;
	private ArrayList<Integer> adapterData = new ArrayList<Integer>();
	// cBtnIdx指示目前被按下的button
	private int cBtnIdx = -1;
	
	protected Button[] cBtn = null;
	private cBtnListener cbl = new cBtnListener();
	private listItemListener lil = new listItemListener();
	
	/**
	 * For each button i, cBtnState[i] is an index into row cBtnStateStringId[i], and the row order
	 * is the order shown in the list.
	 */
	protected int[] cBtnState = null;
	protected int[][] cBtnStateStringId = null;
	private int chooserCount;	
	
	public Chooser (Context context, int chooserCount)
	{
		super(context);
		// Only counts 2 and 3 have layouts; any other count leads to dismiss.
		if (chooserCount != 2 && chooserCount != 3)
			this.dismiss();
		this.context= (Activity)context;
		this.chooserCount = chooserCount;
	}
	
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	initChooserData();
    	bindChooserData();
    }

    protected abstract void initChooserData();
    
	protected View inflateLayout()
	{
		View layout = null;
		if (chooserCount == 2)
			layout = context.getLayoutInflater().inflate(R.layout.pop_two, null);	
		else
			layout = context.getLayoutInflater().inflate(R.layout.pop_three, null);	
		// The three-option window takes the taller POP_CLASSIC_SETTING row of LOCATION.
		int locationRow = AppStatic.POP_ADJUST_ENDGAME;
		if (chooserCount == 3)
			locationRow = AppStatic.POP_CLASSIC_SETTING;
		AppUtil.setViewLayoutParams(layout.findViewById(R.id.pop_chooser_win), locationRow,
						  AppStatic.BOARD_PADDING + AppStatic.BOARD_INNER_PADDING);
		
		title = (TextView)layout.findViewById(R.id.pop_chooser_title);
		// The arrays are sized by chooserCount, so the third label and button are looked up only
		// for the three-option layout.
		lables = new TextView[chooserCount];
		cBtn = new Button[chooserCount];
		
		lables[0] = (TextView)layout.findViewById(R.id.pop_chooser_label1);
		lables[1] = (TextView)layout.findViewById(R.id.pop_chooser_label2);
		cBtn[0] = (Button)layout.findViewById(R.id.pop_chooser_btn1);
		cBtn[1] = (Button)layout.findViewById(R.id.pop_chooser_btn2);
		
		lv = (ListView)layout.findViewById(R.id.pop_chooser_listview);		

		if (chooserCount == 3)
		{
			lables[2] = (TextView)layout.findViewById(R.id.pop_chooser_label3);
			cBtn[2] = (Button)layout.findViewById(R.id.pop_chooser_btn3);
		}
		
		// Assigned here so Base.onCreate can attach its listener once this method returns.
		btnCancel = (Button)layout.findViewById(R.id.pop_chooser_cancel);
		btnConfirm = (Button)layout.findViewById(R.id.pop_chooser_confirm);
		return layout;
	}
	
	private void bindChooserData()
	{
		// Each button shows the resource picked by its current state; e.g. state 2 on a row
		// starting at ai_level0 shows ai_level2.
		for (int i = chooserCount - 1; i >= 0; i--)
		{
			cBtn[i].setText(cBtnStateStringId[i][cBtnState[i]]);
			cBtn[i].setOnClickListener(cbl);	
		}
	}	
	
	class cBtnListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (AppStatic.gameSound)
				AppStatic.playSound(AppStatic.btnSound, 1.0f, 1, 0, 1.0f);
			for (int i = 0, len = cBtn.length; i < len; i++)
			{
				if (cBtn[i].getId() == v.getId())
				{
					// A second press on the highlighted button closes its list, while a press on
					// another button moves the highlight and replaces the list.
					if (cBtnIdx == i)						
					{
						AppUtil.setSmallBtnNormalBg(cBtn[cBtnIdx], false);
						cBtnIdx = -1;
						clearListView();
					}
					else
					{
						if (cBtnIdx != -1)
							AppUtil.setSmallBtnNormalBg(cBtn[cBtnIdx], false);
						cBtnIdx = i;
						AppUtil.setSmallBtnPressedBg(cBtn[cBtnIdx]);
						loadListView(cBtnIdx);
					}
					break;
				}
			}
		}		
	}
	
	private void clearListView()
	{
		// Before the first loadListView there is no adapter and nothing to clear.
		if (adapter != null)
		{
			adapterData.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void loadListView(int idx)
	{
		adapterData.clear();

		for (int i : cBtnStateStringId[idx])
			adapterData.add(Integer.valueOf(i));
		// A fresh adapter is built on each load and shares adapterData, so the clear plus notify
		// in clearListView empties the visible list.
		adapter = new listAdapter(LayoutInflater.from(context), 
								  cBtnState[idx], 
								  adapterData);
		lv.setAdapter(adapter);
	}
	
	class listItemListener implements View.OnClickListener
	{
		public void onClick(View v)
		{	
			// The return key is the row position, which is also the index into the open button's
			// string-id row, so it becomes that button's new state; e.g. the second row sets state
			// 1.
			ListViewLabel label = (ListViewLabel)v;
			int index = label.getReturnKey();
			
			// Rows exist only while a list is open, so cBtnIdx is a valid button index here.
			AppUtil.setSmallBtnNormalBg(cBtn[cBtnIdx], false);
			cBtn[cBtnIdx].setText(cBtnStateStringId[cBtnIdx][index]);
			cBtnState[cBtnIdx] = index;
			cBtnIdx = -1;
			clearListView();
		}		
	}
	
	class listAdapter extends BaseAdapter
	{
		private LayoutInflater inflater; 
		private  ArrayList<Integer> stateArray;
		private int defaultState;

		public listAdapter(LayoutInflater inflater,  int defaultState, ArrayList<Integer> items)
		{
			this.inflater = inflater;
			this.defaultState = defaultState;
			this.stateArray = items;
		}
		
		public  int  getDefaultState()
		{
			return this.defaultState;			
		}

		public int getCount()
		{
			return stateArray.size();
		}

		public Object getItem(int position)
		{
			return null;		
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// Rows are recycled: a view is inflated, sized to the standard item height and styled
			// once, and later reuses fetch the label from the ViewHolder tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.listview_label, null);	
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
						AppStatic.STANDERD_ITEM_HEITHT));
				holder = new ViewHolder();
				holder.label = (ListViewLabel)convertView.findViewById(R.id.listview_label_id);
				TextStyle.set(holder.label, TextStyle.LV_LABEL);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();

			// Items are string resource ids, which setText resolves, and the key and listener are
			// set on every call because recycled rows show different positions.
			holder.label.setText(stateArray.get(position).intValue());
			holder.label.setReturnKey(position);
			holder.label.setOnClickListener(lil);

			return convertView;
		}
		
		class ViewHolder
		{
			public ListViewLabel label;
		}
	}
}
