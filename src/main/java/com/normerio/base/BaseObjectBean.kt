/*
 * Serializable wrapper: AccountStatus-typed result, return code, message and title.
 */
package com.normerio.base

import java.io.Serializable

data class BaseObjectBean<T : AccountStatus>(
        var result: T,
        var retcode: Int,
        var retmsg: String,
        var rettitle: String
) : Serializable
