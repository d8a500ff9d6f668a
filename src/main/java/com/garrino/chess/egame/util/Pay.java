/*
 * Wraps an EPay billing session: pay registers the item aliases and starts a purchase, and the
 * EPay callbacks pass the result back as a message code to the game activity's handler.
 */
package com.garrino.chess.egame.util;

import com.rallevel.game.pay.EPay;
import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.MainActivity;

public class Pay implements EPay.EpayBillingHandler {
	public String TAG = "pay";

	private GameActivity ga;

	private EPay epay;

	public Pay(GameActivity gameActivity) {
		this.ga = gameActivity;
		epay = new EPay(ga, this);
	}

	public Pay(MainActivity mainActivity) {
		epay = new EPay(mainActivity, this);
	}

	public void pay(int type) {
		epay.setPayInfos(Config.PAY_ALIAS);
		epay.startPay(type);
	}

	public void moreGame() {
		epay.moreGame();
	}

	public void exitGame() {
		epay.exitGame();
	}

	@Override
	public void onEpayBillSuccess() {
		ga.handler.sendEmptyMessage(Config.BILL_FINISHED_SUCCESS);

	}

	@Override
	public void onEpayBillFail(int errorCode) {
		// The error code is not passed on, so the handler only sees BILL_FINISHED_FAIL.
		ga.handler.sendEmptyMessage(Config.BILL_FINISHED_FAIL);

	}
}
