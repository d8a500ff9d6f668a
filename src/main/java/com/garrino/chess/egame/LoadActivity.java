/*
 * Shows a splash layout while a worker thread initialises static data, text sizes, user settings
 * and endgame progress. It then posts WHAT_LOADING_DONE to a main-thread handler that opens
 * MainActivity and finishes this screen. The message is delayed so that the splash stays up for at
 * least AppStatic.LOAD_TIME_MIN; for example, a 300 ms load against a 1000 ms minimum waits 700 ms
 * more.
 */
package com.garrino.chess.egame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.mtjstatsdk.StatSDKService;

import java.lang.ref.WeakReference;

public class LoadActivity extends Activity {
	/**
	 * Built on the main thread, so WHAT_LOADING_DONE is handled there. The weak reference keeps a
	 * pending delayed message from holding the activity; once that is collected, the message is
	 * dropped.
	 */
	private ThreadHandler handler = new ThreadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflateLoadingLayout();
		new Thread(new loadingThread()).start();
	}

	private void inflateLoadingLayout() {
		setContentView(R.layout.activity_load);
	}

	private void startMainActivity() {
		Intent intent = new Intent(LoadActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return to it.
		finish();
	}

	static class ThreadHandler extends Handler {
		public static final int WHAT_LOADING_DONE = 0;
		private final WeakReference<LoadActivity> hostWRef;

		public ThreadHandler(LoadActivity host) {
			this.hostWRef = new WeakReference<LoadActivity>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_LOADING_DONE:
				LoadActivity host = hostWRef.get();
				if (host != null)
					host.startMainActivity();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	class loadingThread implements Runnable {
		public void run() {
			long timeStart = System.currentTimeMillis();
			AppStatic.initStaticData(LoadActivity.this);
			// Text sizes depend on AppStatic.ratio, so initStaticData must run first.
			TextStyle.initTextSize(AppStatic.ratio);
			AppUtil.loadUserPreference(LoadActivity.this);
			AppUtil.loadEndgameData(LoadActivity.this);
			Message msg = new Message();
			msg.what = ThreadHandler.WHAT_LOADING_DONE;
			long timeConsumed = System.currentTimeMillis() - timeStart;
			// Keep the loading screen visible for at least LOAD_TIME_MIN
			if (timeConsumed > AppStatic.LOAD_TIME_MIN) {
				handler.sendMessage(msg);
			} else {
				handler.sendMessageDelayed(msg, AppStatic.LOAD_TIME_MIN - timeConsumed);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSDKService.onPause(this,"YOUR_BAIDU_STAT_APP_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSDKService.onResume(this,"YOUR_BAIDU_STAT_APP_KEY");
	}
}
