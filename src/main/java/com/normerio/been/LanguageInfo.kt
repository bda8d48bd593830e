/*
 * Holds a language code and two names; toString prints all three.
 */
package com.normerio.been

class LanguageInfo{
    var code = ""
    var usName = ""
    var zhName = ""
    override fun toString(): String {
        return "code: $code, usName: $usName, zhName: $zhName"
    }
}
