/*
 * Long-running service that keeps an XMPP login alive and exposes it through the RemoteService
 * binder. onCreate binds to another service in this package and starts a Timer that logs in every
 * two minutes. Binder login() calls queue an immediate login on that same Timer thread, so logins
 * run one after another. The loggedIn flag is written by the timer tasks and read by isLogin.
 * requestUserId and requestXmppCount send codes 272 and 273 to the bound service's Messenger.
 * Replies come back through replyMessenger, whose handler stores the results.
 */
package com.normerio.wetext.net.xmpp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import logging.Logger;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.xmpp.service.LoginManager;
import com.normerio.wetext.net.xmpp.service.MessageSender;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

public class XmppService extends Service {
	
	Timer timer;
	private String logTag = "XmppService";
	private final RemoteService.Stub binder = new RemoteService.Stub() {

		@Override
		public boolean onTransact(int arg0, Parcel arg1, Parcel arg2, int arg3) {
			// Any failure, including a rethrown runtime exception, ends in false.
			try {
				try {
					return super.onTransact(arg0, arg1, arg2, arg3);
				} catch (RuntimeException e) {
					Logger.d("XmppService", "Unexpected remote exception", e);
					throw e;
				}
			}catch(Throwable thr){
				return false;
			}
		}

		@Override
		public void sendMessage(String senderId, String msgId, String msg) throws RemoteException {
			XmppService.this.sendMessage(senderId, msgId, msg);
		}

		@Override
		public void login() throws RemoteException {
			// Runs the login on the service's Timer thread so the binder call returns at once.
			XmppService.this.scheduleLogin();
		}

		@Override
		public void resetConnection() throws RemoteException {
			XmppService.this.resetConnection();
		}
		
		// Tasks set this to false before each attempt, so isLogin reports false while a login is
		// in progress.
		@Override
		public boolean isLogin() throws RemoteException {
			Logger.d(logTag, "isLogin:"+ loggedIn);
			return loggedIn;
		}
		
		// Callbacks are accepted but not stored, so no status is ever pushed to clients.
		@Override
		public void registerCallback(StatusCallback callback) throws RemoteException {
		}

		@Override
		public void unregisterCallback(StatusCallback callback) throws RemoteException {
		}

		@Override
		public void requestUserId() throws RemoteException {
			// This returns at once. The answer arrives later in replyMessenger's handler, and
			// nothing is sent while unbound.
			sendCommand(272);
		}

		@Override
		public void requestXmppCount() throws RemoteException {
			sendCommand(273);
		}
	};

	boolean loggedIn = false;
	@Override
	public IBinder onBind(Intent arg0) {
		String action = arg0.getAction();
		Logger.i(logTag, "Action is " + action);
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.d(logTag, "onCreate");
		// The binding completes asynchronously, so sendCommand does nothing until
		// onServiceConnected has run.
		bindToService();
		timer = new Timer();
		// The delay and the period are both 120000 ms. The first automatic login comes two minutes
		// after creation, and later ones two minutes after each run starts.
		timer.schedule(new PeriodicLoginTask(), 2 * 60 * 1000, 2 * 60 * 1000);
		super.onCreate();
	}

	protected void sendMessage(String senderId, String messageId,
			String message) {
		MessageSender.send(this, senderId, messageId, message);
	}

	protected void resetConnection() {
		XmppConnectionManager.reset();
	}

	private void scheduleLogin() {
		// The field is read once, so if onDestroy nulls it, that cannot happen between the null
		// check and the schedule call.
		Timer current = timer;
		if (current != null) {
			current.schedule(new DelayedLoginTask(), 0);
		}
	}

	@Override
	public void onDestroy() {
		Logger.d(logTag, "onDestroy");
		if (timer != null) {
			// Cancelling the timer also drops any login queued by scheduleLogin.
			timer.cancel();
			timer.purge();
			timer = null;
		}

		// Tells listeners that the service is being destroyed. This runs before unbinding.
		sendBroadcast(new Intent("com.normerio.wetext.net.xmpp.xmppService"));
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if it is killed. The Timer is then
		// rebuilt in onCreate.
		return Service.START_STICKY;
	}

	class PeriodicLoginTask extends TimerTask {
		@Override
		public void run() {
			loggedIn = false;
			String[] servers = ServerList.getServers();
			loggedIn = LoginManager.login(servers);
			Logger.d(logTag, "MyTask:"+ loggedIn);
		}
	}
	
	/**
	 * Same body as PeriodicLoginTask; it is scheduled once with zero delay by scheduleLogin.
	 */
	class DelayedLoginTask extends TimerTask {
		@Override
		public void run() {
			loggedIn = false;
			String[] servers = ServerList.getServers();
			loggedIn = LoginManager.login(servers);
			Logger.d(logTag, "MyTask:"+ loggedIn);
		}
	}
	
	
	private Messenger serviceMessenger;
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			serviceMessenger = new Messenger(service);
			bound = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			serviceMessenger = null;
			bound = false;
		}
	};

	/**
	 * Static, so the last count reported by the bound service stays readable without a service
	 * instance.
	 */
	public static String currentXmppCount;
	private void bindToService() {
		Intent intent = new Intent();
		// The service is located by action, and setPackage limits the match to this app's own
		// package.
		intent.setAction("com.normerio.MessageToXmmppService");
		intent.setPackage(this.getPackageName());
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private boolean bound;
	/**
	 * Does nothing unless bound: serviceMessenger is null before onServiceConnected and
	 * after a disconnect.
	 */
	public void sendCommand(int what) {
		Messenger messenger = serviceMessenger;
		if (!bound || messenger == null) {
			return;
		}
		Message msg = Message.obtain(null, what);
		msg.replyTo = replyMessenger; // this is where manager can reply.
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private String userId = "";
	/**
	 * A Handler built without a Looper uses the creating thread's Looper. That is the main thread
	 * here, so replies are handled on it.
	 */
	private Messenger replyMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 272 carries the value under the "ID" key. It is kept in userId and also copied
			// into ServerConfig.countryCode.
			if(msg.what == 272){
				userId = msg.getData().getString("ID");
				MyApplication.ServerConfig.countryCode = userId;
			}
			
			if(msg.what == 273){
				currentXmppCount = msg.getData().getString("currentXmppcount");
			}
		}
	});
}
