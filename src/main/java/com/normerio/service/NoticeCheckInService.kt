package com.normerio.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.normerio.mvpframework.model.CheckInBonusModel
import event.BalanceCheckEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Started by a tap on the daily check-in reminder: checks in with the server, asks the screens
 * to refresh the balance, and stops.
 */
class NoticeCheckInService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CheckInBonusModel().getCheckIns()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { stopSelf(startId) }
            .subscribe({ checkIn ->
                Logger.i(checkIn)
                EventBus.getDefault().post(BalanceCheckEvent(true))
            }, { Logger.e(it) })
        return START_NOT_STICKY
    }
}
