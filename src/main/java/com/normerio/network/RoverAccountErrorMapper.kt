/*
 * Splits a RoverAccountVO response. A nonzero retcode becomes an ApiErrorResult with its message,
 * code and title, and retcode 0 returns the bean unchanged.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.RoverAccountVO
import io.reactivex.functions.Function
import java.io.Serializable

object RoverAccountErrorMapper:Function<BaseObjectBean<RoverAccountVO>, Serializable>{
    override fun apply(vo: BaseObjectBean<RoverAccountVO>): Serializable {
        if(vo.retcode!=0){
            return  ApiErrorResult(vo.retmsg,vo.retcode,vo.rettitle)
        }
        return vo
    }
}
