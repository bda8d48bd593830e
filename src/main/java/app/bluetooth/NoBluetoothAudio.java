package app.bluetooth;

import android.content.Context;

/**
 * A "no bluetooth audio" implementation. Used when SDK Version is < 8.
 * 
 *
 */
public class NoBluetoothAudio extends BluetoothAudioController {

	/**
	 * Skips super.initialize, so context stays null for this controller.
	 */
	@Override
	public void initialize(Context context) {
	}

	@Override
	public void startReceiver() {
	}
	@Override
	public void setBluetoothOn(boolean state)
	{
		/** no implementations */
	}

	@Override
	public void stopReceiver() {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}
}
