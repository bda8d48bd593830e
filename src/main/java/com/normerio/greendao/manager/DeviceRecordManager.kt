package com.normerio.greendao.manager

import com.normerio.been.UserSystemInfo

/**
 * The device record (the system info saved by SystemInfoStore), as the support e-mail reads it.
 */
object DeviceRecordManager {

    class DeviceRecord(private val info: UserSystemInfo) {
        fun getUNIQUE_DEVICE_ID(): String = info.UNIQUE_DEVICE_ID
    }

    fun getDeviceRecord(): DeviceRecord = DeviceRecord(SystemInfoStore.loadSystemInfo())
}
