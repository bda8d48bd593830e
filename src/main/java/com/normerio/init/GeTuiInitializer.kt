/*
 * Initializer variant that adds GeTui push setup as its onInitialize step, on top of the
 * version-topic and base start-up work.
 */
package com.normerio.init

import com.igexin.sdk.PushManager

class GeTuiInitializer(private val app: PingMeApplication) : VersionTopicInitializer() {
    /**
     * Runs last in initialize2. Any exception from the push SDK is logged and swallowed, so
     * start-up continues.
     */
    override fun onInitialize() {
        com.blankj.utilcode.util.LogUtils.d("initGeTui")
        try {
            PushManager.getInstance().initialize(app)
            PushManager.getInstance().checkManifest(app)
        } catch (e: Exception) {
            com.blankj.utilcode.util.LogUtils.e("initGeTui exception: ${e.message}")
        }
    }
}
