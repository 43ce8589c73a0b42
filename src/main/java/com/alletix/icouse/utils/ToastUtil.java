package com.alletix.icouse.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alletix.icouse.IcApplication;

public class ToastUtil {

	private static final ToastUtil instance = new ToastUtil();

	public static ToastUtil getInstance() {
		return instance;
	}

	/** Shows msg as a short toast on the main thread; callers may be download threads. */
	public void toastMsg(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IcApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
