/*
 * Fetches the device list and per-device verification from the domain layer, and reorders the
 * device list before it reaches subscribers.
 */
package com.normerio.mvpframework.model

import com.normerio.been.DevicesBeenVO
import com.normerio.been.DevicesVO
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class DeviceModel {

    fun fetchVerificationById(id: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.requestDeviceVerification(id)
    }

    fun fetchDevices(): Observable<DevicesVO> {
        // doOnNext runs DevicesSorter on each DevicesVO first, so subscribers receive the list
        // already reordered in place.
        return PingMeApplication.instance.domain.queryDevices().doOnNext(DevicesSorter())
    }

    // Moves the current device to the front of the list
    private class DevicesSorter : Consumer<DevicesVO> {

        override fun accept(it: DevicesVO) {
            val list = it.deviceList
            // Entries with isMyDevice set rank ahead of the rest, and other pairs compare as 0.
            // Because sortWith is stable, other devices keep their server order.
            list.sortWith(Comparator<DevicesBeenVO?> { o1, o2 ->
                if (o1?.isMyDevice == true) -1 else if (o2?.isMyDevice == true) 1 else 0
            })
        }

    }
}
