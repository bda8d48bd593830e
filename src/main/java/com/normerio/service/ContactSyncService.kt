package com.normerio.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.normerio.greendao.entry.ContactSession
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import event.AddressBookChangedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Imports the device address book into the local store and, for an account with a phone, sends it
 * to the server the first time (syncAddressBook), then asks which of its numbers use the app
 * (checkAddressBook). Every run ends with AddressBookChangedEvent. The local broadcast
 * ACTION_UPLOAD (sent after registering or binding a phone) asks for the upload again.
 */
class ContactSyncService : Service() {

    companion object {
        const val ACTION_UPLOAD = "com.normerio.service.ContactSyncService.uploadContact"
    }

    private val disposables = CompositeDisposable()

    private val uploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            sync()
        }
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, IntentFilter(ACTION_UPLOAD))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sync()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
        disposables.clear()
        super.onDestroy()
    }

    private fun sync() {
        val app = PingMeApplication.instance
        val loggedIn = app.userSessionManager.isLoggedIn
        disposables.add(Observable.fromCallable { app.contactManager.loadSessions() }
            .subscribeOn(Schedulers.io())
            .flatMap { sessions ->
                if (loggedIn && sessions.isNotEmpty() && UserSettingsPrefs.isFirstUploadContactTag()) {
                    app.domain.syncAddressBooks(toJson(sessions)).map {
                        UserSettingsPrefs.setFirstUploadContactTag(false)
                        sessions
                    }
                } else {
                    Observable.just(sessions)
                }
            }
            .flatMap { if (loggedIn) app.domain.queryContactSync() else Observable.just(Any()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ EventBus.getDefault().post(AddressBookChangedEvent()) }, {
                Logger.e(it)
                EventBus.getDefault().post(AddressBookChangedEvent())
            }))
    }

    private fun toJson(sessions: List<ContactSession>): String =
        Gson().toJson(sessions.map { mapOf("id" to it.contactId, "name" to it.name, "phone" to it.phone, "phoneType" to it.phoneType) })
}
