/*
 * Wraps the EgamePay SDK for in-app purchases and the exit dialog, and reports each payment
 * outcome to an EpayBillingHandler. The constructor initialises the SDK, and setPayInfos must
 * supply the alias table before startPay is called.
 */
package com.rallevel.game.pay;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;

import java.util.HashMap;
import java.util.Map;

public class EPay
{
	private String[] payAlias;
	private String TAG = EPay.class.getSimpleName();
	private Activity context;
	private EpayBillingHandler billHandler;

	public EPay(Activity context, EpayBillingHandler bill)
	{
		this.context = context;
		this.billHandler = bill;
		EgamePay.init(context);
		CheckTool.init(context);
	}

	public void setPayInfos(String[] payInfos)
	{
		this.payAlias = payInfos;
	}

	/**
	 * type indexes payAlias directly, so it must be in range; SMS is requested as the preferred
	 * payment channel.
	 */
	public void startPay(int type)
	{
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", payAlias[type]);
		payParams.put("priority", "sms");
		EgamePay.pay(context, payParams, new PayListener());

	}

	public void moreGame()
	{
		EgamePay.moreGame(context);
	}

	public void exitGame()
	{
		// Confirming exit finishes the activity, and cancelling does nothing.
		EgamePay.exit(context, new EgameExitListener()
		{
			@Override
			public void exit()
			{
				context.finish();
			}

			@Override
			public void cancel()
			{
			}
		});
	}

	/**
	 * Cancel and failure both report -1, so the handler cannot tell them apart; the SDK error code
	 * is only logged.
	 */
	private class PayListener implements EgamePayListener
	{

		@Override
		public void payCancel(Map<String, String> params)
		{
			Log.e(TAG, "payCancel");
			billHandler.onEpayBillFail(-1);
		}

		@Override
		public void payFailed(Map<String, String> params, int errorCode)
		{
			Log.e(TAG, "payFailed = " + errorCode);
			billHandler.onEpayBillFail(-1);
		}

		@Override
		public void paySuccess(Map<String, String> params)
		{
			Log.e(TAG, "paySuccess");
			billHandler.onEpayBillSuccess();
		}
	}

	public interface EpayBillingHandler
	{
		public void onEpayBillSuccess();

		public void onEpayBillFail(int failType);
	}
}
