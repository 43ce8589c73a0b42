/*
 * Receives WeChat payment results and passes them on to the rest of the app. On launch or
 * relaunch, the intent is handed to the WeChat SDK, which calls back onResp. For payment
 * responses, the error code is sent out as a local broadcast and the activity finishes.
 */
package com.dalrobex.ke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalrobex.ke.R;
import com.alletix.icouse.IcString;
import com.alletix.icouse.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付界面拉起
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entry);
        
        // The pay config is loaded only when the app id is not yet known, before registering with
        // WeChat.
        if(IcString.APP_ID==null){
			Utils.initPayConfig();
		}
        //注册到微信
        Utils.regToWX(this);

        // The SDK handle is created only when an app id is available, and handleIntent calls back
        // onReq or onResp on this activity.
        if(IcString.APP_ID!=null){
        	//处理微信支付返回
            api = WXAPIFactory.createWXAPI(this, IcString.APP_ID, true);
            api.handleIntent(getIntent(), this);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest launch, and handleIntent reuses the
		// handle created in onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onResp(BaseResp resp) {
		/**
		 * 错误码       描述
			0         成功
			-1     错误
			-2     用户取消
		 */
		
		Log.d("print7", "onPayFinish, errCode = " + resp.errCode);
		//5: 微信支付的返回类型
		if (resp.getType() == 5) {
			
			// The switch has only a default branch, so every error code, success or not, takes the
			// same path.
			switch (resp.errCode) {
				default:
					localBroadcastManager = LocalBroadcastManager.getInstance(WXPayEntryActivity.this);
		            // Receivers registered locally for this action get msg set to "payResult"
		            // together with the raw error code.
		            Intent intent = new Intent("com.web.broadcast");
		            intent.putExtra("msg", "payResult");
		            intent.putExtra("payResult", resp.errCode);//0:成功	, -2:取消
		            localBroadcastManager.sendBroadcast(intent);
		            // The activity closes after forwarding a payment result; responses of any
		            // other type leave it open.
		            finish();
					break;
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
