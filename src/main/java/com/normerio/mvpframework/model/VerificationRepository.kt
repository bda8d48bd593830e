/*
 * Email and phone checks and code verification go through the shared domain client. The activation
 * methods chain a code check into an email or phone update. The validation methods chain it into
 * an availability check or a validated check, chosen by whether user settings exist. Phone
 * activation also flags contacts for upload.
 */
package com.normerio.mvpframework.model

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.DeepLinkHelper
import io.reactivex.Observable

class VerificationRepository {
    fun checkEmailAvailable(email: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.checkEmailAvailable(email)
    }

    fun checkPhoneAvailable(phone: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.checkPhoneAvailable(phone)
    }

    fun checkEmailValidated(email: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.checkEmailValidated(email)
    }

    fun checkPhoneValidated(phone: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.checkPhoneValidated(phone)
    }

    fun verifyEmailActivation(
        verifyId: String,
        activationCode: String,
        email: String
    ): Observable<Boolean> {
        // The verification result is ignored: every emission, true or false, leads to updateEmail,
        // and only an error stops the chain.
        return PingMeApplication.mApp.domain.verifyEmailCode(verifyId, activationCode)
            .flatMap {
                PingMeApplication.mApp.domain.updateEmail(email)
            }
    }

    fun verifyPhoneActivation(
        verifyId: String,
        activationCode: String,
        phone: String
    ): Observable<Boolean> {
        // This follows the same chain as the email activation, except that the phone number goes
        // to both the code check and the update.
        return PingMeApplication.mApp.domain.verifyPhoneCode(verifyId, activationCode, phone)
            .flatMap {
                PingMeApplication.mApp.domain.updatePhone(phone)
            }
            .map {
                // flag the contacts for upload and notify the contact sync service
                UserSettingsPrefs.setUploadContact(true)
                val intent = Intent()
                intent.action = "com.normerio.service.ContactSyncService.uploadContact"
                // Restricts the intent to this app's package; LocalBroadcastManager also delivers
                // only within this process.
                intent.setPackage(PingMeApplication.mApp.packageName)
                LocalBroadcastManager.getInstance(PingMeApplication.mApp)
                    .sendBroadcast(intent)
                return@map it
            }
    }

    fun validateEmailCode(verifyId: String, activationCode: String, email: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.verifyEmailCode(verifyId, activationCode)
            .flatMap {
                // The settings check runs when each verification result arrives, not at
                // subscription. Without user settings the email must be available; with them it
                // must already be validated.
                if (!DeepLinkHelper.hasUserSettings()) {
                    checkEmailAvailable(email)
                } else {
                    checkEmailValidated(email)
                }
            }
    }

    fun validatePhoneCode(verifyId: String, activationCode: String, phone: String): Observable<Boolean> {
        return PingMeApplication.mApp.domain.verifyPhoneCode(verifyId, activationCode, phone)
            .flatMap {
                if (!DeepLinkHelper.hasUserSettings()) {
                    checkPhoneAvailable(phone)
                } else {
                    checkPhoneValidated(phone)
                }
            }
    }
}
