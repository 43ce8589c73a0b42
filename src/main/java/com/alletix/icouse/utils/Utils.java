package com.alletix.icouse.utils;

import android.content.Context;

import com.alletix.icouse.IcApplication;
import com.alletix.icouse.IcString;
import com.dalrobex.ke.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Utils {

	/** Loads the WeChat app id from the app's settings into IcString.APP_ID. */
	public static void initPayConfig() {
		IcString.APP_ID = IcApplication.getContext().getString(R.string.wx_app_id);
	}

	/** 注册到微信 */
	public static void regToWX(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, IcString.APP_ID, true);
		api.registerApp(IcString.APP_ID);
	}
}
