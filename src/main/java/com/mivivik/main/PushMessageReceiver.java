/*
 * Forwards JPush broadcasts only when they are received custom messages and only while
 * MivivikMainActivity.isForeground is true. It sends them on as a new MESSAGE_RECEIVED_ACTION
 * broadcast that carries the message and extras strings. Other actions, and messages that arrive
 * while the activity is in the background, are dropped.
 */
package com.mivivik.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Relays a pushed custom message to MivivikMainActivity while it is in the foreground.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && MivivikMainActivity.isForeground) {
			Intent msgIntent = new Intent(MivivikMainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MivivikMainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MivivikMainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		}
	}
}
