/*
 * Stamps the list with the given startTime and sorts its smsList in place by ascending roomId.
 * Entries with equal roomId keep their relative order.
 */
package com.normerio.network

import com.normerio.been.NormalSmsListVO
import io.reactivex.functions.Function

class SortSmsListByRoom(private val startTime: String) :
        Function<NormalSmsListVO, NormalSmsListVO> {
    override fun apply(it: NormalSmsListVO): NormalSmsListVO {
        it.startDate = startTime
        it.smsList.sortWith { vo1, vo2 -> vo1.roomId.compareTo(vo2.roomId)}
        return it
    }
}
