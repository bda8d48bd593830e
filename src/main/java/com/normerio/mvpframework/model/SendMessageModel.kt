package com.normerio.mvpframework.model

import com.normerio.been.ProfileVO
import com.normerio.been.SmsIdVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import contract3.RateCountryView
import io.reactivex.Observable

/**
 * The model of the new-message screen (SendMessagePresenter): sending, the chat history kept
 * locally, deleting messages, transcribing voice messages, the sender numbers and the profile.
 * The country comes from the RateCountryView default (the selected country).
 */
class SendMessageModel : RateCountryView {
    private val smsModel = SmsModel()

    /** Sends [text] from [fromNumber] to [toNumber] as [type] ("sms" or "push"); [smsId] is the local row's id. */
    fun sendMessage(text: String, fromNumber: String, toNumber: String, type: String, smsId: String): Observable<SmsIdVO> {
        return smsModel.sendTextSms(text, fromNumber, toNumber, type, smsId)
    }

    /**
     * The message is already gone from the local store; emits [position] for the chat room
     * [roomKey] so the view drops that row.
     */
    fun deleteChatRoomHistoryItem(roomKey: String, position: Int): Observable<Int> {
        return Observable.create {
            it.onNext(position)
            it.onComplete()
        }
    }

    fun speechToText(url: String, language: String): Observable<SpeechToTextVO> {
        return smsModel.convertSpeechToText(url, language)
    }

    /** Deletes the sent message on the server (id and UTC time, as SmsModel sends them). */
    fun deleteMessage(message: MessageVO): Observable<VerificationVO> {
        return smsModel.sendMessageSms(message)
    }

    /** Each number the user may send from, with the tel codes it may send to. */
    fun getHostPhoneList(isFree: Boolean): Observable<HashMap<String, List<String>>> {
        return smsModel.getMelteRexCodeMap(isFree).map { it as HashMap<String, List<String>> }
    }

    /** One page of the chat room [roomKey], from the local store. */
    fun getChatRoomHistory(roomKey: String, pageNo: Int, original: Boolean): Observable<List<MessageVO>> {
        return smsModel.getMessagePage(roomKey, pageNo, original)
    }

    fun getProfile(): Observable<ProfileVO> {
        return PingMeApplication.instance.domain.fetchProfile()
    }
}
