/*
 * Plain data for one app entry, including history and selection flags that default to false.
 */
package com.normerio.been

data class App(
    var app:String="",
    var cnName:String="",
    var doc_type:String="",
    var enName:String="",
    var name:String="",
    var sort:Int=0,
    var isHistory:Boolean = false,
    var isSelect:Boolean = false
)
