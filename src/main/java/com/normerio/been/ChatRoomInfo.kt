package com.normerio.been

import java.io.Serializable

/** The loaded time range of one chat room. */
data class ChatRoomInfo(
    var roomId: String = "",
    var startTime: String = "",
    var endTime: String = ""
) : Serializable
