package app.bluetooth;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * A Bluetooth audio controller for Android SDK >= 14
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BluetoothAudioApi14 extends BluetoothAudioApi8 {
	
}
