/*
 * Abstract presenter base for a VerificationView that also implements MonthPageLoader and gives
 * subclasses a VerificationHistoryRepository.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.VerificationHistoryRepository
import contract3.MonthPageLoader
import contract3.VerificationView

/**
 * [VerificationHistoryRepository] 支撑的Presenter。
 */
abstract class ModelPresenter(activity: BaseActivity) : BasePresenter<VerificationView>(activity),MonthPageLoader {

    /**
     * Each presenter instance constructs its own repository object.
     */
    protected val model: VerificationHistoryRepository = VerificationHistoryRepository()
}
