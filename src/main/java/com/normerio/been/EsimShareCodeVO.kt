/*
 * Holds an eSIM's ID, QR code, name, activation code and activation address.
 */
package com.normerio.been

class EsimShareCodeVO {
    var esimId = ""
    var qrcode = ""
    var name = ""
    var activationCode = ""//综合激活码
    var smdpAddress = ""//激活地址
}
