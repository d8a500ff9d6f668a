/*
 * Runs a single chess game screen of either mode: gameType 1 is classic, and 2 is endgame.
 * onCreate builds Prefs, Pay and Mob, lays out the board and counters from AppStatic.LOCATION,
 * then creates Game. It either restores a saved game or opens a new-game dialog. Dialogs report
 * back through dialogHandler, and a finished game comes in through newGamePrepare, which scores
 * the result, records an endgame win and then dispatches the dialog tag. Takeback and hint counts
 * live in Prefs and are mirrored in red counter labels. onStop hands any unfinished game to
 * AppUtil for restoring later.
 */
package com.garrino.chess.egame;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.chess.egame.popwin.Base;
import com.garrino.chess.egame.popwin.PopAdjust;
import com.garrino.chess.egame.popwin.PopMenu;
import com.garrino.chess.egame.popwin.PopNewClassic;
import com.garrino.chess.egame.popwin.PopNewEndgame;
import com.garrino.chess.egame.popwin.PopSetting;
import com.garrino.chess.egame.popwin.PopShop;
import com.garrino.chess.egame.popwin.PopWarning;
import com.garrino.chess.egame.popwin.ReturnData;
import com.garrino.chess.egame.shell.Board;
import com.garrino.chess.egame.shell.Game;
import com.garrino.chess.egame.shell.GameDataForRestore;
import com.garrino.chess.egame.shell.Indicator;
import com.garrino.chess.egame.util.Baidu;
import com.garrino.chess.egame.util.Config;
import com.garrino.chess.egame.util.Mob;
import com.garrino.chess.egame.util.Pay;
import com.garrino.chess.egame.util.Prefs;

public class GameActivity extends Activity {
	private Game game;
	private Prefs prefs;
	private Baidu baidu;
	private Board board;
	private Pay pay;
	private Mob mob;
	private int gameType;
	private ImageView token;
	private ImageView shop;
	private ImageView bgScore;
	private ImageView addScore;
	private TextView backTimes;
	private TextView tipTimes;
	private TextView scores;
	/**
	 * Current endgame level and set. newEgIdx advances them after a win.
	 */
	private int egIdx;
	private int egSetIdx;
	/**
	 * The last game's result. It is set by newGamePrepare and consumed by newEgIdx.
	 */
	private boolean win;
	/**
	 * The pack requested in onPayCoins, kept so the payment handler knows what to credit.
	 */
	private int payType;
	
	/**
	 * Five slots, one for each Indicator index filled in loadGameLayout.
	 */
	private ImageView[] imgGroup = new ImageView[5];
	
	/**
	 * Payment result. BILL_FINISHED_SUCCESS credits the pack chosen in onPayCoins, and
	 * BILL_FINISHED_FAIL shows a failure toast. The handler is built with the activity, so it runs
	 * on the UI thread and can update the counters.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.BILL_FINISHED_SUCCESS:
				// TYPE_HINT adds 10 hints, TYPE_BACK 10 takebacks and TYPE_ALL both. Any other value
				// credits nothing but still refreshes the labels.
				switch (payType) {
				case Config.TYPE_HINT:
					prefs.addTipTimes(Config.PAY_TIP_TIMES);
					break;
				case Config.TYPE_BACK:
					prefs.addBackTimes(Config.PAY_BACK_TIMES);
					break;
				case Config.TYPE_ALL:
					prefs.addTipTimes(Config.PAY_TIP_TIMES);
					prefs.addBackTimes(Config.PAY_BACK_TIMES);
					break;
				}
				updateBackTimes(prefs.getBackTimes());
				updateTipTimes(prefs.getTipTimes());
				break;
			case Config.BILL_FINISHED_FAIL:
				tip("支付失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle data = getIntent().getExtras();
		// The intent must carry extras, because getExtras() is used without a null check.
		gameType = data.getInt("gameType");
		prefs = new Prefs(this);	
		pay = new Pay(this);
		mob = new Mob(this);
		// The layout must come first, because initGame gives Game the board, imgGroup and token
		// views it finds.
		loadGameLayout();
		initGame(data);
		if (AppStatic.bgMusic == true) {
			AppStatic.playMusic();
		}
		initBaidu();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A null result means there is nothing to restore, so any earlier save is left as it was.
		GameDataForRestore data = game.saveForRestoreAndExit();
		if (data != null) {
			AppUtil.saveGameDataForRestore(this, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		game.destoryGame();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void loadGameLayout() {
		FrameLayout gameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_game, null);
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_upper), AppStatic.GAME_BANNER_UPPER, 0); // Banner
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_middle), AppStatic.GAME_BANNER_MIDDLE, 0);
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_lower), AppStatic.GAME_BANNER_LOWER, 0);
		board = (Board) gameLayout.findViewById(R.id.game_board);
		AppUtil.setViewLayoutParams(board, AppStatic.GAME_BOARD, 0);
		LinearLayout menu = (LinearLayout) gameLayout.findViewById(R.id.game_menu);
		AppUtil.setViewLayoutParams(menu, AppStatic.GAME_MENU, AppStatic.BOARD_PADDING);
		TextStyle.set((Button) gameLayout.findViewById(R.id.game_menu_btn_hint), TextStyle.BUTTON, R.string.game_btn_hint);
		TextStyle.set((Button) gameLayout.findViewById(R.id.game_menu_btn_menu), TextStyle.BUTTON, R.string.game_btn_menu);
		TextStyle.set((Button) gameLayout.findViewById(R.id.game_menu_btn_takeback), TextStyle.BUTTON, R.string.game_btn_takeback);
		// Counters are extra TextViews overlaid on the frame at the BACK_TIMES, TIP_TIMES and
		// GAME_SCORE rows of LOCATION.
		backTimes = initTextTimes(gameLayout, "X" + prefs.getBackTimes(), AppStatic.LOCATION[AppStatic.BACK_TIMES][AppStatic.X], AppStatic.LOCATION[AppStatic.BACK_TIMES][AppStatic.Y]);
		tipTimes = initTextTimes(gameLayout, "X" + prefs.getTipTimes(), AppStatic.LOCATION[AppStatic.TIP_TIMES][AppStatic.X], AppStatic.LOCATION[AppStatic.TIP_TIMES][AppStatic.Y]);
		// The score label shows the number without the "X" prefix, in white instead of red.
		scores = initTextTimes(gameLayout, "" + prefs.getScores(), AppStatic.LOCATION[AppStatic.GAME_SCORE][AppStatic.X], AppStatic.LOCATION[AppStatic.GAME_SCORE][AppStatic.Y]);
		scores.setTextColor(Color.WHITE);
		token = (ImageView) gameLayout.findViewById(R.id.game_iv_token);
		AppUtil.setViewLayoutParams(token, AppStatic.GAME_TOKEN, 0);
		shop = (ImageView) gameLayout.findViewById(R.id.game_iv_shop);
		AppUtil.setViewLayoutParams(shop, AppStatic.GAME_SHOP, 0);
		bgScore = (ImageView) gameLayout.findViewById(R.id.game_iv_score);
		AppUtil.setViewLayoutParams(bgScore, AppStatic.GAME_SCORE_BG, 0);
		addScore = (ImageView) gameLayout.findViewById(R.id.game_iv_add_score);
		AppUtil.setViewLayoutParams(addScore, AppStatic.GAME_ADD_SCORE, 0);
		// Game hands imgGroup to Indicator, which reads each view at its *_IDX index.
		imgGroup[Indicator.PC_IDX] = (ImageView) gameLayout.findViewById(R.id.game_iv_pc);
		imgGroup[Indicator.ERR_IDX] = (ImageView) gameLayout.findViewById(R.id.game_iv_err);
		imgGroup[Indicator.SRC_IDX] = (ImageView) gameLayout.findViewById(R.id.game_iv_src);
		imgGroup[Indicator.DST_IDX] = (ImageView) gameLayout.findViewById(R.id.game_iv_dst);
		imgGroup[Indicator.SELECT_IDX] = (ImageView) gameLayout.findViewById(R.id.game_iv_select);
		setContentView(gameLayout);
		mob.showBanner(gameLayout);
	}

	private TextView initTextTimes(FrameLayout layout, String times, int x, int y) {
		TextView tv = new TextView(this);
		TextStyle.set(tv, TextStyle.NUM, times);
		tv.setTextColor(Color.RED);
		// The label wraps its text and is placed by margins, so only x and y come from LOCATION.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		layout.addView(tv, params);
		return tv;
	}

	public void updateBackTimes(int newTimes) {
		backTimes.setText("X" + newTimes);
	}

	public void updateTipTimes(int newTimes) {
		tipTimes.setText("X" + newTimes);
	}

	public void updateScores(int newScore) {
		scores.setText("" + newScore);
	}

	private void initGame(Bundle data) {
		gameType = data.getInt("gameType");
		// Game is created before either branch so that setupRestore or the dialog result has an
		// instance to act on.
		game = new Game(this, board, imgGroup, token);
		// Restoring consumes the save. egIdx comes from the restored game, and egSetIdx from the
		// set the endgame was last chosen in.
		if (data.getBoolean("loadSaved") == true) {
			game.setupRestore(AppUtil.getSavedGameDataAndDelete(this, gameType));
			egIdx = game.getEgIdx();
			egSetIdx = AppStatic.preChoosedSetIdx;
		} else if (gameType == 2) {
			// For a fresh endgame, both indices come from the intent.
			egIdx = data.getInt("egIdx");
			egSetIdx = data.getInt("egSetIdx");
			(new PopNewEndgame(this, false, AppStatic.endgameAILevel, AppStatic.endgameHintLevel)).show();
		} else {
			(new PopNewClassic(this, false, AppStatic.classicSdHuman, AppStatic.classicAILevel, AppStatic.classicHintLevel)).show();
		}
	}
	
	private void initBaidu() {
		baidu = new Baidu(this);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			baidu.setAppVersionName(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void newGamePrepare(int gameType, byte returnValue, boolean win) {
		this.gameType = gameType;
		this.win = win;
		// Scoring comes first and reads the AI level from AppStatic. setEndgameWin then records
		// the win only for the ongoing set, and the tag is handled last.
		this.calcScore();
		if (gameType == 2 && win) {
			AppUtil.setEndgameWin(this, egSetIdx, egIdx);
		}
		dialogHandler(returnValue, null);
	}
	
	private void calcScore() {
		int ai;
		if (gameType == 1) {
			ai = AppStatic.classicAILevel;
		} else {
			ai = AppStatic.endgameAILevel;
		}
		// The score step is (AI level + 1) × 100. For example, a win at AI level 1 adds 200 and a
		// loss subtracts 200.
		ai ++;
		prefs.addScores(win == true ? ai * 100 : - ai * 100);
		updateScores(prefs.getScores());
	}

	/**
	 * Handles the tags the game screen's dialogs report. NEW_RESULT and ADJUST_RESULT read data, so
	 * it must not be null there.
	 */
	public void dialogHandler(byte tag, ReturnData data) {
		switch (tag) {
		case Base.WARNING_RESULT_RETURN_MAINPAGE_CONFIRMED:
			GameActivity.this.finish();
			break;
		case Base.MENU_RESULT_NEW:
			if (gameType == 1) {
				(new PopNewClassic(this, true, game.getSdHuman(), game.getAILevel(), game.getHintLevel())).show();
			} else {
				(new PopNewEndgame(this, true, game.getAILevel(), game.getHintLevel())).show();
			}
			break;
		case Base.MENU_RESULT_ADJUST:
			(new PopAdjust(this, gameType, game.getAILevel(), game.getHintLevel())).show();
			break;
		case Base.MENU_RESULT_SETTING:
			(new PopSetting(this, AppStatic.bgMusic, AppStatic.gameSound, AppStatic.animation)).show();
			break;
		case Base.MENU_RESULT_EXIT:
			new PopWarning(this, Base.WARNING_TYPE_RETURN_MAINPAGE).show();
			break;
		case Base.NEW_RESULT:
			if (gameType == 2) {
				// Moves to the next level before setup if the last game was won. Otherwise the
				// same level is replayed.
				newEgIdx();
				game.setupNewEndgame(egSetIdx, egIdx, 0, data.AILevel, data.hintLevel);
				AppUtil.updateEndgameUserPreference(this, data.AILevel, data.hintLevel);
			} else {
				// A null first argument here contrasts with the restore path, which supplies a
				// saved FEN.
				game.setupNewClassic(null, data.sdHuman, data.AILevel, data.hintLevel);
				AppUtil.updateClassicUserPreference(this, data.sdHuman, data.AILevel, data.hintLevel);
			}
			break;
		case Base.ADJUST_RESULT:
			game.adjust(data.AILevel, data.hintLevel);
			if (gameType == 2) {
				AppUtil.updateEndgameUserPreference(this, data.AILevel, data.hintLevel);
			} else {
				// The adjust dialog does not return a side, so the game's current side is stored
				// back unchanged.
				AppUtil.updateClassicUserPreference(this, game.getSdHuman(), data.AILevel, data.hintLevel);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * After a win, egIdx steps through 0..255 and then wraps to 0 while moving on a set. For
	 * example, egIdx 255 becomes 0 with egSetIdx + 1. The win is used up, so a later restart
	 * stays on the same endgame.
	 */
	private void newEgIdx() {
		if (win == true) {
			win = false;
			if (egIdx < 255) {
				egIdx++;
			} else {
				egIdx = 0;
				if (egSetIdx < 15) {
					egSetIdx++;
				} else {
					egSetIdx = 15;
				}
			}
		}
	}
	
	public void onClick(View view) {
		playSound(AppStatic.btnSound, 0, 1, 1);
		switch (view.getId()) {
		case R.id.game_menu_btn_takeback:
			int backTimes = prefs.getBackTimes();
			// With no takebacks left the shop opens instead, and nothing is spent.
			if (backTimes <= 0) {
				showShopDialog();
			} else if (!game.canTackBack()) {
				tip("不能悔棋");
			} else {
				// The count is spent and saved before the move is taken back.
				backTimes --;
				prefs.saveBackTimes(backTimes);
				updateBackTimes(backTimes);
				game.tackback((Button) view);
			}
			break;
		case R.id.game_menu_btn_hint:
			int hintTimes = prefs.getTipTimes();
			// Hints are only checked here. updateHintRestTimes is the method that takes one off.
			if (hintTimes <= 0) {
				showShopDialog();
			} else {
				game.hint((Button) view);
			}
			break;
		case R.id.game_menu_btn_menu:
			(new PopMenu(this, gameType, (Button) view)).show();
			break;
		case R.id.game_iv_shop:
		case R.id.game_iv_add_score:
			showShopDialog();
			break;
		default:
			break;
		}
	}
	
	public void updateHintRestTimes() {
		int hintTimes = prefs.getTipTimes();
		// There is no floor here, so this relies on being reached only with a positive count.
		hintTimes --;
		prefs.saveTipTimes(hintTimes);
		updateTipTimes(hintTimes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (game != null) {
			// Only the finger-down event selects a square. All other touch events are consumed
			// without action, since true is always returned.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				game.selectSquareAttempt((int) event.getX(), (int) event.getY());
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back shows the same exit warning as MENU_RESULT_EXIT instead of leaving directly.
		case KeyEvent.KEYCODE_BACK: {
			(new PopWarning(this, Base.WARNING_TYPE_RETURN_MAINPAGE)).show();
			break;
		}
		default: {
			flag = super.onKeyDown(keyCode, event);
		}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sound and music follow the activity's visibility; music only while it is switched on.
		AppStatic.autoResumeSound();
		if (AppStatic.bgMusic) {
			AppStatic.resumeMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppStatic.autoPauseSound();
		AppStatic.pauseMusic();
	}

	public void playSound(int soundId, int loop, float volumeRatio, float rate) {
		if (AppStatic.gameSound) {
			// The arguments are reordered for AppStatic.playSound, with a fixed 1 between the
			// volume and the loop count.
			AppStatic.playSound(soundId, volumeRatio, 1, loop, rate);
		}
	}
	
	private void tip(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	private void showShopDialog() {
		(new PopShop(this)).show();
	}
	
	public void onPayCoins(int payType) {
		// payType must be stored before paying, because the handler reads it when the result
		// arrives.
		this.payType = payType;
		pay.pay(payType);
	}
}
