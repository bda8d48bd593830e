/*
 * Ignores the HandShakingVO it receives and always returns the value given at construction.
 */
package com.normerio.network

import com.normerio.been.HandShakingVO

internal class ConstantObjectFunction(private val value: Any):
        io.reactivex.functions.Function<HandShakingVO, Any> {
    override fun apply(it: HandShakingVO): Any {
        return value
    }

}
