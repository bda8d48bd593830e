package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The chats of the last months (first message query). */
data class ChatListVO(
    var chatList: List<SmsVO> = ArrayList()
) : AccountStatus(), Serializable
