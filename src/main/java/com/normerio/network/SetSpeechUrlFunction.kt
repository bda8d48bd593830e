/*
 * Writes the constructor's url into each SpeechToTextVO in place and returns that same object.
 */
package com.normerio.network

import com.normerio.been.SpeechToTextVO

class SetSpeechUrlFunction(private val url: String) :
        io.reactivex.functions.Function<SpeechToTextVO, SpeechToTextVO> {
    override fun apply(it: SpeechToTextVO): SpeechToTextVO {
        it.url = (url)
        return it
    }

}
