/*
 * Wraps the Retrofit service calls in RxJava Observables that unwrap each BaseObjectBean response,
 * and for many calls writes the result into local stores before the caller sees it. Most public
 * methods pass the service Observable through wrapNetworkResult. A few first turn a non-zero
 * retcode into an ApiErrorResult, throw it, and then retry. Calls that create or bind an account
 * save it through saveUserSession, which may clear local data and pick a caller ID, and then end
 * in checkInviteStatus. Calls that change numbers end in handShaking, which rewrites the SIP
 * session and the cached handshake and may finish with an ApiException carrying a server notice.
 * Responses that carry a balance go through saveNativeBalance, which posts a BalanceCheckEvent
 * when the stored value changes.
 */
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
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.File
import java.io.Serializable
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normerio.base.AccountStatus
import com.normerio.been.AccountListVO
import com.normerio.been.ApiManagementVO
import com.normerio.been.AppListVO
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.BalanceVO
import com.normerio.been.BannerAdsVo
import com.normerio.been.BillListVO
import com.normerio.been.BlackListVO
import com.normerio.been.BonusVO
import com.normerio.been.CallListVO
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.ChatListVO
import com.normerio.been.CheckInVO
import com.normerio.been.CloudContactList
import com.normerio.been.CodeNumberListVO
import com.normerio.been.ConfigVO
import com.normerio.been.CountryRatesList
import com.normerio.been.CreateApiVerificationVO
import com.normerio.been.DevicesVO
import com.normerio.been.DialogListVO
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.ImageMediaVO
import com.normerio.been.InviteInfoVO
import com.normerio.been.KYCInfoVO
import com.normerio.been.LockVerificationVO
import com.normerio.been.MembershipPlanVO
import com.normerio.been.NewNumberVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.OrderIDVO
import com.normerio.been.PaymentListVO
import com.normerio.been.PaymentMethodsVO
import com.normerio.been.PlanListVO
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.ProfileVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.been.RiskControlListVO
import com.normerio.been.RoverAccountVO
import com.normerio.been.SendCallbackVO
import com.normerio.been.SetInviteVO
import com.normerio.been.SmsIdVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.SubscriptionVO
import com.normerio.been.TMOBannerUrlVO
import com.normerio.been.TipListVO
import com.normerio.been.UpgradeVo
import com.normerio.been.VerificationPhoneVO
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.VerifySmsListVO
import com.normerio.been.VideoBonusVO
import com.normerio.greendao.entry.UserSession
import com.normerio.greendao.manager.CacheDaoManager
import com.normerio.greendao.manager.SipSessionManager
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSessionManager
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.CountryManager
import com.normerio.utils.DeviceUtils
import com.normerio.utils.ImageUtils
import api.SipAccountFormatter
import exception.ApiException
import exception.ErrorStatusException
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Random
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import event.BalanceCheckEvent

/**
 * Holds the four collaborators the calls draw on. apiClient supplies the Retrofit service, and
 * userSessionDao holds the current user that balance, email and phone updates rewrite.
 * handShakingStore keeps the cached handshake and phone list, and sipSessionManager receives the
 * SIP account that each handshake rebuilds.
 */
class ApiRepository(
    private val apiClient: RetrofitClient,
    private val userSessionDao: UserSessionManager,
    private val handShakingStore: CacheDaoManager,
    private val sipSessionManager: SipSessionManager
) {
    /**
     * Used by checkInviteStatus after account, email or phone changes. It copies inviteBonus and
     * setInviterTip into the settings held by GreenDaoManager and saves them. It then emits the
     * negation of canSetInviter, so an account that may still set an inviter gives false and one
     * that may not gives true.
     */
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

    /**
     * Throws the ApiErrorResult that HandShakingRetcodeMapper produced for a non-zero retcode.
     * Because the throw happens inside flatMap, RxJava delivers it as onError and the retryWhen in
     * handShaking sees it. Any other value is cast back to the handshake bean.
     */
    private object SerializableResponseObservable :
        (Serializable) -> ObservableSource<BaseObjectBean<HandShakingVO>> {
        override fun invoke(temp: Serializable): ObservableSource<BaseObjectBean<HandShakingVO>> {
            when (temp) {
                is ApiErrorResult -> throw temp
                else -> {
                    // The cast holds because the mapper before this step returns either an
                    // ApiErrorResult or the untouched bean.
                    return Observable.just(temp as BaseObjectBean<HandShakingVO>)
                }
            }
        }
    }

    /**
     * Does for queryVerification what SerializableResponseObservable does for the handshake: an
     * ApiErrorResult becomes an error, and anything else is cast back to the verification bean.
     */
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

    /**
     * Runs from the doOnNext of updateKYCInfo once a StatusVO arrives. Files that no longer exist
     * are skipped. An exception thrown while deleting is logged instead of reaching the
     * subscriber, so cleanup cannot turn a successful upload into an error.
     */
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

    /**
     * Only retcode 0 passes through. Any other value, positive or negative, becomes an
     * ApiErrorResult built with no arguments, so no field of the bean is handed to it.
     */
    private object HandShakingRetcodeMapper : (BaseObjectBean<HandShakingVO>) -> Serializable {
        override fun invoke(vo: BaseObjectBean<HandShakingVO>): Serializable {
            return if (vo.retcode != 0) ApiErrorResult() else vo
        }
    }

    /**
     * Applies the same retcode rule to the queryVerification response.
     */
    private object VerificationRetcodeMapper : (BaseObjectBean<VerificationVO>) -> Serializable {
        override fun invoke(vo: BaseObjectBean<VerificationVO>): Serializable {
            return if (vo.retcode != 0) ApiErrorResult() else vo
        }
    }


    /**
     * Lets unSubMelteRex2 run a handshake for its side effects and still emit the VerificationVO
     * from the unsubscribe call. The handshake value itself is ignored.
     */
    private class VerificationValueMapper(private val value: VerificationVO) :
        (HandShakingVO) -> VerificationVO {
        override fun invoke(vo: HandShakingVO): VerificationVO {
            return value
        }
    }

    /**
     * Plays the same role for subscribe: the SubscribeVO captured before the handshake is emitted
     * in place of the handshake result.
     */
    private class SubscribeValueMapper(private val value: SubscribeVO) :
        (HandShakingVO) -> SubscribeVO {
        override fun invoke(vo: HandShakingVO): SubscribeVO {
            return value;
        }
    }


    /**
     * Applies a fresh virtual number list to app state before fetchVirtualPhones emits it. Hosting
     * and TollFree numbers go into lists on the application object, the cached handshake list is
     * refreshed, and the forward and voicemail flags are mirrored. Display fields are filled on
     * vo, and the saved caller ID is checked against the numbers the account now holds.
     */
    private object MelteRexListMapper :
        (MelteRexListVO) -> MelteRexListVO {
        override fun invoke(vo: MelteRexListVO): MelteRexListVO {
            //刷新号码列表信息
            val list = mutableListOf<String>()
            val localHosting = mutableListOf<String>()
            val handUseMap = hashMapOf<String, String>()
            // Numbers are keyed as telCode + phone with no separator, so telCode "1" and phone
            // "5550100" give "15550100". The caller ID checks below compare against this same
            // form. Types other than Hosting and TollFree land in neither list.
            for (phone in vo.virtualPhones) {
                if (phone.type == "Hosting") {
                    localHosting += phone.telCode + phone.phone
                    // If two Hosting entries produce the same key, the later localPlanId replaces
                    // the earlier one.
                    handUseMap[phone.telCode + phone.phone] = phone.localPlanId
                }
                if (phone.type == "TollFree") {
                    list += phone.telCode + phone.phone
                }
            }
            //保存到本地
            val handShakingInfo =  PingMeApplication.getInstance().cacheDaoManager.handShakingVO
            // The cached list is rebuilt only when the counts differ, so a list of equal length
            // with different numbers leaves the cache as it was. smsTelCodeMap only gains keys
            // here, and an existing key keeps its old list.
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
            // callerIdWasListed was computed from the old sipUsernames, so it must stay above
            // these assignments. Computed after them, it would require the new list to contain the
            // caller ID while the reset requires it not to, and the reset could never run. The
            // three lists are replaced wholesale, so readers see only the numbers from this
            // response.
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
            // The server list is appended to whatever tempVirtualPhones already held.
            vo.tempVirtualPhones.addAll(vo.virtualPhones)
            val userSession = PingMeApplication.getInstance().userSessionManager.userSession
            // myOwnPhone is set only when the session has a phone: TELE_CODE "44" and NATIVE_PHONE
            // "5550100" give "(+44)5550100". myOwnHint below is set on every call.
            if (!StringUtils.isBlankOrNull(userSession.PHONE)) {
                val userPhone =
                    "(+${userSession.TELE_CODE})${userSession.NATIVE_PHONE}"
                vo.myOwnPhone = userPhone
            }
            vo.myOwnHint = ResUtils.getString(R.string.ja)
            // Any non-zero forwardStatus, negative included, turns the flag on. voicemailStatus
            // follows the same rule just below.
            when {
                vo.forwardStatus == 0 -> GreenDaoManager.forwardMissedCallTag = false
                else -> GreenDaoManager.forwardMissedCallTag = true
            }
            when {
                vo.voicemailStatus == 0 -> GreenDaoManager.voiceMail = false
                else -> GreenDaoManager.voiceMail =
                    true
            }
            // Anonymous mode returns before any caller ID change. Everything above has already
            // happened by then, including the list replacement and a possible reset of a vanished
            // Hosting caller ID.
            if (userSettingsInfo.SET_ANONYMOUS) {
                return vo
            }
            var VPS_NUMBER = ""
            var TELE_CODE_2 = ""
            val curPhone = userSettingsInfo.MY_CALLER_ID
            // With no caller ID saved, the account phone is preferred. The first virtual number is
            // used only when the account has no phone, and with no virtual numbers either,
            // setCallerId receives two empty strings.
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
                // A caller ID equal to the account phone is always kept. Any other caller ID must
                // match some telCode + phone in the new list. When none matches, it moves to the
                // first virtual number, or to the account phone if the list is empty.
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

    /**
     * Makes the newly subscribed number the caller ID as soon as the subscribe call succeeds,
     * before subscribe starts its handshake. The response passes through unchanged.
     */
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

    /**
     * After an unsubscribe succeeds, the caller ID is cleared only when it equals phone exactly as
     * passed to unSubMelteRex2. Any other caller ID is left alone.
     */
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

    /**
     * Chooses the rate endpoint for one dialed number. A non-blank tariffId queries
     * getQRatesForApp with the selected country's tel code, and a blank one uses checkRates. When
     * the user is anonymous, every branch sends an empty caller ID.
     */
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
                repository.apiClient.getApiService().getQRatesForApp(
                    code,
                    if (userSettings.SET_ANONYMOUS)
                        ""
                    else
                        callerId,
                    countryInfo.trimTelCode,
                    tariffId
                )
            else {
                // A leading "+" means the number carries its own country code. Every "+" is
                // removed and the tel code is sent empty, so "+445550100" is sent as "445550100"
                // with "". A number without "+" is sent as is, with the selected country's
                // trimTelCode.
                if (code.startsWith("+"))
                    repository.apiClient.getApiService().checkRates(
                        code.replace("+", ""),
                        if (userSettings.SET_ANONYMOUS)
                            ""
                        else
                            callerId,
                        ""
                    )
                else
                    repository.apiClient.getApiService().checkRates(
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

    /**
     * Used by getSubscribe: after a resubscribe succeeds, fullPhone with telCode becomes the
     * caller ID, before the handshake runs.
     */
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

    /**
     * Stores an account returned by email or phone sign-up or binding, then triggers a contact
     * upload. The phone list passed on is empty, so when info.phone is blank and no caller ID is
     * saved, saveUserSession sets an empty caller ID.
     */
    private fun saveAccountAndSyncContacts(info: RoverAccountVO, isUpdate: Boolean) {
        saveUserSession(info, ArrayList(), isUpdate)
        if (!StringUtils.helper.isBlankOrNull(info.phone)) {
            // The first-upload flag is set before the broadcast so the contact sync sees it.
            // Nothing is broadcast when the account has no phone.
            UserSettingsPrefs.instance.setfirstUploadContactTag(true)
            val intent = Intent()
            intent.action = "com.normerio.service.ContactSyncService.uploadContact"
            intent.setPackage(PingMeApplication.instance.packageName)
            LocalBroadcastManager.getInstance(PingMeApplication.instance).sendBroadcast(intent)
        }
    }

    /**
     * Builds the stored account and the SIP registration from one handshake. saveUserSession runs
     * first, so a callpin change has already cleared local data before the SIP session is read and
     * rewritten.
     */
    private fun saveHandShakingSession(handShaking: HandShakingVO) {
        val info = RoverAccountVO(
            handShaking.callpin,
            handShaking.phone,
            handShaking.telCode,
            handShaking.status,
            handShaking.email
        )
        // The handshake's virtual phone list is passed so that saveUserSession can derive a caller
        // ID when the account has no phone.
        saveUserSession(info, handShaking.melteRexList, false)

        val session = sipSessionManager.currentSession
        // The account host is the part of sipserver2 before the first colon, so "host:5060" gives
        // acc_id "sip:<formatted account>@host". reg_uri and proxies keep the port.
        val serverInfo = handShaking.sipserver2.split(":")
        if (serverInfo.isNotEmpty()) {
            session.acc_id =
                "sip:" + SipAccountFormatter.formatAccount(handShaking.sipaccount2) + "@" + serverInfo[0].trim()
        }
        session.reg_uri = "sip:" + handShaking.sipserver2
        // Only the username is trimmed. sipserver2 goes untrimmed into reg_uri and proxies, and
        // sippasswd2 is stored as received.
        session.username = handShaking.sipaccount2.trim()
        session.data = handShaking.sippasswd2
        session.realm = "*"
        session.scheme = "Digest"
        session.datatype = 0
        // The match is case-sensitive: "UDP" gives 1, "TCP" gives 2, and anything else, including
        // "udp" or an empty value, gives 0.
        session.transport = when (handShaking.sipTransport2) {
            "UDP" -> 1
            "TCP" -> 2
            "AUTO" -> 0
            else -> 0
        }
        session.wizard = "BASIC"
        // The array has one element, so joinToString adds no "|" and proxies is exactly "sip:" +
        // sipserver2.
        session.proxies = arrayOf("sip:" + handShaking.sipserver2).joinToString("|")
        val id = session.id
        // The server id is adopted only while the stored session id is -1. Once it has been
        // replaced, later handshakes keep the existing id.
        if (id != null && id == -1L) {
            session.id = handShaking.id.toLong()
            // The rfc5626 instance id is generated once and only when blank, so the same
            // "<urn:uuid:...>" value survives later saves.
            if (session.use_rfc5626 && StringUtils.helper.isBlankOrNull(session.rfc5626_instance_id)) {
                val uuid = UUID.randomUUID().toString()
                session.rfc5626_instance_id = "<urn:uuid:$uuid>"
            }
        }
        // The session is saved on every handshake, whether or not its id was replaced above.
        sipSessionManager.saveSession(session)
    }

    /**
     * Sends destNum, callNum and callId to the cancelCalling endpoint and emits the unwrapped
     * VerificationVO.
     */
    fun requestCallVerification(
        destNum: String,
        callNum: String,
        callId: String
    ): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.cancelCalling(destNum, callNum, callId)
        )
    }

    /**
     * The response goes through VerificationResultMapper and UnwrapResponseFunction before
     * wrapNetworkResult. retryWhen sits outside wrapNetworkResult, so a retry resubscribes the
     * service call and reruns the network check as well.
     */
    fun uploadPushTokens(
        firebaseToken: String,
        umToken: String,
        hwToken: String,
        gtToken: String
    ): Observable<VerificationVO> {
        return apiClient.service.updatePushTokens(firebaseToken, umToken, hwToken, gtToken)
            .map(VerificationResultMapper)
            .flatMap(UnwrapResponseFunction)
            .let { wrapNetworkResult(it) }
            .retryWhen(RetryWithDelay(3, 3000))
    }

    /**
     * Calls the changePlan endpoint with type. The changePlan method of this class calls
     * preChangePlan instead.
     */
    fun subscribePlan(
        virtualNumber: String,
        planId: String,
        type: String
    ): Observable<ChangePlanSucVO> {
        return wrapNetworkResult(
            apiClient.service.changePlan(virtualNumber, planId, type)
        )
    }

    /**
     * Caching happens inside map, so a failure in savePhoneList reaches the subscriber as an error
     * rather than a value.
     */
    fun queryContactSync(): Observable<Any> {
        return wrapNetworkResult(apiClient.service.checkAddressBook())
            .map { addressListVO: AccountListVO ->
                handShakingStore.savePhoneList(addressListVO.phoneList)
                // A placeholder is emitted because callers only need completion once the phone
                // list is cached.
                Any()
            }
    }

    fun getNormalSmsList(date: String, pageNO: Int): Observable<NormalSmsListVO> {
        // Pages hold 20 entries. Cloud contacts use 50.
        return wrapNetworkResult(
            apiClient.service.getNormalSmsList(date, 20, pageNO)
        )
    }

    fun sendVerificationText(from: String, to: String, text: String, app: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.sendCodeSms(from, to, text, app)
        )
    }

    fun getNumberBannerRedirectUrl(): Observable<TMOBannerUrlVO> {
        return wrapNetworkResult(
            apiClient.service.getNumberBannerRedirectUrl()
        )
    }

    /**
     * IncrementNoticeTextCount runs only for an emitted SmsIdVO, so a send that errors is not
     * counted.
     */
    fun sendTextSms(from: String, to: String, text: String, type: String, smsId: String): Observable<SmsIdVO> {
        return wrapNetworkResult(
            apiClient.service.sendSmsMessage(from, to, text, type, smsId)
        ).doOnNext(IncrementNoticeTextCount)
    }

    fun uploadAddressBooks(addressBooks: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.uploadCloudContacts(addressBooks)
        )
    }

    /**
     * The raw string is saved first, and saveNativeBalance parses it too, so a non-numeric balance
     * already fails there. The emitted text keeps BigDecimal's scale, so "1.500" stays "1.500".
     */
    fun getPrice(): Observable<String> {
        return wrapNetworkResult(apiClient.service.getBalance())
            .map { balance: BalanceVO ->
                saveNativeBalance(balance.balance.toString(), userSessionDao.currentUser)
                // BigDecimal rejects a non-numeric balance with NumberFormatException. Because
                // this runs inside map, that surfaces as an error on this Observable.
                BigDecimal(balance.balance.toString()).toString()
            }
    }

    fun getPaymentList(date: String, pageNO: Int): Observable<PaymentListVO> {
        return wrapNetworkResult(
            apiClient.service.getPaymentList(date, 20, pageNO)
        )
    }

    fun verifyPhoneCode(verifyId: String, activationCode: String, phone: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.validateCode(verifyId, activationCode, phone)
        )
    }

    /**
     * The payment method list is always requested with the fixed value "apk".
     */
    fun getPaymentMethods(): Observable<PaymentMethodsVO> {
        return wrapNetworkResult(apiClient.service.getPaymentMethods("apk"))
    }

    /**
     * Posts all images as one multipart message and records the media against smsId. Large images
     * are compressed into temporary JPEGs. Those files are deleted whether the send succeeds or
     * fails, and a failure also marks the message as failed.
     */
    fun sendImageSms(
        from: String,
        to: String,
        type: String,
        smsId: String,
        images: List<ImageMediaVO>,
        isHosting: Boolean
    ): Observable<SmsIdVO> {
        val parts = ArrayList<MultipartBody.Part>()
        val filesToCleanup = ArrayList<File>()

        images.forEach { image ->
            val builder: RequestBody?
            val file: File

            if (image.path != null && image.path!!.startsWith("content://")) {
                filesToCleanup.add(ImageUtils.saveContentUriToFile(image))
            }

            // The compression thresholds are 307200 bytes (300 * 1024) for normal sends and 102400
            // bytes (100 * 1024) when hosting. A null size throws here.
            if ((!isHosting && image.size!! > 300 * 1024)
                || (isHosting && image.size!! > 100 * 1024)
            ) {
                file = ImageUtils.compressToFile(image, isHosting)
                filesToCleanup.add(file)
                // The compressed output is always sent as image/jpeg, whatever the source type
                // was.
                builder = RequestBody.create(MediaType.parse("image/jpeg"), file)
            } else {
                file = File(image.path!!)
                // Small images are sent from their own path with their own mimeType, which must
                // not be null.
                builder = RequestBody.create(MediaType.parse(image.mimeType!!), file)
            }
            // Every image uses the same field name "medias" and the name of the file actually
            // sent, which for a compressed image is the temporary file.
            parts.add(MultipartBody.Part.createFormData("medias", file.name, builder))
        }

        // On success, SaveSmsMediaAndTime runs in map before the cleanup in doOnNext, so the
        // temporary files still exist while the media are recorded. On failure, both doOnError
        // handlers run in order: the files are removed, then smsId is marked failed.
        return wrapNetworkResult(
            apiClient.service.postMessageFile(parts, from, to, type, smsId)
        )
            .map(SaveSmsMediaAndTime(smsId))
            .doOnNext(DeleteTempFilesConsumer(filesToCleanup))
            .doOnError { deleteTempFiles(filesToCleanup) }
            .doOnError(MarkSmsFailedConsumer(smsId))
    }

    fun verifyEmailCode(verifyId: String, activationCode: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.validateCodeForEmail(verifyId, activationCode)
        )
    }

    /**
     * The credit after check-in is saved as the native balance before the CheckInVO reaches the
     * caller.
     */
    fun checkIn2(): Observable<CheckInVO> {
        return wrapNetworkResult(apiClient.service.getCheckInInfo())
            .doOnNext { vo ->
                saveNativeBalance(vo.aftercredit, userSessionDao.currentUser)
            }
    }

    fun getPlanListByCode(code: String, type: String): Observable<PlanListVO> {
        return wrapNetworkResult(
            apiClient.service.getPlanList(code, type)
        )
    }

    fun validateGooglePurchase(
        sku: String,
        orderId: String,
        originalJson: String,
        signature: String,
        rechargeCallpin: String
    ): Observable<GoogleRechargeVO> {
        return wrapNetworkResult(
            apiClient.service.validatePurchase(sku, orderId, originalJson, signature, rechargeCallpin)
        ).map { vo ->
            saveNativeBalance(vo.aftercredit, userSessionDao.currentUser)
            // The balance is saved before these fields are formatted to three decimals, so the
            // stored balance keeps the server's precision.
            vo.aftercredit = StringUtils.helper.formatStringThreeDecimal(vo.aftercredit)
            vo.beforecredit = StringUtils.helper.formatStringThreeDecimal(vo.beforecredit)
            vo
        }
    }

    fun fetchProfile(): Observable<ProfileVO> {
        return wrapNetworkResult(apiClient.service.getProfile())
    }

    fun queryRates(toCall: String): Observable<QRatesVO> {
        // An empty tariffId is passed so the rate query runs without a specific tariff.
        return buildQRatesObservable(toCall, "")
    }

    /**
     * The bonus String from RegisterBonusFunction is stored as the whole native balance. It
     * replaces the previous value rather than adding to it.
     */
    fun getRegisterBonus2(): Observable<String> {
        return wrapNetworkResult(apiClient.service.getRegisterBonus())
            .flatMap(RegisterBonusFunction)
            .doOnNext { bonus: String ->
                saveNativeBalance(bonus, userSessionDao.currentUser)
            }
    }

    /**
     * The captcha is checked against the stored unique device ID.
     */
    fun verifyCaptcha(inputCaptcha: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.confirmCaptcha(SystemInfoStore.instance.UNIQUE_DEVICE_ID, inputCaptcha)
        )
    }

    /**
     * Binds the email and saves the returned account as an update, so call and message history
     * follow a callpin change. It then emits the Boolean from checkInviteStatus instead of the
     * account.
     */
    fun checkEmailValidated(email: String): Observable<Boolean> {
        return wrapNetworkResult(apiClient.service.setEmailForAccount(email))
            .doOnNext { vo ->
                saveAccountAndSyncContacts(vo, true)
            }.flatMap { checkInviteStatus() }
    }

    fun checkEmailAvailable(email: String): Observable<Boolean> {
        // This bypasses wrapNetworkResult: errors come back as ApiErrorResult and are turned into
        // ErrorStatusException here, with no network check on subscribe.
        return apiClient.service.createAccountByEmail(email)
            .map(RoverAccountErrorMapper)
            .flatMap { result: Any ->
                if (result is ApiErrorResult) {
                    Observable.error<Any>(
                        ErrorStatusException(
                            result.errorMessage,
                            result.code,
                            result.title
                        )
                    )
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val info = (result as BaseObjectBean<RoverAccountVO>).result
                    // isUpdate is false here, so a callpin change clears local data without moving
                    // history to the new callpin.
                    saveAccountAndSyncContacts(info, false)
                    Observable.just(Any())
                }
            }
            .retryWhen(RetryWithDelay(3, 3000))
            .flatMap { res: Any ->
                if (res is Exception) Observable.just(true) else checkInviteStatus()
            }
    }

    fun getRiskControlList(): Observable<RiskControlListVO> {
        return wrapNetworkResult(apiClient.service.getRiskControlList())
    }

    /**
     * SortSmsListByRoom is built with startTime and reshapes the unwrapped list before emission.
     */
    fun getNewSmsList(startTime: String): Observable<NormalSmsListVO> {
        return wrapNetworkResult(
            apiClient.service.getSmsList(startTime)
        ).map(SortSmsListByRoom(startTime))
    }

    /**
     * ForwardFlagFunction receives the requested forward value, not a value from the response.
     */
    fun setForwardSetting(forward: Int): Observable<Boolean> {
        return wrapNetworkResult(
            apiClient.service.setCallForward(forward)
        ).flatMap(ForwardFlagFunction(forward))
    }

    fun checkPhoneAvailable(phone: String): Observable<Boolean> {
        // The emitter sends at most one tel code and never calls onComplete. If no country's
        // shortName matches, the account request is never made and the chain neither emits nor
        // ends.
        return Observable.create(emitTelCode())
            .flatMap { telCode ->
                apiClient.service.createAccountByPhone(phone, telCode)
                    .map(RoverAccountResponseMapper)
                    .flatMap(RoverAccountHandler(this))
                    .retryWhen(RetryWithDelay(3, 3000))
            }
            .flatMap(transformToConstant())
            .flatMap { res: Any ->
                if (res is Exception) Observable.just(true) else checkInviteStatus()
            }
    }

    private fun transformToConstant(): (flatMapFun: Any) -> Observable<Any> {
        // The handshake is refreshed after account creation, and its value is replaced by the
        // upstream item through ConstantObjectFunction.
        return { node: Any -> handShaking().map(ConstantObjectFunction(node)) }
    }

    /**
     * Uses pages of 20, like the other date-paged lists here.
     */
    fun getVerificationPhones(ym: String, nextPage: String): Observable<VerificationPhoneVO> {
        return wrapNetworkResult(
            apiClient.service.getVerificationCodeApi(ym, 20, nextPage)
        )
    }

    /**
     * PostInviteEventConsumer runs only after the inviter was set successfully.
     */
    fun setInviteCode(inviteCode: String): Observable<SetInviteVO> {
        return wrapNetworkResult(
            apiClient.service.setInviter(inviteCode)
        ).doOnNext(PostInviteEventConsumer)
    }

    fun getSubscriptionList(date: String, pageNO: Int): Observable<SubscriptionVO> {
        return wrapNetworkResult(
            apiClient.service.getSubscriptionRecord(date, 20, pageNO)
        )
    }

    fun getVerificationCode(): Observable<ApiManagementVO> {
        return wrapNetworkResult(apiClient.service.getVerificationCodeApi())
    }

    /**
     * Binds a phone to the existing account. emitDefaultTelCode resolves the country exactly as
     * emitTelCode does, so when no country matches, this chain also stays silent. Otherwise the
     * account is saved as an update and checkInviteStatus supplies the Boolean.
     */
    fun checkPhoneValidated(phone: String): Observable<Boolean> {
        return Observable.create(emitDefaultTelCode())
            .flatMap { telCode ->
                wrapNetworkResult(apiClient.service.setPhoneForAccount(phone, telCode))
            }
            .doOnNext { vo ->
                saveAccountAndSyncContacts(
                    vo,
                    true
                )
            }
            .flatMap { checkInviteStatus() }
    }

    fun verifySmsCode(code: String, app: String): Observable<VerificationSMSCodeVO> {
        return wrapNetworkResult(
            apiClient.service.getVerificationCodePhoneList(code, app)
        )
    }

    fun getVerifySmsList(app: String, number: String): Observable<VerifySmsListVO> {
        return wrapNetworkResult(
            apiClient.service.getVerificationCodeSmsList(app, number)
        )
    }

    fun checkUpgrade(): Observable<UpgradeVo> {
        return wrapNetworkResult(apiClient.service.getAppVersion())
    }

    fun uploadContacts(addressBook: String, id: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.createOrUpdateCloudContact(addressBook, id)
        )
    }

    /**
     * The credit after the video bonus is saved as the native balance before emission.
     */
    fun fetchVideoBonus(): Observable<VideoBonusVO> {
        return wrapNetworkResult(apiClient.service.getVideoBonus())
            .doOnNext { vo ->
                saveNativeBalance(vo.aftercredit, userSessionDao.currentUser)
            }
    }

    fun createOrUpdateVerificationCode(callBackUrl: String, type: Int): Observable<CreateApiVerificationVO> {
        return wrapNetworkResult(
            apiClient.service.createOrUpdateVerificationCodeApi(callBackUrl, type)
        )
    }

    /**
     * VoiceMailFlagFunction receives the requested voicemail value, as ForwardFlagFunction does
     * for forwarding.
     */
    fun setVoiceMail(voiceMail: Int): Observable<Boolean> {
        return wrapNetworkResult(apiClient.service.setVoicemail(voiceMail))
            .flatMap(VoiceMailFlagFunction(voiceMail))
    }

    /**
     * Sends the previous unique device ID and callpin to createRoverAccount and emits the new
     * RoverAccountVO without saving it.
     */
    fun getRoverAccount(originalUniqueDeviceId: String, originalCallPin: String): Observable<RoverAccountVO> {
        return wrapNetworkResult(
            apiClient.service.createRoverAccount(originalUniqueDeviceId, originalCallPin)
        )
    }

    /**
     * Calls the deleteAccount endpoint and emits its unwrapped VerificationVO.
     */
    fun verifyAccount(): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.deleteAccount())
    }

    /**
     * Every successful list passes through MelteRexListMapper, which rewrites application lists
     * and may change the caller ID before the subscriber sees the list.
     */
    fun fetchVirtualPhones(): Observable<MelteRexListVO> {
        return wrapNetworkResult(apiClient.service.getVirtualPhonesByAccount())
            .map(MelteRexListMapper)
    }

    /**
     * SpeechToTextErrorFallback turns a request failure into a value ahead of wrapNetworkResult,
     * so the failure does not arrive as the original exception. SpeechToTextResultHandler and
     * SetSpeechUrlFunction both receive url, one before the unwrap and one after it.
     */
    fun speechToText(url: String, language: String): Observable<SpeechToTextVO> {
        return apiClient.service.speechToText(url, language)
            .onErrorReturn(SpeechToTextErrorFallback(url))
            .map(SpeechToTextResultHandler(url))
            .let { wrapNetworkResult(it) }
            .map(SetSpeechUrlFunction(url))
    }

    /**
     * Sends ids to the deleteCloudContacts endpoint.
     */
    fun submitContactIds(ids: String): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.deleteCloudContacts(ids))
    }

    fun getNewNumbers(telCode: String, code: String, type: String, areaCode: String): Observable<NewNumberVO> {
        return wrapNetworkResult(apiClient.service.getMelteRexByAreaCode(telCode, code, type, areaCode))
    }

    fun requestDeviceVerification(deviceId: String): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.deleteDevice(deviceId))
    }

    /**
     * Fetches the handshake, errors on a non-zero retcode, updates the anonymous setting, the
     * stored account and the SIP session, unwraps, and finally compares the server notice with the
     * cached handshake. retryWhen sits before wrapNetworkResult. A bad retcode or a throw from the
     * session save therefore resubscribes getHandshakeConfig, while the network check runs once.
     */
    fun handShaking(): Observable<HandShakingVO> {
        LogUtils.d("handShaking")
        return apiClient.service.getHandshakeConfig()
            .map(HandShakingRetcodeMapper)
            .flatMap(SerializableResponseObservable)
            .doOnNext { resultBean: BaseObjectBean<HandShakingVO> ->
                val userSettingsPrefs = UserSettingsPrefs.instance
                val userSettingsInfo = userSettingsPrefs.getUserSettingsInfo()
                // The anonymous-call setting is switched off locally whenever the server reports
                // it is not allowed. It is never switched back on here.
                if (userSettingsInfo.SET_ANONYMOUS && !resultBean.result.canAnonymous) {
                    userSettingsInfo.SET_ANONYMOUS = false
                    userSettingsPrefs.saveUserSettingsInfo(userSettingsInfo)
                }
                // This runs inside the retried part, so every attempt that reaches it rewrites the
                // session again. It precedes the notice check, which runs only after downstream
                // has received the value.
                saveHandShakingSession(resultBean.result)
            }
            .retryWhen(RetryWithDelay(3, 3000))
            .let { wrapNetworkResult(it) }
            .doAfterNext { newHandShaking: HandShakingVO ->
                // Surfaces the server notice when it is newer, or again at its repeat rate
                val oldHandShaking = handShakingStore.getHandShaking()
                // A higher msgId is saved before the throw. The next handshake then sees an equal
                // id and falls through to the repeat-rate branch instead of showing the notice as
                // new.
                if (newHandShaking.newMsg.msgId > oldHandShaking.newMsg.msgId) {
                    handShakingStore.saveHandShaking(newHandShaking)
                    // This throws inside doAfterNext, so the subscriber first receives the
                    // HandShakingVO and then gets an error carrying the notice text and link.
                    // Every chain that flatMaps onto fetchHandShaking inherits that trailing
                    // error.
                    throw ApiException(
                        newHandShaking.newMsg.text,
                        newHandShaking.newMsg.link,
                        newHandShaking.newMsg.linkType
                    )
                }
                if (newHandShaking.newMsg.msgId == oldHandShaking.newMsg.msgId) {
                    // Math.random() is in [0, 1), so a repeatRate of 0 never repeats the notice, 1
                    // always does, and 0.25 shows it on roughly one handshake in four.
                    if (Math.random() < newHandShaking.newMsg.repeatRate) {
                        handShakingStore.saveHandShaking(newHandShaking)
                        throw ApiException(
                            newHandShaking.newMsg.text,
                            newHandShaking.newMsg.link,
                            newHandShaking.newMsg.linkType
                        )
                    }
                }
                // A msgId lower than the stored one shows nothing but still overwrites the store,
                // which lowers the stored id.
                handShakingStore.saveHandShaking(newHandShaking)
            }
    }

    /**
     * Sends phoneNumber to the addPhoneNumberToBlacklist endpoint.
     */
    fun getVerification(phoneNumber: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.addPhoneNumberToBlacklist(phoneNumber)
        )
    }

    /**
     * Sends callHistory to the deleteCallHistory endpoint. deleteCdr below forwards here.
     */
    fun uploadCallHistory(callHistory: String): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.deleteCallHistory(callHistory))
    }

    /**
     * Calls subscribeMembership, then runs a handshake and emits the TipListVO in its place
     * through ConstantTipListFunction. The handshake's side effects and any notice error therefore
     * follow this call.
     */
    fun getTipList(type: Int): Observable<TipListVO> {
        return wrapNetworkResult(
            apiClient.service.subscribeMembership(type)
        )
            .flatMap { vo: TipListVO -> handShaking().map(ConstantTipListFunction(vo)) }
    }

    /**
     * Sends sms, from and to to the deleteSms endpoint. sendSms and verifySms below forward here.
     */
    fun uploadSmsStatus(sms: String, from: String, to: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.deleteSms(sms, from, to)
        )
    }

    fun loadBannerAds(): Observable<BannerAdsVo> {
        return wrapNetworkResult(apiClient.service.getAdConfig())
    }

    /**
     * Calls subscribeVerificationCodePhone. getVerificationRecord below forwards here.
     */
    fun requestVerificationCode(app: String, number: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.subscribeVerificationCodePhone(app, number)
        )
    }

    fun getAppSummaries(): Observable<AppListVO> {
        return wrapNetworkResult(apiClient.service.getAppListByAccount())
    }

    /**
     * The shared tail of the sign-up and binding flows. It fetches the inviter state and lets
     * InviteCodeHandler store the invite fields and produce the Boolean those flows emit.
     */
    private fun checkInviteStatus(): Observable<Boolean> {
        return wrapNetworkResult(apiClient.service.getInviter())
            .flatMap(InviteCodeHandler)
    }

    /**
     * Subscribes a number, makes it the caller ID, then runs a handshake and emits the
     * SubscribeVO. If the handshake fails after the caller ID was set, the caller ID stays
     * changed.
     */
    fun subscribe(
        telCode: String,
        phone: String,
        code: String,
        type: String,
        planId: String
    ): Observable<SubscribeVO> {
        return wrapNetworkResult(
            apiClient.service.subscribeMelteRex(telCode, phone, code, type, planId)
        )
            .map(SubscribeCallerUpdater(phone, telCode))
            .flatMap { vo: SubscribeVO -> handShaking().map(SubscribeValueMapper(vo)) }
    }

    fun getAppList(): Observable<AppListVO> {
        return wrapNetworkResult(apiClient.service.getAppList())
    }

    fun getAreaCodeTree(): Observable<AreaCodeTreeVO> {
        return wrapNetworkResult(apiClient.service.getAreaCodeTree())
    }

    /**
     * Calls the checkPurchaseAllowed endpoint for sku and emits its OrderIDVO.
     */
    fun createOrder(sku: String): Observable<OrderIDVO> {
        return wrapNetworkResult(
            apiClient.service.checkPurchaseAllowed(sku)
        )
    }

    /**
     * Fetches call records from getCdrRecord, 20 per page, keyed by month text and a next-page
     * token.
     */
    fun fetchBillList(ym: String, nextPage: String): Observable<BillListVO> {
        return wrapNetworkResult(
            apiClient.service.getCdrRecord(ym, 20, nextPage)
        )
    }

    fun verifyLockCode(
        app: String,
        number: String,
        code: String,
        lastNumber: String,
        lastApp: String,
        needLog: Boolean,
        numberType: Int
    ): Observable<LockVerificationVO> {
        return wrapNetworkResult(
            apiClient.service.lockVerificationCodePhone(
                app,
                number,
                code,
                lastNumber,
                lastApp,
                needLog,
                numberType
            )
        )
    }

    fun syncAddressBooks(addressBooks: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.syncAddressBook(addressBooks)
        )
    }

    fun loadBlackList(): Observable<BlackListVO> {
        return wrapNetworkResult(apiClient.service.getBlacklist())
    }

    /**
     * Calls the logout endpoint. logout() below forwards here.
     */
    fun fetchDefaultVerification(): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.logout())
    }

    /**
     * Calls the unsubscribeVerificationCodePhone endpoint.
     */
    fun resendVerificationCode(app: String, number: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.unsubscribeVerificationCodePhone(app, number)
        )
    }

    fun getCallList(date: String, pageNO: Int): Observable<CallListVO> {
        return wrapNetworkResult(
            apiClient.service.getCallList(date, 20, pageNO)
        )
    }

    /**
     * Calls preChangePlan. subscribePlan is the method that calls changePlan.
     */
    fun changePlan(virtualNumber: String, planId: String): Observable<ChangePlanListVo> {
        return wrapNetworkResult(
            apiClient.service.preChangePlan(virtualNumber, planId)
        )
    }

    /**
     * Unsubscribes a number, clears the caller ID if it was that number, then runs a handshake and
     * emits the unsubscribe response.
     */
    fun unSubMelteRex2(telCode: String, phone: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.unsubscribeMelteRex(telCode, phone)
        )
            .map(VerificationCallerReset(phone))
            .flatMap { vo: VerificationVO -> handShaking().map(VerificationValueMapper(vo)) }
    }

    fun getChatList(months: Int): Observable<ChatListVO> {
        return wrapNetworkResult(
            apiClient.service.getChatList(months)
        )
    }

    fun preRequestToVerify(telCode: String): Observable<PreRequestToVerifyVO> {
        return wrapNetworkResult(
            apiClient.service.preRequestToVerify(telCode)
        )
    }

    fun getCloudContacts(since: String, startTime: String): Observable<CloudContactList> {
        return wrapNetworkResult(
            apiClient.service.getCloudContacts(since, 50, startTime)
        )
    }

    /**
     * Follows the same path as queryRates but with a caller-supplied tariffId. A non-blank
     * tariffId switches TariffRatesRequester to getQRatesForApp.
     */
    fun getQRates(toCall: String, tariffId: String): Observable<QRatesVO> {
        return buildQRatesObservable(toCall, tariffId)
    }

    fun getCodeNumbers(app: String): Observable<CodeNumberListVO> {
        return wrapNetworkResult(
            apiClient.service.getCodeNumberListByAccount(app)
        )
    }

    private fun buildQRatesObservable(
        toCall: String,
        tariffId: String
    ): Observable<QRatesVO> {
        // Settings and the selected country are read when the Observable is built, not when it is
        // subscribed, and those values are handed to TariffRatesRequester.
        val userSettingsPrefs = UserSettingsPrefs.instance
        val settingsInfo = userSettingsPrefs.getUserSettingsInfo()
        // myCallerId is read before setCallerId runs below, so TariffRatesRequester still receives
        // the empty value on this call.
        val myCallerId = userSettingsPrefs.getUserSettingsInfo().MY_CALLER_ID
        val selectedCountry = CountryManager.instance.selectedCountry
        if (myCallerId.isEmpty()) {
            val user = userSessionDao.currentUser
            DeepLinkHelper.instance.setCallerId(user.getPHONE(), user.getTELE_CODE())
        }
        // This source emits one number and never completes, so the returned Observable emits at
        // most one rate and does not complete on its own.
        val callToPhone = Observable.create { emitter: ObservableEmitter<String> ->
            var phone = toCall
            // The 00 international prefix is dropped, so "0044123" becomes "44123".
            if (phone.startsWith("00") && phone.length > 1) {
                phone = phone.substring(2)
            }
            emitter.onNext(phone)
        }
        return callToPhone.flatMap(TariffRatesRequester(
            tariffId,
            this,
            settingsInfo,
            myCallerId,
            selectedCountry
        ))
            .let { wrapNetworkResult(it) }
    }

    /**
     * Has the same shape as uploadPushTokens: the retcode check and unwrap come first, and
     * retryWhen outside wrapNetworkResult repeats both the updateBaseInfo call and the network
     * check.
     */
    fun queryVerification(): Observable<VerificationVO> {
        return apiClient.service.updateBaseInfo()
            .map(VerificationRetcodeMapper)
            .flatMap(VerificationResponseObservable)
            .let { wrapNetworkResult(it) }
            .retryWhen(RetryWithDelay(3, 3000))
    }

    /**
     * Has the same shape for the config, with ConfigResultMapper and ConfigResponseUnwrapper
     * inside the retried part.
     */
    fun loadConfig(): Observable<ConfigVO> {
        return apiClient.service.getConfig()
            .map(ConfigResultMapper)
            .flatMap(ConfigResponseUnwrapper)
            .let { wrapNetworkResult(it) }
            .retryWhen(RetryWithDelay(3, 3000))
    }

    /**
     * Saves the balance, then copies inviteBonus and setInviterTip into the settings from
     * UserSettingsPrefs. InviteCodeHandler writes the same two fields through GreenDaoManager.
     */
    fun queryBalanceAndBonus(): Observable<BonusVO> {
        return wrapNetworkResult(apiClient.service.queryBalanceAndBonus())
            .doOnNext { vo: BonusVO ->
                saveNativeBalance(vo.balance.toString(), userSessionDao.currentUser)
                val userSettingsPrefs = UserSettingsPrefs.instance
                val settingsInfo = userSettingsPrefs.getUserSettingsInfo()
                settingsInfo.INVITE_GIF = vo.inviteBonus
                settingsInfo.INVITER_TIP = vo.setInviterTip
                userSettingsPrefs.saveUserSettingsInfo(settingsInfo)
            }
    }

    /**
     * The local email changes only after both the update and the inviter check succeed. doOnNext
     * comes after the flatMap, so it runs once for each Boolean that checkInviteStatus emits.
     */
    fun updateEmail(email: String): Observable<Boolean> {
        return wrapNetworkResult(apiClient.service.updateEmail(email))
            .flatMap { checkInviteStatus() }
            .doOnNext {
                val user = userSessionDao.currentUser
                user.setEMAIL(email)
                userSessionDao.saveUser(user)
                // rebuildService is called only after the new email is saved to the user record.
                RetrofitClient.rebuildService()
            }
    }

    fun fetchCountryRates(
        p: String,
        pageNo: Int,
        type: Int,
        rateCountryCode: String
    ): Observable<CountryRatesList> {
        // Type 0 searches by code and sends rateCountryCode. Any other type searches by name, and
        // rateCountryCode is not sent. Both use pages of 20, and CountryRatesSanitizer maps the
        // result.
        return wrapNetworkResult(
            if (type == 0)
                apiClient.service.getCountryRatesByCode(p, 20, pageNo, rateCountryCode)
            else
                apiClient.service.getCountryRatesByName(p, 20, pageNo)
        ).map(CountryRatesSanitizer)
    }

    fun getInviteInfo(): Observable<InviteInfoVO> {
        return wrapNetworkResult(apiClient.service.getInviteInfo())
    }

    fun queryDevices(): Observable<DevicesVO> {
        return wrapNetworkResult(apiClient.service.getDeviceList())
    }

    fun getSubscribeHistory(historyId: String, date: String): Observable<SubscribeVO> {
        return wrapNetworkResult(
            apiClient.service.resubscribeVerificationCodePhone(historyId, date)
        )
    }

    /**
     * Uploads up to four ID images as multipart parts together with the four URL fields. A null
     * image simply contributes no part. Compressed copies are temporary and are removed after a
     * status or an error.
     */
    fun updateKYCInfo(
        idCard1: ImageMediaVO?,
        idCard2: ImageMediaVO?,
        idHold1: ImageMediaVO?,
        idHold2: ImageMediaVO?,
        idCardUrl1: String,
        idCardUrl2: String,
        idHoldUrl1: String,
        idHoldUrl2: String
    ): Observable<StatusVO> {
        val parts = ArrayList<MultipartBody.Part>()
        val filesToCleanup = ArrayList<File>()
        val medias = ArrayList<ImageMediaVO>()

        // The alias becomes the multipart field name, and setting it changes the caller's
        // ImageMediaVO objects. Parts are added in the order idCard1, idCard2, idHold1, idHold2.
        idCard1?.let {
            it.alias = "idCard1"
            medias.add(it)
        }
        idCard2?.let {
            it.alias = "idCard2"
            medias.add(it)
        }
        idHold1?.let {
            it.alias = "idHold1"
            medias.add(it)
        }
        idHold2?.let {
            it.alias = "idHold2"
            medias.add(it)
        }

        medias.forEach { vo ->
            val body: RequestBody?
            val file: File

            if (vo.path != null && vo.path!!.startsWith("content://")) {
                filesToCleanup.add(ImageUtils.saveContentUriToFile(vo))
            }

            // ID images use only the 300 * 1024 byte threshold, with no hosting variant.
            if (vo.size!! > 300 * 1024) {
                file = ImageUtils.compressToFile(vo, false)
                filesToCleanup.add(file)
                body = RequestBody.create(MediaType.parse("image/jpeg"), file)
            } else {
                file = File(vo.path!!)
                body = RequestBody.create(MediaType.parse(vo.mimeType!!), file)
            }
            parts.add(MultipartBody.Part.createFormData(vo.alias, file.name, body))
        }

        // parts is empty only when all four images are null, since each non-null image adds one
        // part. In that case the URLs alone go to updateKCYInfo.
        return wrapNetworkResult(
            if (parts.isEmpty()) {
                apiClient.service.updateKCYInfo(idCardUrl1, idCardUrl2, idHoldUrl1, idHoldUrl2)
            } else {
                apiClient.service.postFindFile(parts, idCardUrl1, idCardUrl2, idHoldUrl1, idHoldUrl2)
            }
        ).doOnNext(TempFileCleaner(filesToCleanup))
            .doOnError { deleteTempFiles(filesToCleanup) }
    }

    fun getDialogList(
        ownFullNumber: String,
        otherFullNumber: String,
        ym: String,
        startTime: String
    ): Observable<DialogListVO> {
        return wrapNetworkResult(
            apiClient.service.getDialogList(ownFullNumber, otherFullNumber, 20, ym, startTime)
        )
    }

    /**
     * Resubscribes a number from its history, sets fullPhone as the caller ID, then runs a
     * handshake and emits the SubscribeVO.
     */
    fun getSubscribe(
        historyId: String,
        date: String,
        fullPhone: String,
        telCode: String
    ): Observable<SubscribeVO> {
        return wrapNetworkResult(
            apiClient.service.resubscribeMelteRex(historyId, date)
        )
            .map(SubscribeFullPhoneUpdater(fullPhone, telCode))
            .flatMap { vo: SubscribeVO -> handShaking().map(ConstantSubscribeFunction(vo)) }
    }

    fun getInviteCode(): Observable<InviteCodeVO> {
        return wrapNetworkResult(apiClient.service.getInviteCode())
    }

    /**
     * Updates the phone on the server with the selected country's tel code and runs the inviter
     * check. Only then does it rewrite the local user and caller ID.
     */
    fun updatePhone(phone: String): Observable<Boolean> {
        return Observable.create(emitCurrentTelCode())
            .flatMap { telCode ->
                wrapNetworkResult(apiClient.service.updatePhone(phone, telCode))
            }
            .flatMap { checkInviteStatus() }
            .doOnNext {
                val userSettingsInfo = UserSettingsPrefs.instance.getUserSettingsInfo()
                val user = userSessionDao.currentUser
                val currentTelCode = CountryManager.instance.selectedCountry.trimTelCode
                // The caller ID moves to the new phone only if it matched the old phone. That is
                // why this comparison must run before setPHONE.
                if (userSettingsInfo.MY_CALLER_ID == user.getPHONE()) {
                    DeepLinkHelper.instance.setCallerId(phone, currentTelCode)
                }
                user.setPHONE(phone)
                // With phone "445550100" and currentTelCode "44", NATIVE_PHONE becomes "5550100".
                // A phone that does not start with the code is stored unchanged.
                user.setTELE_CODE(currentTelCode)
                // The tel code comes from the selected country, not from the server response.
                user.setNATIVE_PHONE(phone.removePrefix(currentTelCode))
                userSessionDao.saveUser(user)
                RetrofitClient.rebuildService()
            }
    }

    fun addCrashReport(content: String): Observable<VerificationVO> {
        return wrapNetworkResult(apiClient.service.addCrashReport(content))
    }

    fun getKYCInfo(): Observable<KYCInfoVO> {
        return wrapNetworkResult(apiClient.service.getKCYInfo())
    }

    fun getVerificationStatus(phoneNumber: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.deletePhoneNumberFromBlacklist(phoneNumber)
        )
    }

    fun fetchPlansForNumber(virtualNumber: String): Observable<PlanListVO> {
        return wrapNetworkResult(
            apiClient.service.getManagePlanList(virtualNumber)
        )
    }

    fun queryAnswerRates(destNum: String, telCode: String): Observable<QRatesVO> {
        return wrapNetworkResult(
            apiClient.service.answerRates(destNum, telCode)
        )
    }

    fun getMembershipPlans(): Observable<MembershipPlanVO> {
        return wrapNetworkResult(apiClient.service.getPlanList())
    }

    /**
     * Sends email with the fixed values "4" and "" to requestToVerifyEmail.
     */
    fun requestToVerifyByEmail(email: String): Observable<RequestToVerifyVO> {
        return wrapNetworkResult(
            apiClient.service.requestToVerifyEmail(email, "4", "")
        )
    }

    fun applyForPlatform(name: String, url: String, example: String): Observable<VerificationVO> {
        return wrapNetworkResult(
            apiClient.service.applyNewCodePlatform(name, url, example)
        )
    }

    /**
     * Passes method, teleCode and phone, with an empty fourth value, to requestToVerify.
     */
    fun requestToVerify(
        method: Int,
        teleCode: String,
        phone: String
    ): Observable<RequestToVerifyVO> {
        return wrapNetworkResult(
            apiClient.service.requestToVerify(method, teleCode, phone, "")
        )
    }

    fun sendCallback(
        destNum: String,
        telCode: String,
        callerNum: String
    ): Observable<SendCallbackVO> {
        return wrapNetworkResult(
            apiClient.service.sendCallback(destNum, telCode, callerNum)
        )
    }

    fun updateProfile(
        firstName: String,
        lastName: String,
        address: String,
        city: String,
        province: String,
        country: String,
        regionCode: String,
        postalCode: String,
        feature: String,
        userCase: String
    ): Observable<ProfileVO> {
        return wrapNetworkResult(
            apiClient.service.updateProfile(
                firstName,
                lastName,
                address,
                city,
                province,
                country,
                regionCode,
                postalCode,
                feature,
                userCase
            )
        )
    }

    /**
     * Used by the doOnError handlers of the upload methods. Files already gone are skipped, and an
     * exception is logged instead of replacing the original error.
     */
    private fun deleteTempFiles(files: List<File>) {
        try {
            for (f in files) {
                if (f.exists()) {
                    f.delete()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun saveNativeBalance(balance: String, user: UserSession) {
        // The incoming string is compared as is, and the BigDecimal form is stored. The event is
        // posted only when the value changed. A non-numeric or empty balance makes BigDecimal
        // throw, which fails the surrounding stream.
        if (user.getNativeBalance() != balance) {
            user.setNativeBalance(BigDecimal(balance).toString())
            userSessionDao.saveUser(user)
            // The event is posted after saveUser, so a subscriber reading the session sees the new
            // balance.
            EventBus.getDefault().post(BalanceCheckEvent(false))
        }
    }

    /**
     * Copies an account into the current user. A callpin change clears local data and picks a new
     * user ID. The account fields are then written and saved, a caller ID is chosen if none is
     * set, and history is refreshed.
     */
    private fun saveUserSession(newInfo: RoverAccountVO, phoneList: List<String>, isUpdate: Boolean) {
        LogUtils.i(newInfo)
        // This user object, read before clearAll, is the one filled and saved afterwards.
        val user = userSessionDao.currentUser
        if (user.getCALLPIN() != newInfo.callpin) {
            // The history move uses the old callpin, which is read before setCALLPIN replaces it.
            if (isUpdate && !StringUtils.helper.isBlankOrNull(user.getCALLPIN())) {
                val application = PingMeApplication.instance
                val recordManager = application.recordDaoManager
                recordManager.updateCallPinHistory(user.getCALLPIN(), newInfo.callpin)
                val messageManager = application.messageDaoManager
                messageManager.updateMessageCallPin(user.getCALLPIN(), newInfo.callpin)
            }
            // Local user data is cleared whenever the callpin changes. Call and message history is
            // moved to the new callpin first, but only on an update from a non-blank old callpin.
            userSessionDao.clearAll()
            // Random(...).nextInt(15) yields 0 to 14, so the user ID becomes one of "0" through
            // "14".
            user.setID(Random(System.currentTimeMillis()).nextInt(15).toString())
        }
        user.setCALLPIN(newInfo.callpin)
        user.setSTATE(newInfo.status)
        user.setPHONE(newInfo.phone)
        user.setEMAIL(newInfo.email)
        user.setTELE_CODE(newInfo.telCode)
        // This runs after setTELE_CODE, so the new tel code is the text removed from the phone.
        user.setNATIVE_PHONE(newInfo.phone.removePrefix(user.getTELE_CODE()))
        LogUtils.i(user)
        userSessionDao.saveUser(user)

        var activeId = UserSettingsPrefs.instance.getUserSettingsInfo().MY_CALLER_ID
        // A caller ID is chosen only when none is saved. The account phone comes first. Otherwise
        // the first entry of phoneList is used, as country code plus national number when it
        // parses and as the raw string when it does not.
        if (activeId.isEmpty()) {
            var telCode = ""
            if (newInfo.phone.isEmpty()) {
                if (phoneList.isNotEmpty()) {
                    // When the parser reports country code 44 and national number 5550100,
                    // activeId becomes "445550100" and telCode becomes "44". A null result keeps
                    // the raw entry and an empty telCode.
                    val phoneNumber = DeviceUtils.phoneFormatHelper.parse(phoneList[0])
                    if (phoneNumber != null) {
                        telCode = phoneNumber.countryCode.toString()
                        activeId = "" + phoneNumber.countryCode + phoneNumber.nationalNumber
                    } else {
                        activeId = phoneList[0]
                    }
                }
            } else {
                telCode = newInfo.telCode
                activeId = newInfo.phone
            }
            // When both the account phone and phoneList are empty, activeId and telCode are still
            // empty strings here.
            DeepLinkHelper.instance.setCallerId(activeId, telCode)
        }
        // History is refreshed last so that it reads the user record saved above.
        PingMeApplication.instance.recordDaoManager.refreshHistory()
    }

    // Unwraps the server response, failing on error codes
    @Suppress("UNCHECKED_CAST")
    private fun <T : AccountStatus> wrapNetworkResult(retrofitObservable: Observable<out BaseObjectBean<T>?>): Observable<T> {
        // The network check runs on subscribe, then error codes are mapped, then the result is
        // unwrapped. The cast relies on the flatMap emitting T.
        return (retrofitObservable as Observable<BaseObjectBean<AccountStatus>>).doOnSubscribe(NetworkAvailabilityCheck)
            .map(ResponseErrorMapper)
            .flatMap(ObservableJustFunction) as Observable<T>
    }

    /**
     * Resolves the country for phone sign-up: MY_SELECT_COUNTRY when set, otherwise the network or
     * locale country. It emits the trimTelCode of the matching entry in countryList.
     */
    private fun emitTelCode(): (emitter: ObservableEmitter<String>) -> Unit {
        return { emitter ->
            val list = CountryManager.instance.countryList
            val selectCountry = UserSettingsPrefs.instance.getUserSettingsInfo().MY_SELECT_COUNTRY
            val findShortName = if (TextUtils.isEmpty(selectCountry)) {
                val shortName = CountryManager.instance.countryByNetworkOrLocale.shortName
                shortName
            } else {
                UserSettingsPrefs.instance.getUserSettingsInfo().MY_SELECT_COUNTRY
            }
            for (info in list) {
                // The shortName match ignores case, and the first matching country wins.
                // MY_SELECT_COUNTRY takes priority over the network or locale country.
                if (info.shortName.equals(findShortName, ignoreCase = true)) {
                    emitter.onNext(info.trimTelCode)
                    break
                }
            }
        }
    }

    /**
     * Performs the same lookup as emitTelCode, step for step, and is used by checkPhoneValidated.
     */
    private fun emitDefaultTelCode(): (emitter: ObservableEmitter<String>) -> Unit {
        return { emitter ->
            val list = CountryManager.instance.countryList
            val selectCountry = UserSettingsPrefs.instance.getUserSettingsInfo().MY_SELECT_COUNTRY
            val findShortName = if (TextUtils.isEmpty(selectCountry)) {
                val shortName = CountryManager.instance.countryByNetworkOrLocale.shortName
                shortName
            } else {
                UserSettingsPrefs.instance.getUserSettingsInfo().MY_SELECT_COUNTRY
            }
            for (info in list) {
                if (info.shortName.equals(findShortName, ignoreCase = true)) {
                    emitter.onNext(info.trimTelCode)
                    break
                }
            }
        }
    }

    /**
     * Unlike emitTelCode, this always emits the selected country's code, so it never leaves the
     * chain waiting.
     */
    private fun emitCurrentTelCode(): (emitter: ObservableEmitter<String>) -> Unit {
        return { emitter ->
            emitter.onNext(CountryManager.instance.selectedCountry.trimTelCode)
        }
    }

    // Other names callers use for the calls above.
    val profile: Observable<ProfileVO>
        get() = fetchProfile()

    /**
     * The property getter would compile to getAreaCodes(), which clashes with the function of that
     * name below, so JvmName gives it a distinct JVM name.
     */
    @get:JvmName("areaCodesObservable")
    val areaCodes: Observable<AreaCodeTreeVO>
        get() = getAreaCodeTree()

    fun getAreaCodes(): Observable<AreaCodeTreeVO> = getAreaCodeTree()

    /**
     * blackList, getBlackList and fetchBlackList all forward to loadBlackList.
     */
    fun blackList(): Observable<BlackListVO> = loadBlackList()

    fun getBlackList(): Observable<BlackListVO> = loadBlackList()

    fun fetchBlackList(): Observable<BlackListVO> = loadBlackList()

    fun fetchCloudContacts(since: String, startTime: String): Observable<CloudContactList> = getCloudContacts(since, startTime)

    /** Deletes call records; cdrs is a JSON array of {"id","bilingTime"} objects. */
    fun deleteCdr(cdrs: String): Observable<VerificationVO> = uploadCallHistory(cdrs)

    fun config(): Observable<ConfigVO> = loadConfig()

    fun getCodeNumberList(app: String): Observable<CodeNumberListVO> = getCodeNumbers(app)

    fun getHandShaking(): Observable<HandShakingVO> = handShaking()

    fun getPlanList(virtualNumber: String): Observable<PlanListVO> = fetchPlansForNumber(virtualNumber)

    /**
     * Forwards to getPrice, which emits the normalized account balance.
     */
    fun queryRate(): Observable<String> = getPrice()

    /**
     * Forwards to the two-argument requestVerificationCode, which calls
     * subscribeVerificationCodePhone.
     */
    fun getVerificationRecord(app: String, number: String): Observable<VerificationVO> =
        requestVerificationCode(app, number)

    fun requestVerification(phoneNumber: String): Observable<VerificationVO> = getVerification(phoneNumber)

    /**
     * This one-argument overload forwards to getVerification and the blacklist-add endpoint,
     * unlike the two-argument overload above.
     */
    fun requestVerificationCode(phoneNumber: String): Observable<VerificationVO> = getVerification(phoneNumber)

    /**
     * requestVerificationStatus and requestVerificationCall both reach
     * deletePhoneNumberFromBlacklist through getVerificationStatus.
     */
    fun requestVerificationStatus(phoneNumber: String): Observable<VerificationVO> = getVerificationStatus(phoneNumber)

    fun requestVerificationCall(phoneNumber: String): Observable<VerificationVO> = getVerificationStatus(phoneNumber)

    fun loadPaymentMethods(): Observable<PaymentMethodsVO> = getPaymentMethods()

    fun uploadPushToken(firebaseToken: String, umToken: String, hwToken: String, gtToken: String): Observable<VerificationVO> =
        uploadPushTokens(firebaseToken, umToken, hwToken, gtToken)

    fun sendSms(sms: String, from: String, to: String): Observable<VerificationVO> = uploadSmsStatus(sms, from, to)

    fun verifySms(sms: String, from: String, to: String): Observable<VerificationVO> = uploadSmsStatus(sms, from, to)

    /** The server logout; BaseActivity.logout2 clears the local session after it. */
    fun logout(): Observable<VerificationVO> = fetchDefaultVerification()

    /**
     * The public entry to saveAccountAndSyncContacts, for accounts obtained outside this class.
     */
    fun saveAccountInfoFor(info: RoverAccountVO, isUpdate: Boolean) = saveAccountAndSyncContacts(info, isUpdate)

    /** Sends images as one message, receiver first; never as a hosting number. */
    fun sendImageMessage(to: String, from: String, type: String, smsId: String, images: List<ImageMediaVO>): Observable<SmsIdVO> =
        sendImageSms(from, to, type, smsId, images, false)
}
