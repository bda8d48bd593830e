/*
 * Fetches one page of bills for a date through the api provided by ApiProvider, returning its
 * stream unchanged.
 */
package com.normerio.mvpframework.model

import com.normerio.been.BillListVO
import io.reactivex.Observable
import provider.ApiProvider

class BillListModel : ApiProvider {

    fun getBillList(date: String, nextPage: String): Observable<BillListVO> {
        return api.fetchBillList(date, nextPage)
    }

}
