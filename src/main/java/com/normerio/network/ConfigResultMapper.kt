/*
 * Turns a config response with a nonzero retcode into an ApiErrorResult holding its retmsg,
 * retcode and rettitle. A zero retcode passes the bean through unchanged.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.ConfigVO
import io.reactivex.functions.Function
import java.io.Serializable

object ConfigResultMapper : Function<BaseObjectBean<ConfigVO>, Serializable> {
    override fun apply(t: BaseObjectBean<ConfigVO>): Serializable {
        if (t.retcode != 0) return ApiErrorResult(t.retmsg, t.retcode, t.rettitle)
        return t
    }
}
