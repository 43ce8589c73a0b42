package com.alletix.icouse;

public class IcString {
	/** WeChat app id; null until Utils.initPayConfig() loads the pay config. */
	public static String APP_ID;
}
