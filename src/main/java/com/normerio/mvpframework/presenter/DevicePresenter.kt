/*
 * Loads and deletes the user's devices for a DeviceListView. Each DeviceModel request goes through
 * the activity's keyed subscription, and nothing runs when no view is attached.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.DevicesBeenVO
import com.normerio.mvpframework.model.DeviceModel
import contract3.DeviceListView

class DevicePresenter(activity: BaseActivity) : BasePresenter<DeviceListView>(activity) {

    private val model = DeviceModel()

    fun loadDevices() {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed("getDevicesList", model.fetchDevices(), {
            view?.showLoading()
            view?.showDevices(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    /**
     * position is not sent in the request. It is handed back unchanged to removeDevice once the
     * request for m.deviceId succeeds.
     */
    fun deleteDevice(position: Int, m: DevicesBeenVO) {
        // 1.网络请求去删除
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()

        activity.subscribeKeyed("delDevice", model.fetchVerificationById(m.deviceId), {
            view?.showLoading()
            view?.removeDevice(position)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }
}
