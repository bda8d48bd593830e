package com.normerio.mvpframework.model

import com.normerio.R
import com.normerio.been.App
import com.normerio.been.AppListVO
import com.normerio.been.VerificationVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ResUtils
import io.reactivex.Observable

/**
 * Each list call maps a fresh server response into MelteRex entries, and the app id is
 * forwarded to the server unchanged.
 */
class AppPhoneRepository : MelteRexModel() {
    fun getMelteRexList(app: String): Observable<MelteRexListVO> {
        return PingMeApplication.mApp.domain.getCodeNumberList(app)
            .map { vo ->
                val virtualPhones = vo.numbers.map {
                    // For example, telCode "1" and phone "15551234" give phone "5551234". A phone
                    // shorter than its telCode makes substring throw, which fails the stream.
                    val phone = MelteRex()
                    // the full number starts with the tel code; keep only the local part
                    phone.phone = it.phone.substring(it.telCode.length)
                    phone.telCode = it.telCode
                    phone.paymentDate = it.nextPaymentDate
                    phone.monthRent = it.subRent
                    phone.subStatus = it.subStatus
                    phone.codeRate = it.codeRate
                    phone.subRent = it.subRent
                    phone.app = it.app
                    phone.appName = it.name
                    phone.code = it.code
                    phone.numberType = it.numberType
                    return@map phone
                }.toMutableList()

                val v = MelteRexListVO()
                v.virtualPhones.addAll(virtualPhones)
                // The temp list holds the same MelteRex instances, so changing an entry
                // through one list changes it in both.
                v.tempVirtualPhones.addAll(v.virtualPhones)
                v.isEmpty = v.virtualPhones.isEmpty()
                return@map v
            }
    }

    fun requestVerificationCode(app: String, number: String): Observable<VerificationVO> {
        return PingMeApplication.mApp.domain.requestVerificationCode(app, number)
    }

    fun resendVerificationCode(app: String, number: String): Observable<VerificationVO> {
        return PingMeApplication.mApp.domain.resendVerificationCode(app, number)
    }

    fun getAppList(): Observable<AppListVO> {
        return PingMeApplication.mApp.domain.getAppList()
            .map {
                // an extra entry with an empty app id is placed at the top of the list
                val newMine = App().apply {
                    app = ""
                    name = ResUtils.getString(R.string.Ba)
                }
                // Inserting at index 0 shifts every server entry down by one position.
                it.appList.add(0, newMine)
                return@map it
            }
    }
}
