package com.normerio.been

import java.io.Serializable

/** One bill row: type (recharge, call, sms, number ...), time, charge, balance after, and its details. */
data class BillVO(
    var _id: String = "",
    var type: Int = 0,
    var createTime: String = "",
    var charge: String = "",
    var afterBalance: String = "",
    var options: OptionVO = OptionVO()
) : Serializable {
    /** The balance before this row's charge. */
    var beforeBalance: String = ""
}
