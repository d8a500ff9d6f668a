/*
 * Receives the WeChat share callback, passes the launching intent to the SDK, and turns the
 * response's error code into a short toast before closing itself.
 */
package com.garrino.chess.egame.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The SDK parses the intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req) {

    }
    
    @Override
    public void onResp(BaseResp resp) {
        // Codes other than 0, -2 and -4 show no toast.
        switch (resp.errCode) {
            case 0:
                //分享成功
                showToast("分享成功");
                break;
            case -2:
                //分享取消
                showToast("分享取消");
                break;
            case -4:
                //分享拒绝
                showToast("分享拒绝");
                break;
        }
        // This runs for every response, so the activity closes whatever the code.
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
