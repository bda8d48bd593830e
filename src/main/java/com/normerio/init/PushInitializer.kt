/*
 * Sets up Umeng push in two stages. preInitUmeng passes only the app key, while initUmengPush also
 * sets the push intent service, completes initialization with the message secret, and registers
 * the device. Both read their keys from the application's manifest meta-data.
 */
package com.normerio.init

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.IUmengRegisterCallback
import com.normerio.R
import com.normerio.service.UMessageService
import com.normerio.utils.ResUtils

/**
 * 友盟初始化
 *
 */
object PushInitializer
{
    fun initUmengPush(context: Context) {
        val application = PingMeApplication.getInstance()
        val appInfo: ApplicationInfo = application.packageManager.getApplicationInfo(application.packageName,
            PackageManager.GET_META_DATA)
        // A missing meta-data entry becomes "", and that empty key is what gets passed to Umeng.
        val UM_APP_KEY = appInfo.metaData.getString("UM_APP_KEY") ?: ""
        val UM_MESSAGE_SECRET = appInfo.metaData.getString("UM_MESSAGE_SECRET") ?: ""
        com.blankj.utilcode.util.LogUtils.d(UM_APP_KEY)
        // The intent service class is set before init and register, so incoming messages are sent
        // to UMessageService.
        PushAgent.getInstance(context).setPushIntentServiceClass(UMessageService::class.java)
        // Uses the same R.string.Ga value that preInitUmeng passes.
        UMConfigure.init(context, UM_APP_KEY, ResUtils.getString(R.string.Ga), UMConfigure.DEVICE_TYPE_PHONE , UM_MESSAGE_SECRET)
        val mPushAgent = PushAgent.getInstance(context)
        // Both outcomes are only logged. Nothing is retried, and the device token is not stored.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                com.blankj.utilcode.util.LogUtils.d("注册成功 deviceToken:$deviceToken")
            }

            override fun onFailure(errCode: String, errDesc: String) {
                com.blankj.utilcode.util.LogUtils.d("注册失败 code:$errCode, desc:$errDesc")
            }
        })
    }

    /**
     * 用于预初始化
     */
    fun preInitUmeng(context: Context) {
        val application = PingMeApplication.getInstance()
        val appInfo: ApplicationInfo = application.packageManager.getApplicationInfo(application.packageName,
            PackageManager.GET_META_DATA)
        val appKey = appInfo.metaData.getString("UM_APP_KEY") ?: ""
        com.blankj.utilcode.util.LogUtils.d(appKey)
        // Pre-init receives only the app key and R.string.Ga. The message secret is first passed
        // in initUmengPush.
        UMConfigure.preInit(context, appKey, ResUtils.getString(R.string.Ga))
    }
}
