/*
 * Turns any error into a response instead of letting the stream fail. It saves an empty text for
 * the url, then returns an empty SpeechToTextVO with retcode 70001 and the R.string.wd message.
 */
package com.normerio.network

import com.normerio.R
import com.normerio.base.BaseObjectBean
import com.normerio.been.SpeechToTextVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ResUtils
import io.reactivex.functions.Function

class SpeechToTextErrorFallback(private val url: String) :
        Function<Throwable, BaseObjectBean<SpeechToTextVO>> {
    override fun apply(it: Throwable): BaseObjectBean<SpeechToTextVO> {
        PingMeApplication.getInstance().messageDaoManager.saveSpeechText(url, "")
        return BaseObjectBean(SpeechToTextVO(), 70001, ResUtils.getString(R.string.wd), "")
    }

}
