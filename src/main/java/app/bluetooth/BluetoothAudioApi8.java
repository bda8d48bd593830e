/*
 * Drives Bluetooth SCO audio through the platform AudioManager and tracks the link from system
 * broadcasts. initialize must run first: it stores the context through the superclass, then
 * fetches the AudioManager and adapter that every other method uses. setBluetoothOn starts or
 * stops the link, while the receiver, active between startReceiver and stopReceiver, updates scoOn
 * and routing and forwards each state to the listener.
 */
package app.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.normerio.init.PingMeApplication;

import java.util.Set;

import exception.PermissionDeniedException;
import logging.Logger;

/**
 * A Bluetooth audio controller for Android SDK >= 8
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class BluetoothAudioApi8 extends BluetoothAudioController {
	
	private static final String TAG = "BT8";
	
	/**
	 * Protected, and initialize fills it in only when it is still null, so a value set earlier is
	 * kept.
	 */
	protected BluetoothAdapter bluetoothAdapter;
	private AudioManager audioManager;
	/**
	 * Holds the last SCO state the receiver saw: true after a connected broadcast, false after a
	 * disconnected one, and unchanged by other states.
	 */
	private boolean scoOn = false;
	private BroadcastReceiver scoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug(TAG, "onReceive BT SCO state changed !!! ");
			if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
				// -1 is the fallback when the extra is absent; like any state other than connected
				// or disconnected, it leaves scoOn and routing untouched but is still passed to
				// the listener.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				Logger.debug(TAG, "onReceive BT SCO state changed : " + state + " target is " + scoTarget);

				if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
					scoOn = true;
					audioManager.setBluetoothScoOn(true);
				} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED){
					scoOn = false;
					audioManager.setBluetoothScoOn(false);
				}
				Logger.debug(TAG, "onReceive BT SCO isBluetoothScoOn : " + audioManager.isBluetoothScoOn());
				// Reading the field once keeps the null check and the call on the same object even
				// if setListener runs meanwhile.
				final ScoStateListener scoStateListener = listener;
				if(scoStateListener != null)
				{
				    scoStateListener.onScoStateChanged(state);
				}
			}
		}

	};

	private boolean scoTarget = false;

	@Override
	public void initialize(Context context) {
		super.initialize(context);
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		if (this.bluetoothAdapter == null) {
            try {
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (RuntimeException e1) {
                Logger.error(TAG, "Cant get default bluetooth adapter ", e1);
            }

		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean isAvailable() throws PermissionDeniedException {
		boolean canBt = false;
		if(this.bluetoothAdapter == null)
		{
		    return false;
		}
	    if(this.bluetoothAdapter.isEnabled())
        {
            // From Android 12 the bonded-device query needs BLUETOOTH_CONNECT; the check uses the
            // application instance and throws before any device is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(PingMeApplication.instance,
                        android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    throw new PermissionDeniedException(android.Manifest.permission.BLUETOOTH_CONNECT);
                }
            }
            Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
            // The loop stops at the first bonded device that offers the render service or is a
            // headset, hands-free or car-audio device; devices without a class are skipped.
            for(BluetoothDevice bondedDevice : bondedDevices) {
                BluetoothClass bluetoothClass = bondedDevice.getBluetoothClass();
                if(bluetoothClass != null) {
                    final int deviceClass = bluetoothClass.getDeviceClass();
                    if(bluetoothClass.hasService(BluetoothClass.Service.RENDER) || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
                        canBt = audioManager.isBluetoothScoAvailableOffCall();
                        break;
                    }
                }
            }
        }
        Logger.debug(TAG, "Can I do BT ? " + canBt);
		return canBt;
	}

	@Override
	public void startReceiver() {
		Logger.debug(TAG, "Register BT media receiver");
		context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
	}
	
	@Override
	public void setBluetoothOn(boolean state)
	{		
		Logger.debug(TAG, "setBluetoothOn Ask for " + state + " vs " + audioManager.isBluetoothScoOn());
		scoTarget = state;
		// The request is compared with scoOn, not with AudioManager. Example: scoOn is true, the
		// request is true and isBluetoothScoOn is false, so only setBluetoothScoOn(true) runs and
		// the link is not restarted.
		if (state != scoOn)
		{
			if (state) {
				Logger.debug(TAG, "BT SCO on >>>");
				// This is the start point of the SCO connection
				audioManager.startBluetoothSco();
			} else {
				Logger.debug(TAG, "BT SCO off >>>");
				// Routing is cleared at once here, without waiting for the disconnected broadcast
				// that clears it again.
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
		} else {
			if(state != audioManager.isBluetoothScoOn())
			{
				audioManager.setBluetoothScoOn(state);
			}
		}
		Logger.debug(TAG, "isBluetoothScoOn Ask for " + audioManager.isBluetoothScoOn());
	}
	
	@Override
	public void stopReceiver() {
		try {
			Logger.debug(TAG, "Unregister BT media receiver");

			// unregisterReceiver throws if the receiver is not registered, so catching here keeps
			// stopReceiver callable without a matching startReceiver.
			context.unregisterReceiver(scoReceiver);
		} catch (Exception e) {
			Logger.error(TAG, "Failed to unregister media state receiver", e);
		}
	}
}
