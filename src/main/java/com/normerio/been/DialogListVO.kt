package com.normerio.been

import java.io.Serializable

/** One page of the messages of a chat room. */
data class DialogListVO(
    var smsList: List<SmsVO> = ArrayList()
) : ListVO<SmsVO>(), Serializable
