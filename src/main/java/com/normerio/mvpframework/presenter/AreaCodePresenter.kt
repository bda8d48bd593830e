/*
 * Presenter that fetches an area-code tree, and the numbers for a chosen area code, from
 * AreaCodeRepository and hands each result or error to the attached AreaCodeView. Both public
 * methods keep the same order: return at once when no view is attached, call dismissLoading, then
 * give the activity's subscribeKeyed a key string, the repository observable and a success and an
 * error callback. Every callback calls showLoading before it passes on the data or the error.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO
import com.normerio.mvpframework.model.AreaCodeRepository
import contract3.AreaCodeView

class AreaCodePresenter(activity: BaseActivity) :
    BasePresenter<AreaCodeView>(activity) {
    private val model = AreaCodeRepository();
    fun loadAreaCodes() {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed(
            "getAreaCode",
            model.areaCodeTree,
            {
                onAreaCodeNext(it)
            },
            {
                onAreaCodeError(it)
            }
        );
    }

    /**
     * 获取区号对应的虚拟号码
     */
    fun loadMelteRex(telCode:String, code:String, type: String, areaCode:String){
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed(
            "getMelteRexByAreaCode",
            model.getNewNumbers(telCode, code,type,areaCode),
            {
                // Unlike loadAreaCodes, success here has no private handler, and the numbers reach
                // the view before showLoading is called.
                view?.showNewNumber(it);
                view?.showLoading()
            },
            {
                onMelteRexError(it)
            }
        )
    }
    private fun onAreaCodeNext(it: AreaCodeTreeVO){
        view?.showLoading()
        view?.showAreaCodes(it)
    }
    private fun onAreaCodeError(e: Throwable){
        view?.showLoading()
        view?.onError(e)
    }
    private fun onMelteRexError(e: Throwable){
        view?.showLoading()
        view?.onError(e)
    }
}
