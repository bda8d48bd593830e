/*
 * Replaces each HandShakingVO it receives with the one TipListVO passed to the constructor,
 * without reading the input.
 */
package com.normerio.network

import com.normerio.been.HandShakingVO
import com.normerio.been.TipListVO
import io.reactivex.functions.Function

internal class ConstantTipListFunction(private val vo: TipListVO) :
        Function<HandShakingVO, TipListVO> {
    override fun apply(it: HandShakingVO): TipListVO {
        return vo
    }

}
