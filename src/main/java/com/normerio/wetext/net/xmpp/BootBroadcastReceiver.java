/*
 * Starts XmppService whenever this receiver gets a broadcast; the intent's action is not checked.
 */
package com.normerio.wetext.net.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import logging.Logger;

public class BootBroadcastReceiver extends BroadcastReceiver {
	private String logTag = "BootBroadcastReceiver2";
	@Override
	public void onReceive(Context context, Intent arg1) {
		Logger.d(logTag, "BroadcastReceiver:onReceive2");
		Intent newIntent = new Intent(context, XmppService.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_INCLUDE_STOPPED_PACKAGES was added in API 12, so it is only set on that level or
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			newIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		context.startService(newIntent); 
	}
}
