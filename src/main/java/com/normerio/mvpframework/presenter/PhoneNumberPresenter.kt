/*
 * Loads data for a verification-code screen: the SMS code for an app, the app list, the account's
 * apps, and the account's phone numbers for an app. Each method returns early with no attached
 * view. It passes a model observable to the activity under its own key, which sends the result to
 * one view method or the error to onError.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.AppListVO
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.MelteRexListVO
import com.normerio.mvpframework.model.MelteRexRepository
import contract3.MelteRexView

class PhoneNumberPresenter(activity: BaseActivity) : BasePresenter<MelteRexView>(activity) {
    private val model: MelteRexRepository = MelteRexRepository()

    fun loadVerificationCodePhoneList(code: String, app: String) {
        if (!isViewAttached()) return
        // Unlike loadAppList, no dismissLoading comes before this request, though both callbacks
        // still call showLoading.
        activity.subscribeKeyed<VerificationSMSCodeVO>("getVerificationCodePhoneList",
                model.verifySmsCode(code, app),
                onNext = {
                    view?.showLoading()
                    view?.showSmsCode(it)
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                }
        )
    }

    fun loadAppList() {
        if (!isViewAttached()) return

        view?.dismissLoading()
        // Loading is shown before this request. Both the success and error paths
        // call showLoading to close it.
        activity.subscribeKeyed<AppListVO>("getAppList",
                model.getApps(),
                onNext = {
                    view?.showLoading()
                    view?.showAppList(it)
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                }
        )
    }

    fun loadAppListByAccount() {
        if (!isViewAttached()) return

        // Success only passes the apps on; showLoading runs only on failure, and after onError.
        activity.subscribeKeyed<AppListVO>("getAppListByAccount",
                model.getAppSummaries(),
                onNext = {
                    view?.showApps(it)
                },
                onError = {
                    view?.onError(it)
                    view?.showLoading()
                }
        )

    }

    /**
     * 获取所有号码列表
     */
    fun loadCodeNumberListByAccount(app: String) {
        if (!isViewAttached()) return
        // Same callback pattern as loadAppListByAccount, applied to the list of numbers for the
        // given app.
        activity.subscribeKeyed<MelteRexListVO>("getCodeNumberListByAccount",
                model.getVirtualPhones(app),
                onNext = {
                    view?.showNumberList(it)
                },
                onError = {
                    view?.onError(it)
                    view?.showLoading()
                }
        )
    }

}
