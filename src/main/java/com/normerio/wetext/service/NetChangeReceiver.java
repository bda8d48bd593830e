/*
 * Broadcast receiver that refreshes contacts through AppSession.updateContacts on a new background
 * thread when the mobile or the Wi-Fi network is connected; with neither connected it does
 * nothing.
 */
package com.normerio.wetext.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import logging.Logger;
import com.normerio.wetext.AppSession;

public class NetChangeReceiver extends BroadcastReceiver {
    
    private String tag = "NetChangeReceiver";

    /**
     * 当网络状态改变时触发的方法
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        
    	ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	 /* 检查数据的网络连接 */
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        /* 检查WiFi网络连接 */
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // getNetworkInfo gives null for a network type the device lacks, so null counts as not
        // connected.
        if (!(mobNetInfo != null && mobNetInfo.isConnected())
                && !(wifiNetInfo != null && wifiNetInfo.isConnected())){//当所有的网络都不可用时
        	return ;
        }
        syncContacts();
    }

	 /**
     * 在后台线程中更新通讯录
     */
	public void syncContacts() {
		// A new thread is started for each qualifying broadcast, which keeps the contact update
		// off the main thread that onReceive runs on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.log("ContacterSyncService", "updataContact");
				AppSession.updateContacts();
			}
		}).start();
	}
    
}
