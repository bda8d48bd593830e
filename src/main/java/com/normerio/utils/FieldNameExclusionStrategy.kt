/*
 * A Gson exclusion strategy that drops every field whose name equals the given one, in any class;
 * it never skips whole classes and logs each field it checks.
 */
package com.normerio.utils

import com.coorchice.library.utils.LogUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class FieldNameExclusionStrategy(private val fieldName: String) :
    ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    override fun shouldSkipField(field: FieldAttributes): Boolean {
        LogUtils.i("name ${field.name}")
        return field.name == fieldName
    }
}
