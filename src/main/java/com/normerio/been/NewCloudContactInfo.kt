/*
 * Contact record whose phoneList is a MutableList, so phones can be appended in place.
 */
package com.normerio.been

data class NewCloudContactInfo(
     var name:String="",
     var email:String="",
     var note:String="",
     var companyName:String="",
     var phoneList:MutableList<PhoneInfo> = mutableListOf()
)
