/*
 * Three mutable string tags, empty by default, printed by toString in quotes.
 */
package com.normerio.been

class ZipVO {
    var tag1 = ""
    var tag2 = ""
    var tag3 = ""

    override fun toString(): String {
        return "ZipVO(tag1='$tag1', tag2='$tag2', tag3='$tag3')"
    }
}
