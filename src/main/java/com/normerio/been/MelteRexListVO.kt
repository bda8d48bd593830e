/*
 * Carries a list screen's state: the current and temporary number lists, the user's own number,
 * forwarding and voicemail flags and statuses, a selection index and two display flags. equals and
 * hashCode are written out over these constructor fields only, so state inherited from
 * AccountStatus never affects comparison or hashing.
 */
package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

data class MelteRexListVO(
    var virtualPhones: MutableList<MelteRex> = ArrayList(),
    var tempVirtualPhones: MutableList<MelteRex> = ArrayList(),
    var myOwnPhone: String = "",
    var myOwnTelCode: String = "",
    var myOwnHint: String = "",

    var canForward : Boolean = false,
    var canVoicemail : Boolean = false,
    var forwardStatus: Int = 0,
    var voicemailStatus: Int = 0,
    var selectIndex: Int = -1,
    var isEmpty: Boolean = false,
    var showMoreVirtualPhones: Boolean = false
) : AccountStatus(), Serializable {

    companion object {
        /**
         * A fixed UID lets serialized instances be read back after edits that keep the fields
         * compatible.
         */
        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelteRexListVO) return false

        // List equality depends on order and matches elements by MelteRex.equals, so only app
        // and phone count.
        if (virtualPhones != other.virtualPhones) return false
        if (tempVirtualPhones != other.tempVirtualPhones) return false
        if (myOwnPhone != other.myOwnPhone) return false
        if (myOwnTelCode != other.myOwnTelCode) return false
        if (myOwnHint != other.myOwnHint) return false
        if (canForward != other.canForward) return false
        if (canVoicemail != other.canVoicemail) return false
        if (forwardStatus != other.forwardStatus) return false
        if (voicemailStatus != other.voicemailStatus) return false
        if (selectIndex != other.selectIndex) return false
        if (isEmpty != other.isEmpty) return false
        if (showMoreVirtualPhones != other.showMoreVirtualPhones) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the list hashes, which fold in each MelteRex hash of app and phone, so
        // hashing agrees with equals.
        var result = virtualPhones.hashCode()
        result = 31 * result + tempVirtualPhones.hashCode()
        result = 31 * result + myOwnPhone.hashCode()
        result = 31 * result + myOwnTelCode.hashCode()
        result = 31 * result + myOwnHint.hashCode()
        // Booleans add 1 or 0 after each multiply by 31, just as the Int fields add their own
        // value.
        result = 31 * result + (if (canForward) 1 else 0)
        result = 31 * result + (if (canVoicemail) 1 else 0)
        result = 31 * result + forwardStatus
        result = 31 * result + voicemailStatus
        result = 31 * result + selectIndex
        result = 31 * result + (if (isEmpty) 1 else 0)
        result = 31 * result + (if (showMoreVirtualPhones) 1 else 0)
        return result
    }
}
