package com.garrino.chess.egame.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.c.b.b.g.a;
import com.c.b.b.g.b;
import com.c.b.b.g.c;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends Activity implements b {

    private a api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = c.a(this, "YOUR_WECHAT_APP_ID", false);
        api.a(getIntent(), this);
    }
    
    @Override
    public void a(com.c.b.b.c.a req) {

    }
    
    @Override
    public void a(com.c.b.b.c.b resp) {
        // Any code other than 0, -2 or -4 shows no toast but still reaches finish below.
        switch (resp.a) {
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
        // Runs for every response, so this activity closes after handling one whatever its code.
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
