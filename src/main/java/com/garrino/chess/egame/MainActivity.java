/*
 * Builds the main menu screen and routes each menu button and dialog result either to a popup or
 * to a launch of GameActivity. onCreate inflates the layout, creates Prefs and Pay, then posts
 * message 0 so the handler runs the daily gift check once the main thread reaches it. Button
 * clicks arrive in onMainClick, which either starts a game directly or opens a popup. The popups
 * report back through dialogHandler with a result code and ReturnData. Game type 1 means classic
 * and 2 means endgame, and these values are used the same way for saved-game checks, deletion and
 * the intent extras.
 */
package com.garrino.chess.egame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mtjstatsdk.StatSDKService;
import com.garrino.chess.egame.popwin.Base;
import com.garrino.chess.egame.popwin.PopAbout;
import com.garrino.chess.egame.popwin.PopEndgameChooser;
import com.garrino.chess.egame.popwin.PopGift;
import com.garrino.chess.egame.popwin.PopSetting;
import com.garrino.chess.egame.popwin.PopWarning;
import com.garrino.chess.egame.popwin.ReturnData;
import com.garrino.chess.egame.util.Pay;
import com.garrino.chess.egame.util.Prefs;
import com.garrino.chess.egame.util.TimeUtil;

import java.text.ParseException;

/**
 * 中国象棋主类，所有对话框的回调都转到这里处理。
 */
public class MainActivity extends Activity {
	/**
	 * Exit goes through pay.exitGame() (Back key and the exit button), not a direct finish();
	 * WARNING_RESULT_EXIT_GAME_CONFIRMED is what ends the activity.
	 */
	private LinearLayout menu;
	public Prefs prefs;
	private Pay pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this window is shown.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflateMainlayout();
		this.prefs = new Prefs(this);
		pay = new Pay(this);
		// Posted only after prefs is assigned, so showGiftDialog can read the stored login time.
		// The gift popup therefore opens after onCreate has returned, not during it.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling never finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pay.exitGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatic.autoResumeSound();
		// The statistics session is paired with the onPause call, which uses the same key string.
		StatSDKService.onResume(this, "471955a165");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppStatic.autoPauseSound();
		StatSDKService.onPause(this, "471955a165");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Music is released only here; onPause and onResume merely pause and resume it.
		AppStatic.autoReleaseMusic();
	}

	/** 初始化主界面 */
	private void inflateMainlayout() {
		AbsoluteLayout mainLayout = (AbsoluteLayout) getLayoutInflater()
				.inflate(R.layout.activity_main, null);
		menu = (LinearLayout) mainLayout.findViewById(R.id.main_menu);
		AppUtil.setViewLayoutParams(menu, AppStatic.MAIN_MENU, AppStatic.BOARD_PADDING);

		Button start = (Button) mainLayout
				.findViewById(R.id.main_menu_btn_start);
		Button endgame = (Button) mainLayout
				.findViewById(R.id.main_menu_btn_endgame);
		Button setting = (Button) mainLayout
				.findViewById(R.id.main_menu_btn_setting);
		Button exit = (Button) mainLayout.findViewById(R.id.main_menu_btn_exit);
		Button more = (Button) mainLayout.findViewById(R.id.main_menu_btn_more);
		Button about = (Button) mainLayout
				.findViewById(R.id.main_menu_btn_about);

		TextStyle.set(start, TextStyle.BUTTON, R.string.main_btn_start);
		TextStyle.set(endgame, TextStyle.BUTTON, R.string.main_btn_endgame);
		TextStyle.set(setting, TextStyle.BUTTON, R.string.main_btn_setting);
		TextStyle.set(exit, TextStyle.BUTTON, R.string.main_btn_exit);

		AppUtil.setViewLayoutParams(more, AppStatic.MAIN_MORE, 0);
		AppUtil.setViewLayoutParams(about, AppStatic.MAIN_ABOUT, 0);
		TextStyle.set(more, TextStyle.BUTTON, R.string.main_btn_more);
		TextStyle.set(about, TextStyle.BUTTON, R.string.main_btn_about);

		setContentView(mainLayout);
	}

	/** 主界面响应触摸事件 */
	public void onMainClick(View v) {
		// The click sound plays before any action, and only when game sounds are on (see
		// playSound).
		playSound(AppStatic.btnSound, 0, 1.0f, 1.0f);
		switch (v.getId()) {
		case R.id.main_menu_btn_start:
			// Slot 1 holds an unfinished classic game. If one exists, the user is asked whether to
			// continue, and the answer comes back to dialogHandler as the CONTINUE_CLASSIC
			// confirmed or rejected code.
			if (AppUtil.savedGameExisted(this, 1)) {
				new PopWarning(this, Base.WARNING_TYPE_CONTINUE_CLASSIC).show();
			} else
				loadClassicGame(false);
			break;
		case R.id.main_menu_btn_endgame:
			// Slot 2 is the unfinished endgame. Without one, the chooser opens directly and its
			// pick returns as ENDGAME_CHOOSER_RESULT.
			if (AppUtil.savedGameExisted(this, 2)) {
				new PopWarning(this, Base.WARNING_TYPE_CONTINUE_ENDGAME).show();
			} else
				new PopEndgameChooser(this).show();
			break;
		case R.id.main_menu_btn_setting:
			// The current music, sound and animation flags are passed so the settings popup starts
			// from them.
			new PopSetting(this, AppStatic.bgMusic, AppStatic.gameSound,
					AppStatic.animation).show();
			break;
		case R.id.main_menu_btn_exit:
			pay.exitGame();
			break;
		case R.id.main_menu_btn_more:
			pay.moreGame();

			break;
		case R.id.main_menu_btn_about:
			Log.e("Main", "about");
			new PopAbout(this, Base.WARNING_TYPE_ABOUT).show();
			break;
		}
	}

	/** 开始经典对局 */
	private void loadClassicGame(boolean loadSaved) {
		Bundle data = new Bundle();
		// The extras carry game type 1 and whether to resume the saved classic game.
		data.putInt("gameType", 1);
		data.putBoolean("loadSaved", loadSaved);
		Intent gameActivityIntent = new Intent(this, GameActivity.class);
		gameActivityIntent.putExtras(data);
		startActivity(gameActivityIntent);
	}

	/** 开始残局挑战 */
	private void loadEndGame(boolean loadSaved, int egSetIdx, int egIdx) {
		Bundle data = new Bundle();
		data.putInt("gameType", 2);
		data.putBoolean("loadSaved", loadSaved);
		// Endgame indices are sent only for a new puzzle; the 0, 0 that callers pass when resuming
		// is dropped.
		if (!loadSaved) {
			data.putInt("egSetIdx", egSetIdx);
			data.putInt("egIdx", egIdx);
		}
		Intent gameActivityIntent = new Intent(this, GameActivity.class);
		gameActivityIntent.putExtras(data);
		startActivity(gameActivityIntent);
	}

	/** 所有对话框回调至此 */
	public void dialogHandler(byte what, ReturnData data) {
		// Any code not listed falls to default and is ignored.
		switch (what) {
		case Base.WARNING_RESULT_EXIT_GAME_CONFIRMED:// 主界面点击退出按钮ok，结束
			finish();
			break;
		case Base.ENDGAME_CHOOSER_RESULT:
			// 直接开始选中的残局
			AppUtil.updateChoosedEG(this, data.egSetIdx, data.egIdx);
			// The chosen indices are recorded through updateChoosedEG first, and the same indices
			// then start the new endgame.
			loadEndGame(false, data.egSetIdx, data.egIdx);
			break;
		case Base.WARNING_RESULT_CONTINUE_ENDGAME_CONFIRMED:
			// 继续未完成的残局，数据在保存的记录里
			loadEndGame(true, 0, 0);
			break;
		case Base.WARNING_RESULT_CONTINUE_ENDGAME_REJECTED:
			// 放弃未完成的残局，重新选择残局
			AppUtil.deleteSavedGameData(this, 2);
			// Runs after the slot 2 data has been deleted, so the user picks a fresh endgame.
			new PopEndgameChooser(this).show();
			break;
		case Base.WARNING_RESULT_CONTINUE_CLASSIC_CONFIRMED:
			// 继续未完成的经典对局
			loadClassicGame(true);
			break;
		case Base.WARNING_RESULT_CONTINUE_CLASSIC_REJECTED:
			// 放弃未完成的经典对局，重新开始
			AppUtil.deleteSavedGameData(this, 1);
			// Starts a new classic game with loadSaved false once slot 1 has been cleared.
			loadClassicGame(false);
			break;
		default:
			break;
		}
	}

	/** 指定播放游戏声音 */
	public void playSound(int sound, int loop, float volumeRatio,
			float rate) {
		// Plays only when game sounds are enabled. The third argument is fixed at 1, while loop
		// and rate are passed on as given.
		if (AppStatic.gameSound)
			AppStatic.playSound(sound, volumeRatio, 1, loop, rate);
	}
	/**
	 * 弹出领取奖励提示对话框
	 * 
	 */
	private void showGiftDialog() throws ParseException {
		// An empty stored login time counts as the first launch. The day-count check below runs in
		// sequence after this one and shows the popup when at least 1 day lies between the stored
		// time and today's date string.
		if (prefs.getLoginTime().equals("")) {// 第一次
			new PopGift(this).show();
		}
		if (TimeUtil.daysBetween(prefs.getLoginTime(),
				TimeUtil.getCurrDateStr()) >= 1) {
			new PopGift(this).show();

		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it
	 * handles messages on the main thread's looper.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only message 0, sent once from onCreate, triggers the gift check. A ParseException
			// from the date comparison is printed, and the rest of the check is skipped.
			if (msg.what == 0) {
				try {
					showGiftDialog();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 添加奖励
	 * 
	 * @param tipTimes
	 *            提示次数
	 * @param backTimes
	 *            悔棋次数
	 * @param scores
	 *            积分
	 */
	public void initGiftData(int tipTimes, int backTimes, int scores) {
		// Each gift amount is added to its own Prefs counter rather than replacing it.
		prefs.addBackTimes(backTimes);
		prefs.addTipTimes(tipTimes);
		prefs.addScores(scores);
	}

}
