package app.bluetooth;

import android.content.Context;

import com.normerio.utils.AppUtils;

import exception.PermissionDeniedException;

/**
 * A controller for Bluetooth audio configuration used during phone calls.
 * <p/>
 * This audio controller is either:
 * <li>BluetoothAudioApi8 - which configures Bluetooth audio on SDK Versions >= 8</li>
 * <li>NoBluetoothAudio - empty implementation for SDK Versions < 8 where Bluetooth SCO isn't available</li>
 * <li>BluetoothAudioApi14 - used on SDK Versions >= 14, behaves like BluetoothAudioApi8</li>
 *
 */
public abstract class BluetoothAudioController {
    protected Context context;
    protected ScoStateListener listener;
    /**
     * Shared by all callers. It is set once by getInstance and never replaced.
     */
    private static BluetoothAudioController instance;

    protected BluetoothAudioController() {
    }

    /**
     * This method returns a singleton instance of this controller.
     * The instance is initialized with the given context when it is first created.
     * This call may have no bluetooth support if current SDK is less than 8.
     */
    public static BluetoothAudioController getInstance(Context context) {
        // Only the first call's context is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            // API 14 is tested first because any device that passes it also passes the API 8 test.
            if (AppUtils.isApiAtLeast(14)) {
                instance = new BluetoothAudioApi14();
            } else if (AppUtils.isApiAtLeast(8)) {
                instance = new BluetoothAudioApi8();
            } else {
                instance = new NoBluetoothAudio();
            }
            if (instance != null) {
                // Subclasses read context during initialize, so initialize runs before the
                // instance is returned.
                instance.initialize(context);
            }
        }
        return instance;
    }

    /**
     * Assign a listener that will be notified when Bluetooth audio state changes
     */
    public void setListener(ScoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Initialize this controller's context. This will make a possibly change in the environment.
     */
    protected void initialize(Context context) {
        this.context = context;
    }

    /**
     * This makes the activation of sco or Headset.
     *
     * @param state true switch on, false switch off.
     */
    public abstract void setBluetoothOn(boolean state);

    /**
     * Answer if Bluetooth audio is available.
     */
    public abstract boolean isAvailable() throws PermissionDeniedException;

    /**
     * Start the internal receivers for media or linked changes.
     */
    public abstract void startReceiver();

    /**
     * Stop the internal receivers
     */
    public abstract void stopReceiver();


    /**
     * An interface for descendants of BluetoothAudioController to support listening for SCO state changes
     */
    public static interface ScoStateListener {
        /**
         * Fired when Bluetooth SCO audio state changes
         *
         * @param state Bluetooth SCO audio connection state
         */
        void onScoStateChanged(int state);
    }
}
