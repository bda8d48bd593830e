/*
 * Bridges the SMS screens to local message storage and the domain service. Local pages and single
 * messages are read inside Observable.create, while sends and speech-to-text go straight to the
 * domain. Message status is uploaded as a JSON string built here. getMelteRexCodeMap combines the
 * user session with the cached handshake to decide which phones map to which telephone codes.
 * Country info comes from the RateCountryView default.
 */
package com.normerio.mvpframework.model

import com.blankj.utilcode.util.LogUtils
import com.normerio.been.CountryInfo
import com.normerio.been.ImageMediaVO
import com.normerio.been.SmsIdVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.CountryManager
import com.normerio.utils.StringUtils as FormatUtils
import contract3.RateCountryView
import io.reactivex.Observable

class SmsModel:RateCountryView {

    fun sendMessageSms(message: MessageVO): Observable<VerificationVO> {
        // Reports the message id and its UTC time as a JSON array
        return Observable.create<String> { s ->
            s.onNext("["+"{"+"\"smsId\":\""+message.id+"\",\"date\":"+"\""+FormatUtils.helper.localToUtcString(
                FormatUtils.helper.formatDateTime(message.timeStamp))+"\""+"}]")
        }
            .flatMap {
                // Each emitted JSON string becomes the first argument of one uploadSmsStatus call,
                // and the result of that call is what subscribers see.
                return@flatMap PingMeApplication.instance.domain.uploadSmsStatus(it,"","")
            }
    }

    fun loadMessageAt(roomId: String, position: Int ) :Observable<MessageVO> {
        return Observable.create<MessageVO> {
            // A missing message raises IllegalArgumentException inside create, and RxJava delivers
            // it to the subscriber as onError.
            val roomAt =   PingMeApplication.instance.messageDaoManager.findMessageAt(roomId, position) ?: throw   IllegalArgumentException("position out of range")
            it.onNext(roomAt!!)
        }
    }


    /**
     * The LinkedHashMap keeps phones in melteRexList order. In free mode with a session phone,
     * the result is that phone alone, mapped to the selected country's trimmed code.
     */
    fun getMelteRexCodeMap( isFree: Boolean): Observable<LinkedHashMap<String, List<String>>> {
        return Observable
                .create {
                    val map = LinkedHashMap<String, List<String>>()
                        val pnInfo = PingMeApplication.instance.userSessionManager.currentSession()
                        if (isFree && !FormatUtils.helper.isBlankOrNull(pnInfo.PHONE)) {
                            map[pnInfo.PHONE]= mutableListOf(CountryManager.helper.selectedCountry.trimTelCode)
                        } else {
                            val phones = PingMeApplication.instance.cacheDaoManager.loadHandShaking().melteRexList
                            LogUtils.i(phones)
                            val telCodeMap = PingMeApplication.instance.cacheDaoManager.loadHandShaking().smsTelCodeMap
                            LogUtils.i(telCodeMap)
                            // Outside free mode, a phone maps to its telCodeMap list or to an
                            // empty one. In free mode without a session phone, every phone gets an
                            // empty list. For example, phones [A, B] with telCodeMap {A: [1]} give
                            // {A: [1], B: []} when not free and {A: [], B: []} when free.
                            for (p in phones) {
                                if (!isFree) {
                                    if (telCodeMap.containsKey(p))
                                        map[p] = telCodeMap[p]!!
                                    else
                                        map[p] = ArrayList()
                                } else {
                                    map[p] = ArrayList()
                                }
                            }
                        }
                    LogUtils.i(map)
                    it.onNext(map)
                }
    }

    fun getMessagePage(roomId: String, pageNo: Int, original: Boolean): Observable<List<MessageVO>> {
        return Observable.create {
            it.onNext(
                PingMeApplication.instance.messageDaoManager.loadMessagePage(roomId, pageNo, original))
        }
    }

    fun sendImageSms(file: ImageMediaVO, fromNumber: String, toNumber: String,type:String,smsId:String,isHosting: Boolean): Observable<SmsIdVO> {
        // The single image is wrapped in a one-element list for the domain call.
        return PingMeApplication.instance.domain.sendImageSms(fromNumber,toNumber,type,smsId, mutableListOf(file),isHosting)
    }

    fun sendTextSms(text: String, fromNumber: String, toNumber: String,type:String,smsId:String): Observable<SmsIdVO> {
        return  PingMeApplication.instance.domain.sendTextSms(fromNumber,toNumber,text,type,smsId)
    }

    fun convertSpeechToText(url: String,language: String): Observable<SpeechToTextVO>{
        return PingMeApplication.instance.domain.speechToText(url, language)

    }

    /**
     * Delegates to the default implementation inherited from RateCountryView.
     */
    override fun getCountryInfo(): Observable<CountryInfo>
        = super.getCountryInfo()
}
