/*
 * Declares chat screen callbacks for message lists, single messages, speech-to-text results, the
 * number and a country picker, and inherits showCountryInfo from CountryInfoView.
 */
package contract3

import com.normerio.been.SpeechToTextVO
import com.normerio.greendao.entry.MessageVO

interface ChatView : CountryInfoView {
    /**
     * The position comes back with the result so the view can match the text to one list item.
     */
    fun showSpeechText(result: SpeechToTextVO, position: Int)
    fun showChatMessages(result: List<MessageVO>)
    fun openCountryPicker(phone: String, telCode: String, canSelectCountry: Boolean)
    fun setOriginal(original: Boolean)
    fun showNumber(number: String)
    fun showMessageItem(message: MessageVO)
}
