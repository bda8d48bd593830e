/*
 * Maps a verification response with a nonzero retcode to a default-constructed ApiErrorResult.
 * Retcode 0 returns the bean itself.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.VerificationVO
import io.reactivex.functions.Function
import java.io.Serializable

internal object VerificationResultMapper :
        Function<BaseObjectBean<VerificationVO>, Serializable> {
    override fun apply(t: BaseObjectBean<VerificationVO>): Serializable {
        return if (t.retcode != 0) {
            ApiErrorResult()
        } else t
    }
}
