/*
 * Starts WXPayEntryActivity with intents carrying the BaseResp extras and records what it
 * broadcasts locally under "com.web.broadcast". A type 5 (pay) response must give one broadcast,
 * with msg "payResult" and the errCode in the extra "payResult", and then finish the activity.
 * Other types send nothing and keep it open, and a pay response arriving later through onNewIntent
 * is handled the same way.
 */
package com.dalrobex.ke.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/**
	 * Starts empty for each test, because JUnit builds a new instance per test.
	 */
	private final List<Intent> received = new ArrayList<>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};
	private LocalBroadcastManager broadcasts;

	@Before
	public void registerReceiver() {
		broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		// Registered before every test and removed after it, so received holds only the current
		// test's broadcasts.
		broadcasts.registerReceiver(receiver, new IntentFilter("com.web.broadcast"));
	}

	@After
	public void unregisterReceiver() {
		broadcasts.unregisterReceiver(receiver);
	}

	/** The intent WeChat starts the activity with, holding its response. */
	private static Intent fromWeChat(int type, int errCode) {
		// The extras use the same keys that WXAPIFactory's handleIntent reads back into a
		// BaseResp.
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(BaseResp.EXTRA_TYPE, type).putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
	}

	@Test
	public void payResponseIsBroadcastAndClosesTheScreen() {
		// Type 5 with errCode -2 is a pay response cancelled by the user; setup runs create, start
		// and resume.
		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(5, -2)).setup().get();
		// LocalBroadcastManager delivers through the main looper, so it must be idled before
		// received is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, received.size());
		assertEquals("payResult", received.get(0).getStringExtra("msg"));
		// The default 99 keeps a missing extra from passing as -2.
		assertEquals(-2, received.get(0).getIntExtra("payResult", 99));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherResponseLeavesItOpenUntilANewIntentBringsThePayResponse() {
		ActivityController<WXPayEntryActivity> controller =
				Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(1, 0)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.isEmpty());
		assertFalse(controller.get().isFinishing());

		// newIntent drives onNewIntent, here with a successful pay, errCode 0.
		controller.newIntent(fromWeChat(5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Index 0, since the first response broadcast nothing.
		assertEquals(0, received.get(0).getIntExtra("payResult", 99));
		assertTrue(controller.get().isFinishing());
	}
}
