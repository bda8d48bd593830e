/*
 * Forwards area-code tree and new-number requests to the application's domain object and returns
 * its Observables; the areaCodeTree property calls getAreaCodeTree on every read.
 */
package com.normerio.mvpframework.model

import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class AreaCodeRepository {
    fun getAreaCodeTree(): Observable<AreaCodeTreeVO> {
        return PingMeApplication.instance.domain.getAreaCodeTree()
    }

    fun getNewNumbers(telCode: String, code: String, type: String, areaCode: String): Observable<NewNumberVO> {
        //获取号码
        return PingMeApplication.instance.domain.getNewNumbers(telCode, code, type, areaCode)
                .map {

                    // Callers can test isEmpty instead of the list: NewNumberVO computes it from
                    // the number list.

                    it
                }
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the getAreaCodeTree() method, which
     * has the same signature.
     */
    @get:JvmName("areaCodeTreeObservable")
    val areaCodeTree: Observable<AreaCodeTreeVO>
        get() = getAreaCodeTree()
}
