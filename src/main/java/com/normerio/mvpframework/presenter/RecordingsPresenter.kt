package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.RecordBriefVO
import com.normerio.init.PingMeApplication
import contract3.RecordBriefView
import io.reactivex.Observable

class RecordingsPresenter(activity: BaseActivity) : BasePresenter<RecordBriefView>(activity) {

    fun loadRecordingsHistory() {
        // queryAll runs only when subscribed and emits a single list; failures go to LogUtils.e rather
        // than the view.
        activity.subscribeWithAutoReset("getRecordingsHistory",
                Observable.create<List<RecordBriefVO>> { emitter ->
                    emitter.onNext(PingMeApplication.instance.recordDaoManager.queryAll())
                },
                {
                    view?.showRecordBriefs(it)
                },
                {
                    LogUtils.e(it)
                }, true)
    }

}
