package com.normerio.been

import java.io.Serializable

/** One line of a plan description. */
data class PlanDesc(
    var desc: String = "",
    @set:JvmName("title_set")
    var title: String = ""
) : Serializable {
    fun setTitle(value: String) { title = value }

    /** The description's entries, shown one per paragraph. */
    var items: List<String> = ArrayList()
}
