package com.normerio.network

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseObjectBean
import com.normerio.been.CountryInfo
import com.normerio.been.HandShakingVO
import com.normerio.been.InviteCodeVO
import com.normerio.been.QRatesVO
import com.normerio.been.StatusVO
import com.normerio.been.SubscribeVO
import com.normerio.been.UserSettingsInfo
import com.normerio.been.VerificationVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppConfig
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.File
import java.io.Serializable

class ApiRepository {
    private object InviteCodeHandler : (InviteCodeVO) -> ObservableSource<Boolean> {
        override fun invoke(vo: InviteCodeVO): ObservableSource<Boolean> {
            var timeoutEnable = !vo.canSetInviter
            GreenDaoManager.userSettingsInfo.run {
                INVITE_GIF = vo.inviteBonus
                INVITER_TIP = vo.setInviterTip
                GreenDaoManager.saveUserSettingsInfo(this)
            }
            return Observable.just(timeoutEnable)
        }
    }

    private object SerializableResponseObservable :
        (Serializable) -> ObservableSource<BaseObjectBean<HandShakingVO>> {
        override fun invoke(temp: Serializable): ObservableSource<BaseObjectBean<HandShakingVO>> {
            when (temp) {
                is ApiErrorResult -> throw temp
                else -> {
                    return Observable.just(temp as BaseObjectBean<HandShakingVO>)
                }
            }
        }
    }

    private object VerificationResponseObservable :
        (Serializable) -> ObservableSource<BaseObjectBean<VerificationVO>> {
        override fun invoke(temp: Serializable): ObservableSource<BaseObjectBean<VerificationVO>> {
            when (temp) {
                is ApiErrorResult -> throw temp
                else -> {
                    return Observable.just(temp as BaseObjectBean<VerificationVO>)
                }
            }
        }
    }

    private class TempFileCleaner(private val tempFile: List<File>) :
        (StatusVO) -> Unit {
        override fun invoke(vo: StatusVO) {
            try {
                for (f in tempFile) {
                    if (f.exists()) {
                        f.delete()
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private object HandShakingRetcodeMapper : (BaseObjectBean<HandShakingVO>) -> Serializable {
        override fun invoke(vo: BaseObjectBean<HandShakingVO>): Serializable {
            return if (vo.retcode != 0) ApiErrorResult() else vo
        }
    }

    private object VerificationRetcodeMapper : (BaseObjectBean<VerificationVO>) -> Serializable {
        override fun invoke(vo: BaseObjectBean<VerificationVO>): Serializable {
            return if (vo.retcode != 0) ApiErrorResult() else vo
        }
    }


    private class VerificationValueMapper(private val value: VerificationVO) :
        (HandShakingVO) -> VerificationVO {
        override fun invoke(vo: HandShakingVO): VerificationVO {
            return value
        }
    }

    private class SubscribeValueMapper(private val value: SubscribeVO) :
        (HandShakingVO) -> SubscribeVO {
        override fun invoke(vo: HandShakingVO): SubscribeVO {
            return value;
        }
    }


    private object MelteRexListMapper :
        (MelteRexListVO) -> MelteRexListVO {
        override fun invoke(vo: MelteRexListVO): MelteRexListVO {
            //刷新号码列表信息
            val list = mutableListOf<String>()
            val localHosting = mutableListOf<String>()
            val handUseMap = hashMapOf<String, String>()
            for (phone in vo.virtualPhones) {
                if (phone.type == "Hosting") {
                    localHosting += phone.telCode + phone.phone
                    handUseMap[phone.telCode + phone.phone] = phone.localPlanId
                }
                if (phone.type == "TollFree") {
                    list += phone.telCode + phone.phone
                }
            }
            //保存到本地
            val handShakingInfo =  PingMeApplication.getInstance().cacheDaoManager.handShakingVO
            if (handShakingInfo.melteRexList.size != vo.virtualPhones.size) {
                val melteRexList = mutableListOf<String>()
                vo.virtualPhones.forEach {
                    melteRexList.add(it.telCode + it.phone)
                    if (!handShakingInfo.smsTelCodeMap.containsKey(it.telCode + it.phone)) {
                        val temp = mutableListOf<String>()
                        temp.add(it.telCode)
                        handShakingInfo.smsTelCodeMap[it.telCode + it.phone] = temp
                    }
                }
                handShakingInfo.melteRexList = melteRexList
                PingMeApplication.getInstance().cacheDaoManager.saveHandShakingVO(handShakingInfo)
            }
            val userSettingsInfo = GreenDaoManager.userSettingsInfo
            //自己的号码列表原始中包含了
            val callerIdWasListed = userSettingsInfo.MY_CALLER_ID.isNotEmpty() &&
                PingMeApplication.getInstance().sipUsernames.contains(
                    userSettingsInfo.MY_CALLER_ID
                )
            PingMeApplication.getInstance().sipUsernames = localHosting
            PingMeApplication.getInstance().keyValueMap = handUseMap
            PingMeApplication.getInstance().contactNames = list
            if (callerIdWasListed &&
                !PingMeApplication.getInstance().sipUsernames.contains(userSettingsInfo.MY_CALLER_ID)
            ) {
                //列表中不包含了
                AppConfig.resetCallerId("")
            }
            LogUtils.i(userSettingsInfo)
            vo.tempVirtualPhones.addAll(vo.virtualPhones)
            val userSession = PingMeApplication.getInstance().userSessionManager.userSession
            if (!StringUtils.isBlankOrNull(userSession.PHONE)) {
                val userPhone =
                    "(+${userSession.TELE_CODE})${userSession.NATIVE_PHONE}"
                vo.myOwnPhone = userPhone
            }
            vo.myOwnHint = ResUtils.getString(R.string.ja)
            when {
                vo.forwardStatus == 0 -> GreenDaoManager.forwardMissedCallTag = false
                else -> GreenDaoManager.forwardMissedCallTag = true
            }
            when {
                vo.voicemailStatus == 0 -> GreenDaoManager.voiceMail = false
                else -> GreenDaoManager.voiceMail =
                    true
            }
            if (userSettingsInfo.SET_ANONYMOUS) {
                return vo
            }
            var VPS_NUMBER = ""
            var TELE_CODE_2 = ""
            val curPhone = userSettingsInfo.MY_CALLER_ID
            if (StringUtils.isBlankOrNull(curPhone)) {
                //如果没有VPS号码,则🔒默认使用系统号码🔒，否则就是虚拟号码中的一个
                //如果系统号码为空，则使用vps的号码
                if (StringUtils.isBlankOrNull(userSession.PHONE)) {
                    //使用vps的号码
                    if (vo.virtualPhones.isNotEmpty()) {
                        VPS_NUMBER =
                            vo.virtualPhones[0].telCode + vo.virtualPhones[0].phone
                        TELE_CODE_2 = vo.virtualPhones[0].telCode
                    }
                } else {
                    VPS_NUMBER = userSession.PHONE
                    TELE_CODE_2 = userSession.TELE_CODE
                }
                AppConfig.setCallerId(VPS_NUMBER, TELE_CODE_2)
            } else {
                if (curPhone != userSession.PHONE) {
                    var hint = false
                    //号码不为空，则判断谁是非空号码
                    for (item in vo.virtualPhones) {
                        if (item.telCode + item.phone == curPhone) {
                            hint = true
                            break
                        }
                    }
                    if (!hint) {
                        //此时，虚拟号码列表中没有发现当前号码
                        //重置号码
                        if (vo.virtualPhones.isNotEmpty()) {
                            VPS_NUMBER =
                                vo.virtualPhones[0].telCode + vo.virtualPhones[0].phone
                            TELE_CODE_2 = vo.virtualPhones[0].telCode
                        } else {
                            //使用自己的号码
                            VPS_NUMBER = userSession.PHONE
                            TELE_CODE_2 = userSession.TELE_CODE
                        }
                        AppConfig.setCallerId(VPS_NUMBER, TELE_CODE_2)
                    }
                }
            }
            LogUtils.i(GreenDaoManager.userSettingsInfo)
            return vo
        }
    }

    private class SubscribeCallerUpdater(
        private val phone: String,
        private val telCode: String
    ) : (SubscribeVO) -> SubscribeVO {
        override fun invoke(vo: SubscribeVO): SubscribeVO {
            AppConfig.setCallerId(
                phone,
                telCode
            )
            return vo
        }

    }

    private class VerificationCallerReset(private val phone: String) :
        (VerificationVO) -> VerificationVO {
        override fun invoke(vo: VerificationVO): VerificationVO {
            if (GreenDaoManager.userSettingsInfo.MY_CALLER_ID == phone) {
                //重置号码
                AppConfig.resetCallerId("")
            }
            return vo
        }
    }

    private class TariffRatesRequester(
        private val tariffId: String,
        private val repository: ApiRepository,
        private val userSettings:  UserSettingsInfo,
        private val callerId: String,
        private val countryInfo: CountryInfo
    ) :
        (String) -> ObservableSource<BaseObjectBean<QRatesVO>?> {
        override fun invoke(code: String): ObservableSource<BaseObjectBean<QRatesVO>?> {
            return if (!StringUtils.isBlankOrNull(tariffId))
                repository.apiClient.getApiService().getTariffRates(
                    code,
                    if (userSettings.SET_ANONYMOUS)
                        ""
                    else
                        callerId,
                    countryInfo.trimTelCode,
                    tariffId
                )
            else {
                if (code.startsWith("+"))
                    repository.apiClient.getApiService().getRates(
                        code.replace("+", ""),
                        if (userSettings.SET_ANONYMOUS)
                            ""
                        else
                            callerId,
                        ""
                    )
                else
                    repository.apiClient.getApiService().getRates(
                        code,
                        if (userSettings.SET_ANONYMOUS)
                            ""
                        else
                            callerId,
                        countryInfo.trimTelCode
                    )
            }
        }
    }

    private class SubscribeFullPhoneUpdater(
        private val fullPhone: String,
        private val telCode: String
    ) :
        (SubscribeVO) -> SubscribeVO {
        override fun invoke(vo: SubscribeVO): SubscribeVO {
            AppConfig.setCallerId(
                fullPhone,
                telCode
            )
            return vo
        }
    }
}
