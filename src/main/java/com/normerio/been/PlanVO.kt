package com.normerio.been

import java.io.Serializable

/**
 * A plan of a virtual number as the server sends it. The plan screens also use it as a group of
 * plans (list) and as a selectable row (selected, showDesc, showPlanList, currentPlan): those
 * fields are screen state, not part of the answer.
 */
data class PlanVO(
    var planId: String = "",
    var planName: String = "",
    var chargeType: Int = 0,
    var planRent: String = "",
    var planRentPeriod: String = "",
    var planSubRentPeriod: String = "",
    var discount: String = "",
    var planDescList: List<PlanDesc> = ArrayList(),
    var planBriefList: List<PlanBrief> = ArrayList(),
    var planOption: String = "",
    var popular: String = "",
    var urlDict: HashMap<String, String> = HashMap(),
    var countryName: String = "",
    var nextPaymentDate: String = "",
    var type: Int = 0
) : Serializable {

    /** The plans of a group. */
    @Transient
    val list: MutableList<PlanVO> = ArrayList()

    @Transient
    var selected: Boolean = false

    @Transient
    var showDesc: Boolean = false

    @Transient
    var showPlanList: Boolean = false

    @Transient
    var currentPlan: Boolean = false

    val isCurrentPlan: Boolean
        get() = currentPlan
}
