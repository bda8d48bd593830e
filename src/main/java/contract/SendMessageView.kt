package contract

import com.normerio.base.MvpView
import com.normerio.been.CountryInfo
import com.normerio.been.ProfileVO
import com.normerio.been.SpeechToTextVO
import com.normerio.greendao.entry.MessageVO

/** The new-message screen as SendMessagePresenter drives it. */
interface SendMessageView : MvpView {

    fun hideLoading()

    fun showLoadingDialog()

    /** Whether a message is being sent. */
    fun showSending(sending: Boolean)

    fun setAccountPhone(phone: String)

    fun showHostTelCode(hostPhone: String, telCode: String, canSelectCountry: Boolean)

    fun showCountryInfo(countryInfo: CountryInfo)

    fun showProfile(profile: ProfileVO)

    fun showChatRoomHistory(result: List<MessageVO>)

    fun onHistoryItemDeleted(position: Int)

    fun showSpeechText(result: SpeechToTextVO, position: Int)
}
