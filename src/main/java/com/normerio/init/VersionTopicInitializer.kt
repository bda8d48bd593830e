/*
 * Adds Firebase topic switching to the base start-up. After all of the base initialization
 * (including the onInitialize hook) has run, it compares the installed version code with the last
 * one saved. It unsubscribes from the old versioned topic, subscribes to the new one, and records
 * the new version only when the subscription succeeds, so a failed switch is repeated on the next
 * launch.
 */
package com.normerio.init

import com.google.firebase.messaging.FirebaseMessaging
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.network.RetrofitClient

/**
 * 如果用户更新到高版本, 取消订阅旧版本的topic, 并订阅 `${topic}_${versionCode}`
 */
open class VersionTopicInitializer : AppInitializer() {
    /**
     * Proceeds only if task.isSuccessful() holds. The version is then saved only if the `${tag}_${versionCode}`
     * call succeeds.
     */
    private fun switchVersionTopic(tag: String, versionCode: Int, task: com.google.android.gms.tasks.Task<Void>) {
        if (task.isSuccessful()) {
            // If the unsubscribe fails, nothing is saved, and the next launch tries unsubscribing
            // from the old topic again.
            FirebaseMessaging.getInstance().subscribeToTopic(tag + "_" + versionCode).addOnCompleteListener { task1 ->
                saveVersionIfSuccessful(
                    versionCode,
                    task1
                )
            }
        }
    }

    private fun saveVersionOnComplete(versionCode: Int, task: com.google.android.gms.tasks.Task<Void>) {
        GreenDaoManager.saveVersionCode(versionCode)
    }

    /**
     * Saves only when task.isSuccessful() holds. Otherwise the next launch repeats the attempt.
     */
    private fun saveVersionIfSuccessful(versionCode: Int, task: com.google.android.gms.tasks.Task<Void>) {
        if (task.isSuccessful()) {
            GreenDaoManager.saveVersionCode(versionCode)
        }
    }

    /**
     * Super runs first, so Firebase is already initialized before the FirebaseMessaging calls
     * below.
     */
    override fun initialize2(application: PingMeApplication) {
        super.initialize2(application)
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        val versionCode = packageInfo.versionCode
        val lastVersionCode = GreenDaoManager.getLastVersionCode()
        // An equal or lower version does nothing. For example, with last version 11 and current
        // 12, it unsubscribes from topic_11 and then subscribes to topic_12. With last version 0,
        // it only subscribes to topic_12.
        if (versionCode > lastVersionCode) {
            val topic = RetrofitClient.getVersionTopic()
            // A saved value of 0 or less means there is no earlier topic to leave.
            if (lastVersionCode > 0) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("${topic}_$lastVersionCode")
                    .addOnCompleteListener { task -> switchVersionTopic(topic, versionCode, task) }
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("${topic}_$versionCode")
                    .addOnCompleteListener { task -> saveVersionIfSuccessful(versionCode, task) }
            }
        }
    }
}
