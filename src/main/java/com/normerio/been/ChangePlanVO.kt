/*
 * Holds a plan's name, ID, amount to pay, rule text, tip and type.
 */
package com.normerio.been

data class ChangePlanVO(
    var planName: String = "",
    var planId: String = "",//选中的套餐的ID
    var payAmount: Float = 0f,//需要支付的费用
    var rule: String = "",//计算规则
    var tip: String = "",//提示
    var type: Int = 0
)
