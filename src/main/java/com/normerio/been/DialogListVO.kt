package com.normerio.been

import java.io.Serializable

/** One page of the messages of a chat room. */
data class DialogListVO(
    var smsList: List<SmsVO> = ArrayList()
) : ListVO<SmsVO>(), Serializable {
    /** The page's messages as the server sends them, and where the next page starts. */
    var dialogList: List<SmsVO> = ArrayList()
    var nextStartTime: String = ""

    /** The page converted to stored messages on the client. */
    @Transient
    var messageList: MutableList<com.normerio.greendao.entry.MessageVO> = ArrayList()
}
