/*
 * Listens for the two message broadcasts in createIntentFilter and turns each one into a confirm
 * dialog on the activity given to the constructor. onReceive reads the "message" parcelable and
 * casts it to RemoteMessage or UMessageVO, depending on the action. It then posts the matching
 * dialog builder to the main looper. Both builders route the confirm button the same way: a link
 * plus a numeric linkType opens an in-app screen (0), an outside viewer (1) or the in-app web view
 * (2), and the dialog is dismissed afterwards. createIntentFilter returns a filter holding exactly
 * these two actions, for registering the receiver.
 */
package com.normerio.service.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.UMessageVO
import com.normerio.ui.activity.CheckHistoryListActivity
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import event.ActionEvent
import org.greenrobot.eventbus.EventBus

/**
 * Every dialog and every started screen is built on the held activity, so one receiver instance
 * serves that one activity.
 */
class CommonBroadcastReceiver(private val activity: BaseActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        // Actions are compared as plain strings, and any other action is ignored. For either
        // match, the extras must exist and hold a "message" of the cast type; otherwise the !! or
        // the cast throws inside onReceive.
        if (intent.action == "com.normerio.service.FMessageService.messageReceivedAction") {
            val extras = intent.extras!!
            val message = extras.getParcelable<Parcelable>("message") as RemoteMessage

            // Posting to the main looper builds and shows the dialog on the UI thread, after
            // onReceive has returned, whatever thread onReceive runs on.
            Handler(Looper.getMainLooper()).post {
                showRemoteMessageDialog(message)
            }
        } else if (intent.action == "com.normerio.service.UMessageService.messageReceivedAction") {
            val extras = intent.extras!!
            val message = extras.getParcelable<Parcelable>("message") as UMessageVO

            Handler(Looper.getMainLooper()).post {
                showUMessageDialog(message)
            }
        }
    }

    companion object {
        /**
         * Created on the first createIntentFilter call and then shared through the companion by
         * every caller.
         */
        private var filter: IntentFilter? = null

        /**
         * Builds one filter with the two message actions on the first call. Later calls return
         * that same instance, so a change one caller makes to it is seen by all.
         */
        fun createIntentFilter(): IntentFilter {
            if (filter == null) {
                filter = IntentFilter()
                filter?.addAction("com.normerio.service.FMessageService.messageReceivedAction")
                filter?.addAction("com.normerio.service.UMessageService.messageReceivedAction")
            }
            return filter!!
        }

        /**
         * A private extension on the receiver, so it can reach activity while living in the
         * companion. Title and body come from the notification part and are null when the message
         * has none. The data map drives the confirm action: data holding only a link gets linkType
         * 1, so the link opens in an outside viewer.
         */
        private fun CommonBroadcastReceiver.showRemoteMessageDialog(message: RemoteMessage) {
            val dialog = CommonDialogBuilder(activity)
                .setMessage(message.notification?.body)
                .setTitle(message.notification?.title)
                .setConfirmButton { di, i ->
                    if (message.data.isNotEmpty()) {
                        // Nothing is launched when data is empty or link is blank, but the dialog
                        // is still dismissed below.
                        val link = message.data["link"]
                        if (!FormatUtils.isBlankOrNull(link)) {
                            // A missing or blank linkType means 1. Any other value must parse as
                            // an Int: "2" gives 2, while "abc" makes toInt throw when confirm is
                            // pressed. Values other than 0, 1 and 2 match no branch and only
                            // dismiss the dialog.
                            val linkType = if (FormatUtils.isBlankOrNull(message.data["linkType"])) {
                                1
                            } else {
                                message.data["linkType"]?.toInt()
                            }
                            when (linkType) {
                                0 -> {
                                    // With linkType 0 the link is a page key, not an address. A
                                    // key other than these five opens nothing.
                                    when (link) {
                                        "smsPage" -> CheckHistoryListActivity.start(
                                            activity,
                                            CheckHistoryListActivity.HistoryType.Sms
                                        )
                                        "mePage" -> {
                                            // MainActivity receives a bundle with the "mePage"
                                            // flag set to true.
                                            MainActivity.launcher.start(
                                                activity, Bundle().apply {
                                                    putBoolean("mePage", true)
                                                }
                                            )
                                        }
                                        "dataPlansPage" -> {
                                            // Rather than starting a screen, this posts
                                            // ActionEvent 3 carrying "toBuyPlan()" on the default
                                            // EventBus, so only its current subscribers react.
                                            val actionEvent = ActionEvent(3)
                                            actionEvent.setData("toBuyPlan()")
                                            EventBus.getDefault().post(actionEvent)
                                        }
                                        "invitePage" -> {
                                            InviteFriendActivity.start(activity)
                                        }
                                        "rechargePage" -> {
                                            RechargeActivity.start(activity, ResourceUtils.getString(R.string.qc))
                                        }
                                    }
                                }
                                1 -> {
                                    // An implicit view intent is built for the link parsed as a
                                    // URI. The resolveActivity check skips the launch when no
                                    // installed app handles it, so no ActivityNotFoundException is
                                    // raised. The chooser, with an empty title, lets the user pick
                                    // the app.
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(link)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    if (intent.resolveActivity(activity.packageManager) != null) {
                                        activity.startActivity(Intent.createChooser(intent, ""))
                                    }
                                }
                                2 -> {
                                    // Opens the link inside WebViewActivity, built through
                                    // createExtras with an empty second argument and the string
                                    // resource qc.
                                    val intent = Intent(activity, WebViewActivity::class.java)
                                    intent.action = Intent.ACTION_VIEW
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtras(
                                        WebViewActivity.createExtras(link!!, "", ResourceUtils.getString(R.string.qc))
                                    )
                                    activity.startActivity(intent)
                                }
                            }
                        }
                    }
                    // Runs after whichever branch ran, so confirm always closes the dialog, even
                    // when nothing was launched.
                    di.dismiss()
                }
                .setCancelButton(null)
                .buildDialog()

            dialog.show()
        }

        /**
         * Routes the same way as showRemoteMessageDialog, but text, title, link and linkType all
         * come from the message body and its custom part. Here linkType is used as given with no
         * default, so a link whose linkType is not 0, 1 or 2 opens nothing.
         */
        private fun CommonBroadcastReceiver.showUMessageDialog(message: UMessageVO) {
            val dialog = CommonDialogBuilder(activity)
                .setMessage(message.body.text)
                .setTitle(message.body.title)
                .setConfirmButton { di, i ->
                    val link = message.body.custom.link

                    if (!FormatUtils.isBlankOrNull(link)) {
                        when (message.body.custom.linkType) {
                            0 -> {
                                when (link) {
                                    "smsPage" -> CheckHistoryListActivity.start(
                                        activity,
                                        CheckHistoryListActivity.HistoryType.Sms
                                    )
                                    "mePage" -> {
                                        MainActivity.launcher.start(
                                            activity, Bundle().apply {
                                                putBoolean("mePage", true)
                                            }
                                        )
                                    }
                                    "dataPlansPage" -> {
                                        // Unlike the remote-message path, this posts ActionEvent 3
                                        // without setting any data on it.
                                        val actionEvent = ActionEvent(3)
                                        EventBus.getDefault().post(actionEvent)
                                    }
                                    "invitePage" -> {
                                        InviteFriendActivity.start(activity)
                                    }
                                    "rechargePage" -> {
                                        RechargeActivity.start(activity, ResourceUtils.getString(R.string.qc))
                                    }
                                }
                            }
                            1 -> {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(link)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(Intent.createChooser(intent, ""))
                                }
                            }
                            2 -> {
                                val intent = Intent(activity, WebViewActivity::class.java)
                                intent.action = Intent.ACTION_VIEW
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.putExtras(
                                    WebViewActivity.createExtras(link, "", ResourceUtils.getString(R.string.qc))
                                )
                                activity.startActivity(intent)
                            }
                        }
                    }

                    di.dismiss()
                }
                .setCancelButton(null)
                .buildDialog()

            dialog.show()
        }
    }
}
