package com.garrino.chess.egame.util;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.garrino.chess.egame.GameActivity;

/**
 * Wraps the Baidu statistics SDK, passing Config.BAIDU_MTJ_KEY on every call so callers never
 * handle the key themselves.
 */
public class Baidu {

	private GameActivity context;

	/**
	 * SDK setup runs in the constructor, so it is done before any of this object's report methods
	 * can be called.
	 */
	public Baidu(GameActivity gameActivity) {
		this.context = gameActivity;
		init(gameActivity);

	}

	/**
	 * Both setup calls use the same key as every later report.
	 */
	private void init(GameActivity context) {
		BDGameSDK.initGame(context, Config.BAIDU_MTJ_KEY);
		BDGameSDK.setOn(context, 1, Config.BAIDU_MTJ_KEY);
	}

	public void setAccount(String userName) {
		BDGameSDK.setAccount(context, userName, Config.BAIDU_MTJ_KEY);
	}

	public void setAppVersionName(String versionName){
		StatSDKService.setAppVersionName(versionName, Config.BAIDU_MTJ_KEY);
	}
	
	/**
	 * 充值请求。
	 * @param orderId
	 *            订单号
	 * @param iapId
	 *            此次充值的额度ID
	 * @param currencyAmount
	 *            此次充值的额度
	 * @param virtualCurrencyAmount
	 *            此次充值获得的虚拟币
	 * @param paymentType
	 *            支付方式
	 */
	public void onRechargeRequest(String orderId, String iapId, double currencyAmount, int virtualCurrencyAmount, int paymentType){
		BDGameSDK.onRechargeRequest( orderId,  iapId,  currencyAmount,
			 virtualCurrencyAmount,  paymentType, Config.BAIDU_MTJ_KEY);
	}
	
	/**
	 * 充值成功。
	 * @param orderId
	 *            充值成功的订单号，与充值请求的 {@link #onRechargeRequest} 相对应
	 */
	public void onRechargeSuccess(String orderId){
		BDGameSDK.onRechargeSuccess( orderId, Config.BAIDU_MTJ_KEY);
	}

	/**
	 * 消耗计费点。
	 * 
	 * @param ppoint
	 *            计费点名称
	 * @param purNum
	 *            消耗个数
	 * @param priceVal
	 *            消耗的虚拟币总数
	 */
	public void onPurchase(String ppoint, int purNum, int priceVal){
		BDGameSDK.onPurchase( ppoint, purNum,  priceVal, Config.BAIDU_MTJ_KEY);
	}
	
	/**
	 * 计费点使用。
	 * @param ppoint
	 *            计费点名称
	 * @param purNum
	 *            使用个数
	 */
	public void onUse(String ppoint, int purNum){
		BDGameSDK.onUse( ppoint, purNum, Config.BAIDU_MTJ_KEY);
	}
}
