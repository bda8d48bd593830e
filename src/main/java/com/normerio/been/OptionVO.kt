/*
 * Carries mutable option and order values in one data class that can be built empty and then
 * filled in field by field.
 */
package com.normerio.been

/**
 * All properties default to zero or empty text, except cardType, which starts at 1.
 */
data class OptionVO(
    var amount: Float = 0F,
    var gift: Float = 0F,
    var purchaseMethod: String = "",
    var direction: String = "",
    var duration: Long = 0,
    var from: String  = "",
    var to: String = "",
    var countryCode: String = "",
    var number: String = "",
    var type : Int = 0,
    var count : String = "",
    var successCount : String = "",
    var days : Int = 0,
    var text : String = "",
    var cardType : Int = 1,
    var planCount : Int = 0,
    var validityType : Int = 0,
    var orderId : String = "",
    var adjustBrief : String = "",
)
