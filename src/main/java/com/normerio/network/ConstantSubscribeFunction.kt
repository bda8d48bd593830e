/*
 * Maps any HandShakingVO to the same SubscribeVO fixed at construction, and never reads the
 * input's contents.
 */
package com.normerio.network

import com.normerio.been.HandShakingVO
import com.normerio.been.SubscribeVO

internal class ConstantSubscribeFunction(private val vo: SubscribeVO) : io.reactivex.functions.Function<com.normerio.been.HandShakingVO, SubscribeVO> {
    override fun apply(it: HandShakingVO): SubscribeVO {
        return vo
    }

}
