package com.alletix.icouse;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the helpers that take none.
 */
public class IcApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
