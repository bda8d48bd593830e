/*
 * Declares message list callbacks for whole loads with a success flag, appended messages, pages
 * tagged with their page number, single items, speech-to-text results, the original flag and zip
 * downloads with free and system-notice flags.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SpeechToTextVO
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.MessageVO

interface MessageListView : MvpView {
    fun showSpeechText(result: SpeechToTextVO, position: Int)
    fun showZipDownload(result: ZipVO, isFree: Boolean, isSystemNotice: Boolean)
    fun showMessages(success: Boolean, result: List<MessageVO>)
    fun appendMessages(result: List<MessageVO>)
    fun showMessagePage(result: List<MessageVO>, pageNo: Int)
    fun setOriginal(original: Boolean)
    fun showMessageItem(message: MessageVO)
}
