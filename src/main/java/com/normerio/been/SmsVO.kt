package com.normerio.been

import java.io.Serializable

/** A message (SMS) row. */
data class SmsVO(
    var _id: String = "",
    var from: String = "",
    var to: String = "",
    var fromPhone: String = "",
    var toPhone: String = "",
    var fromTelCode: String = "",
    var toTelCode: String = "",
    var contactName: String = "",
    var text: String = "",
    var date: String = "",
    var direction: String = "",
    var type: String = "",
    var charge: String = "",
    var segments: Int = 0,
    var isFree: Boolean = false,
    var isSystemNotice: String = "NO",
    var otherFullNumber: String = "",
    var ownFullNumber: String = "",
    var newMessageCount: Int = 0,
    /** The conversation (chat room) the message belongs to. */
    var roomId: String = ""
) : Serializable {
    /** The message's id, and the account it was sent from. */
    var smsId: String = ""
    var accountId: String = ""

    /** Equal means the same conversation: the room id its numbers and kind make (SmsAdapter.removeSmsByRoomId), however the numbers are split. */
    override fun equals(other: Any?): Boolean = other is SmsVO && roomOf() == other.roomOf()

    override fun hashCode(): Int = roomOf().hashCode()

    private fun roomOf() = fromTelCode + fromPhone + (if (isFree) "_Free_" else "_SMS_") + toTelCode + toPhone
}
