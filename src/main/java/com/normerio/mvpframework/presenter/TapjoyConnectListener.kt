/*
 * Links Tapjoy.connect back to the presenter's Rx chain: success calls setTapjoyActivity and then
 * emits to the waiting observable, while failure only logs and emits nothing.
 */
package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.tapjoy.TJConnectListener
import io.reactivex.ObservableEmitter

class TapjoyConnectListener(private val presenter : ProfilePresenter2, private val emitter : ObservableEmitter<Any>)
    : TJConnectListener {
    override fun onConnectSuccess() {
        LogUtils.d("ProfilePresenter tapJoy onConnectSuccess")
        presenter.setTapjoyActivity()
        emitter.onNext(Any())

    }

    override fun onConnectFailure() {
        LogUtils.d("ProfilePresenter tapJoy onConnectFailure")
    }
}
