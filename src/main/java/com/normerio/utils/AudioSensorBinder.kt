/*
 * Turns the screen off while the proximity sensor reports something near, and back on when it
 * clears. The wake lock is made once, at construction. ON_RESUME starts sensor updates and
 * ON_PAUSE stops them. ON_DESTROY also releases the lock and sets it to null, so later readings
 * can no longer take it.
 */
package com.normerio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.normerio.init.PingMeApplication

class AudioSensorBinder : LifecycleObserver, SensorEventListener {

    private val powerManager: PowerManager = PingMeApplication.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val sensorManager: SensorManager = PingMeApplication.instance.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val proximitySensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    private var wakeLock: PowerManager.WakeLock? = null

    init {
        //获取唤醒锁
        createWakeLock()
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun createWakeLock() {
        wakeLock = powerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.normerio.onInCall")
        // The lock is not reference counted, so one release() frees it however many acquire()
        // calls came before.
        wakeLock?.setReferenceCounted(false)
    }

    private fun registerSensor() {
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    private fun acquireWakeLock() {
        if (null != wakeLock && !wakeLock!!.isHeld) {
            // The lock is held for at most 10 * 60 * 1000 = 600000 ms (ten minutes), after which
            // the system drops it even if no far reading arrives.
            wakeLock?.acquire(10 * 60 * 1000L)
        }
    }

    private fun releaseWakeLock() {
        if (null != wakeLock && wakeLock!!.isHeld) {
            wakeLock?.release()
        }
    }

    private fun unregisterSensor() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // A reading at or above the sensor's maximum range means nothing is near, so the lock is
        // released and the screen may come back on. Any smaller distance takes the lock, which
        // turns the screen off.
        if (event.values[0] >= proximitySensor!!.maximumRange) {
            releaseWakeLock()
        } else {
            acquireWakeLock()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        unregisterSensor()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseWakeLock()
        unregisterSensor()
        wakeLock = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        registerSensor()
    }
}
