/*
 * Uploads one image message per start request on a background thread and reports the outcome
 * through local broadcasts. Callers hand over a bundle with start, and onStartCommand queues each
 * bundle on a single-thread executor, so sends are handled one at a time in arrival order.
 * sendImage reads the message fields and calls the repository upload. It then writes the returned
 * media and time, or a failure status, into the local message table and broadcasts to in-app
 * receivers. stop ends the service, and onDestroy lets queued sends finish.
 */
package com.normerio.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.normerio.been.ImageMediaVO
import com.normerio.init.PingMeApplication
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import exception.ApiFailureException
import exception.FirstTollFreeMsgException
import exception.NoConnectedNetworkException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SendImageService : Service() {
    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        // The bundle goes under the "bundle" extra, which is the key onStartCommand reads back,
        // and it must carry the keys that sendImage reads.
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, SendImageService::class.java)
            intent.putExtra("bundle", bundle)
            context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, SendImageService::class.java)
            context.stopService(intent)
        }
    }

    @SuppressLint("CheckResult")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent with no bundle extra, including a null intent, is ignored and queues nothing.
        intent?.getBundleExtra("bundle")?.let {
            executor.execute {
                sendImage(it)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Already queued sends still run; the worker thread ends once they finish.
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * 发送图片
     */
    private fun sendImage(bundle: Bundle) {
        // Missing string entries become empty strings rather than null, so the request and the
        // database updates still run with those values.
        val fromNumber = bundle.getString("fromNumber") ?: ""
        val toNumber = bundle.getString("toNumber") ?: ""
        val type = bundle.getString("type") ?: ""
        val smsId = bundle.getString("smsId") ?: ""
        // The bundle must carry an ImageMediaVO under "file", and the image is sent as a one-item
        // list.
        val mediaVO = bundle.getParcelable<ImageMediaVO>("file") as ImageMediaVO

        // The database writes sit in doOnNext and doOnError, so they run before the subscriber
        // callbacks below. The message row is therefore already updated when receivers react to a
        // broadcast.
        val observable = PingMeApplication.app.instance().dataRepository()
            .sendImageMessage(toNumber, fromNumber, type, smsId, mutableListOf(mediaVO))
            .doOnNext { smsIdVO ->
                PingMeApplication.app.instance().smsDao().updateMedia(smsId, smsIdVO.media)
                // store the sent status code (18) together with the server time
                PingMeApplication.app.instance().smsDao().updateStatusAndTime(
                    smsId,
                    18,
                    smsIdVO.time
                )
            }
            .doOnError {
                // store the failed status code (16)
                PingMeApplication.app.instance().smsDao().updateStatus(smsId, 16)
            }
        observable.subscribe({
            LogUtils.i(it)
            val intent = Intent("com.normerio.service.send_message_success")
            intent.setPackage(PingMeApplication.app.instance().packageName)
            LocalBroadcastManager.getInstance(PingMeApplication.app.instance()).sendBroadcast(intent)
        }, {
            LogUtils.e(it)

            // The error path sends the same send_message_success broadcast as the success path, so
            // listeners refresh either way. A second, typed broadcast carrying the exception as an
            // extra follows only for the three exception types checked below, and any other error
            // gets just the first broadcast.
            val intent = Intent("com.normerio.service.send_message_success")
            intent.setPackage(PingMeApplication.app.instance().packageName)
            LocalBroadcastManager.getInstance(PingMeApplication.app.instance()).sendBroadcast(intent)
            if (it is FirstTollFreeMsgException) {
                val intent1 = Intent("com.normerio.service.first_toll_free_failure_error")
                intent1.putExtra("com.normerio.service.exception", it)
                intent1.setPackage(PingMeApplication.app.instance().packageName)
                LocalBroadcastManager.getInstance(PingMeApplication.app.instance()).sendBroadcast(intent1)
            } else if (it is ApiFailureException) {
                val intent1 = Intent("com.normerio.service.api_failure_exception")
                intent1.putExtra("com.normerio.service.exception", it)
                intent1.setPackage(PingMeApplication.app.instance().packageName)
                LocalBroadcastManager.getInstance(PingMeApplication.app.instance()).sendBroadcast(intent1)
            } else if (it is NoConnectedNetworkException) {

                val intent1 = Intent("com.normerio.service.no_connected_network_exception")
                intent1.putExtra("com.normerio.service.exception", it)
                intent1.setPackage(PingMeApplication.app.instance().packageName)
                LocalBroadcastManager.getInstance(PingMeApplication.app.instance()).sendBroadcast(intent1)
            }
        })
    }

}
