/*
 * Wraps a list of risk-control entries, each with integer status, type and use-case codes.
 */
package com.normerio.been

import androidx.annotation.Keep
import com.normerio.base.AccountStatus

@Keep
data class RiskControlListVO(
    var riskControlList: List<RiskControl> = mutableListOf(),
) :AccountStatus(){
    @Keep
    data class RiskControl(
        var status:Int  = -1,
        var type:Int =0,
        @get:JvmName("useCaseStatus_get")
        var useCaseStatus: Int=0
    ) {
        /**
         * The JvmName on the property getter renames it, which lets this method keep the plain
         * getUseCaseStatus name without a JVM signature clash.
         */
        fun getUseCaseStatus() = useCaseStatus
    }
}
