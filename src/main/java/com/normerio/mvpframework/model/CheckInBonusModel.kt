/*
 * Supplies the check-in and bonus screen. Server calls come from the application's domain object,
 * and two toggles flip stored preferences and emit the resulting value. BonusFormatter turns a
 * BonusVO into display strings and a styled points line. getBonus and getVirtualPhones pass server
 * results through the nested Function objects, while the other methods return the domain streams
 * directly or read UserSettingsPrefs when subscribed.
 */
package com.normerio.mvpframework.model

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.normerio.R
import com.normerio.been.BonusVO
import com.normerio.been.CheckInVO
import com.normerio.been.VideoBonusVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.ResUtils
import com.normerio.widget.ColoredTextSpan
import io.reactivex.Observable
import io.reactivex.functions.Function

class CheckInBonusModel {

    fun getCheckIns(): Observable<CheckInVO> {
        return PingMeApplication.getInstance().domain.checkIn2()
    }

    fun getVideoBonuses(): Observable<VideoBonusVO> {
        return PingMeApplication.getInstance().domain.fetchVideoBonus()
    }

    fun getVirtualPhones(): Observable<MelteRexListVO> {
        // MelteRexIdentity returns its input, so this stream emits exactly what fetchVirtualPhones
        // emits.
        return PingMeApplication.getInstance().domain.fetchVirtualPhones().map(MelteRexIdentity)
    }

    fun toggleRemainCheckIn(isNeedRemain: Boolean): Observable<Boolean> {
        return Observable.create {
            val userSettingsInfo = UserSettingsPrefs.userSettingsInfo
            // Only a true argument flips and saves the reminder flag. False leaves the flag alone
            // and just reports the stored value.
            if (isNeedRemain) {
                userSettingsInfo.SHOULD_REMAIN_TO_CHECKIN = !userSettingsInfo.SHOULD_REMAIN_TO_CHECKIN
                UserSettingsPrefs.saveUserSettingsInfo(userSettingsInfo)
            }
            it.onNext(userSettingsInfo.SHOULD_REMAIN_TO_CHECKIN)
            it.onComplete()
        }
    }

    fun toggleSilent(): Observable<Boolean> {
        return Observable.create {
            // The emitted value is read back after the write, so it is the newly stored switch
            // state.
            UserSettingsPrefs.setSilentModeSwitch(!UserSettingsPrefs.isSilentModeOn)
            it.onNext(UserSettingsPrefs.isSilentModeOn)
            it.onComplete()
        }
    }

    fun getBonus(): Observable<BonusVO> {
        val domain = PingMeApplication.getInstance().domain
        return domain.queryBalanceAndBonus().map(BonusFormatter)
    }


    /**
     * Mutates and returns the same BonusVO. Both bonus amounts are multiplied by 10000 before
     * being joined with the prefix and unit strings.
     */
    internal object BonusFormatter : Function<BonusVO, BonusVO> {
        @Throws(Exception::class)
        override fun apply(bonusVO: BonusVO): BonusVO {
            val bonus = bonusVO.checkinbonus * 10000
            val videoBonus = bonusVO.videobonus * 10000
            bonusVO.checkInBonusGif = ResUtils.getStringById(R.string.bonusPrefix) + " " + bonus + " " + ResUtils.getStringById(R.string.bonusUnit)
            bonusVO.videoBonusGif = ResUtils.getStringById(R.string.bonusPrefix) + " " + videoBonus + " " + ResUtils.getStringById(R.string.bonusUnit)
            // The invite text is filled in only when inviting or setting an inviter is allowed;
            // otherwise inviteBonusGif keeps whatever it already held.
            if (bonusVO.canSetInviter || bonusVO.canInvite) {
                bonusVO.inviteBonusGif = ResUtils.getStringById(R.string.inviteBonusTemplate).replace("{dollar}", bonusVO.inviteBonus)
            }

            // The text is the points label, a colon and a space, then the points, e.g. Points:
            // 120.
            val builder = StringBuffer(ResUtils.getString(R.string.pointsLabel)).append(": ").append(bonusVO.points)
            bonusVO.spannableString = SpannableString(builder.toString())
            // In that example lastIndexOf(" ") is 7, so the size and colour spans cover " 120"
            // from 7 to 11. The label span at the next step runs from 0 to the first space in the
            // text, covering "Points:".
            bonusVO.spannableString.setSpan(AbsoluteSizeSpan(ResUtils.getDimenPixels(R.dimen.pointsValueSize)), builder.lastIndexOf(" "), builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            bonusVO.spannableString.setSpan(ForegroundColorSpan(ResUtils.getColorById(R.color.pointsValueColor)), builder.lastIndexOf(" "), builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            bonusVO.spannableString.setSpan(ColoredTextSpan(ResUtils.getDimenPixels(R.dimen.pointsLabelSize), Color.parseColor("#FF8B4C")), 0, builder.indexOf(" "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return bonusVO
        }
    }

    internal object MelteRexIdentity : Function<MelteRexListVO, MelteRexListVO> {
        @Throws(Exception::class)
        override fun apply(melteRexListVO: MelteRexListVO): MelteRexListVO {
            return melteRexListVO
        }
    }

}
