package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.MelteRexModel
import exception.ErrorStatusException
import l7.ManagerNumberView

/**
 * Presenter for the owned virtual numbers: loads them, deletes (unsubscribes) one, and keeps the
 * screen's refreshing, editing and select-all state.
 */
class ManagerNumberPresenter<T : ManagerNumberView>(activity: BaseActivity) : BasePresenter<T>(activity) {
    private val model = MelteRexModel()

    var isRefreshing: Boolean = false
        private set
    var isEditing: Boolean = false
        private set
    var isAllSelected: Boolean = false
        private set

    fun refresh() {
        if (!isViewAttached()) {
            return
        }
        view?.onLoadingChanged(true)
        activity.subscribeKeyed("getMelteRexByAccount", model.getVirtualPhones(), {
            view?.onLoadingChanged(false)
            view?.onNumbersLoaded(it)
        }, {
            view?.onLoadingChanged(false)
            onRequestError(it)
        })
    }

    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
        view?.onRefreshStateChanged(refreshing)
    }

    fun setEditing(editing: Boolean) {
        isEditing = editing
        // Leaving edit mode drops the selection.
        if (!editing) isAllSelected = false
    }

    fun selectAll(allSelected: Boolean) {
        isAllSelected = allSelected
    }

    fun deleteNumber(telCode: String, phone: String) {
        if (!isViewAttached()) {
            return
        }
        view?.onLoadingChanged(true)
        activity.subscribeKeyed("unSubMelteRex", model.unsubscribeMelteRex(telCode, phone), {
            view?.onLoadingChanged(false)
            view?.onNumbersLoaded(it)
            view?.onStatusUpdated(true)
        }, {
            view?.onLoadingChanged(false)
            view?.onStatusUpdated(false)
            onRequestError(it)
        })
    }

    private fun onRequestError(e: Throwable) {
        if (e is ErrorStatusException) {
            view?.onRequestError(e, e.returnCode, e.message ?: "")
        } else {
            view?.onRequestError(e, 0, e.message ?: "")
        }
    }
}
