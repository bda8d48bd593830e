/*
 * Wraps the app's domain calls for apps, virtual numbers and SMS code checks, and reshapes the
 * replies with RxJava map before callers see them. Each method fetches the domain from
 * PingMeApplication on every call and keeps no state of its own.
 */
package com.normerio.mvpframework.model

import com.normerio.been.AppListVO
import com.normerio.been.CodeNumberListVO
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import common.CharUtils

class MelteRexRepository {
    fun getApps(): Observable<AppListVO> {
        return PingMeApplication.getInstance().getDomain().getAppList()
    }

    fun getAppSummaries(): Observable<AppListVO> {
        return PingMeApplication.getInstance().getDomain().getAppSummaries()
            .map { it }
    }

    /**
     * Converts each server number into a MelteRex and collects them in a new MelteRexListVO, so
     * callers never see the raw CodeNumberListVO.
     */
    fun getVirtualPhones(app: String): Observable<MelteRexListVO> {
        return PingMeApplication.getInstance().getDomain()
            .getCodeNumbers(app)
            .map { codeNumbers: CodeNumberListVO ->
                val vo = MelteRexListVO()
                for(element in codeNumbers.numbers) {
                    // Example: telCode "1" with phone "15551234" gives "5551234". The prefix
                    // itself is never compared. A phone shorter than its tel code throws inside
                    // map, and subscribers receive that as onError.
                    val meta = MelteRex()
                    // The stored phone starts with its tel code; keep only the local part
                    meta.phone = element.phone.substring(element.telCode.length)
                    meta.telCode = element.telCode
                    meta.paymentDate = element.nextPaymentDate
                    meta.monthRent = element.subRent
                    meta.subStatus = element.subStatus
                    meta.codeRate = element.codeRate
                    meta.subRent = element.subRent
                    meta.app = element.app
                    meta.appName = element.name
                    meta.code = element.code
                    meta.numberType = element.numberType
                    vo.virtualPhones.add(meta)
                }
                // isEmpty is set only after the loop, so it reflects the final list. An empty
                // numbers list gives a VO with isEmpty true.
                vo.isEmpty = vo.virtualPhones.isEmpty()
                vo
            }
    }

    fun verifySmsCode(code: String, app: String): Observable<VerificationSMSCodeVO> {
        return PingMeApplication.getInstance().getDomain()
            .verifySmsCode(code, app)
            .map { vo ->
                val ls = vo.numbers
                // Records the first index whose phone passes isRealNumber and then stops. When no
                // phone passes, realNumberIndex keeps whatever value the VO already had.
                for (i in 0 until ls.size) {
                    if (CharUtils.helper.isRealNumber(ls[i].phone)) {
                        vo.realNumberIndex = i
                        break
                    }
                }
                vo
            }
    }
}
