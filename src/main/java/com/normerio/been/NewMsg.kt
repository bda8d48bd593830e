/*
 * Mutable message holder; linkType defaults to -1 and repeatRate to zero.
 */
package com.normerio.been

class NewMsg {
    var msgId=0
    var text=""
    var linkType=-1
    var link=""
    var repeatRate=0F
}
