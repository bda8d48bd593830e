/*
 * Post-processes a speech-to-text response for the constructor's url. Retcode 0 saves the returned
 * text. Retcode 70001 becomes a success whose text is retmsg with an "#Error-Notice#" prefix, and
 * no text is saved in that case.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.SpeechToTextVO
import com.normerio.init.PingMeApplication
import io.reactivex.functions.Function

class SpeechToTextResultHandler(private val url: String) :
        Function<BaseObjectBean<SpeechToTextVO>, BaseObjectBean<SpeechToTextVO>> {
    override fun apply(it: BaseObjectBean<SpeechToTextVO>): BaseObjectBean<SpeechToTextVO> {
        if (it.retcode == 0) {
            PingMeApplication.getInstance().messageDaoManager.saveSpeechText(url, it.result.text)
        } else if (it.retcode == 70001) {
            it.result.text = ("#Error-Notice#" + it.retmsg)
            it.retcode = 0
        }
        return it
    }

}
