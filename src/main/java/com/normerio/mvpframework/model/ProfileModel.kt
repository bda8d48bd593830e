/*
 * Supplies profile actions to presenters: a share intent that is built only on subscription, and a
 * profile update that is forwarded to the domain service.
 */
package com.normerio.mvpframework.model

import android.content.Intent
import com.normerio.been.ProfileVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import io.reactivex.Observable

class ProfileModel {

    fun createShareIntent(): Observable<Intent> {
        return Observable.create {
            it.onNext(AppUtils.createShareIntent())
            it.onComplete()
        }
    }

    fun updateProfile(firstName: String, lastName: String, address: String, city: String, province: String, country: String,
                      regionCode: String, postalCode: String, feature: String, userCase: String): Observable<ProfileVO> {
        // The ten fields are passed through unchanged and in the same order as they are declared.
        return PingMeApplication.instance.domain.updateProfile(firstName, lastName, address, city, province,
                country, regionCode, postalCode, feature, userCase)
    }

}
