// Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/** A response from WeChat, read from the intent extras EXTRA_TYPE and EXTRA_ERR_CODE. */
public class BaseResp {

	public static final String EXTRA_TYPE = "wx_stand_in_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_stand_in_resp_err_code";

	/** 0 success, -1 error, -2 cancelled by the user. */
	public int errCode;

	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	/** 5 for a pay response. */
	public int getType() {
		return type;
	}
}
