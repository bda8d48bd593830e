package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.AreaCodeRepository
import exception.ErrorStatusException
import l7.CreateNewNumberView

/**
 * Presenter for choosing a new number: the area code tree first, then the numbers offered for the
 * country, province, type and area code the user picked.
 */
class CreateNumberPresenter(activity: BaseActivity) : BasePresenter<CreateNewNumberView>(activity) {
    private val model = AreaCodeRepository()

    fun load() {
        if (!isViewAttached()) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed("getAreaCode", model.getAreaCodeTree(), {
            view?.showLoading()
            view?.onAreaCodesLoaded(it)
        }, {
            onRequestError(it)
        })
    }

    /**
     * 获取区号对应的虚拟号码
     */
    fun submit(telCode: String, code: String, type: String, areaCode: String) {
        if (!isViewAttached()) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed("getMelteRexByAreaCode", model.getNewNumbers(telCode, code, type, areaCode), {
            view?.showLoading()
            view?.onNumbersLoaded(it)
        }, {
            onRequestError(it)
        })
    }

    private fun onRequestError(e: Throwable) {
        view?.showLoading()
        if (e is ErrorStatusException) {
            view?.onRequestError(e, e.returnCode, e.message ?: "")
        } else {
            view?.onRequestError(e, 0, e.message ?: "")
        }
    }
}
