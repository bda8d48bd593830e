/*
 * Converts a RoverAccountVO response into a Serializable. A nonzero retcode gives an
 * ApiErrorResult built from retmsg, retcode and rettitle; otherwise the same bean is returned.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.RoverAccountVO
import io.reactivex.functions.Function
import java.io.Serializable

object RoverAccountResponseMapper:Function<BaseObjectBean<RoverAccountVO>, Serializable>{
    override fun apply(vo: BaseObjectBean<RoverAccountVO>): Serializable {
        if(vo.retcode!=0){
            return  ApiErrorResult(vo.retmsg,vo.retcode,vo.rettitle)
        }
        return vo
    }
}
