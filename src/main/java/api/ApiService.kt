package api

import com.normerio.base.BaseObjectBean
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
import com.normerio.been.HandShakingVO
import com.normerio.been.InviteCodeVO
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
import com.normerio.been.QRatesVO
import com.normerio.been.RegisterBonusVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.been.RiskControlListVO
import com.normerio.been.RoverAccountVO
import com.normerio.been.SendCallbackVO
import com.normerio.been.SetInviteVO
import com.normerio.been.SmsIdVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.StatusVO
import com.normerio.been.SubscribeVO
import com.normerio.been.SubscriptionVO
import com.normerio.been.TMOBannerUrlVO
import com.normerio.been.TipListVO
import com.normerio.been.UpgradeVo
import com.normerio.been.VerificationPhoneVO
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.VerificationVO
import com.normerio.been.VerifySmsListVO
import com.normerio.been.VideoBonusVO
import com.normerio.been.MelteRexListVO
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Api 接口
 */
interface ApiService {

    /**
     * 获取用户信息
     */
    @GET("/app/getProfile")
    fun getProfile(): Observable<BaseObjectBean<ProfileVO>>

    /**
     * 获取短信列表
     */
    @GET("getSmsList")
    fun getSmsList(
            @Query("startTime") startTime: String
    ): Observable<BaseObjectBean<NormalSmsListVO>>

    /**
     * 同步配置
     */
    @GET("handShakingGetConfigV2")
    fun getHandshakeConfig(): Observable<BaseObjectBean<HandShakingVO>>

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("sendSms")
    fun sendSmsMessage(
            @Field("from") from: String,
            @Field("to") to: String,
            @Field("text") text: String,
            @Field("type") type: String,
            @Field("smsId") smsId: String
    ): Observable<BaseObjectBean<SmsIdVO>>

    /**
     * 删除指定短信或短信回话
     */
    @FormUrlEncoded
    @POST("delSms")
    fun deleteSms(
            @Field("sms") smsHistory: String,
            @Field("from") from: String,
            @Field("to") to: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取备份通讯录联系人
     */
    @GET("getCloudAddressBook")
    fun getCloudContacts(
            @Query("since") since: String,
            @Query("pageSize") pageSize: Int,
            @Query("startTime") startTime: String
    ): Observable<BaseObjectBean<CloudContactList>>

    /**
     * 删除备份中的通讯录联系人
     */
    @FormUrlEncoded
    @POST("delCloudAddressBook")
    fun deleteCloudContacts(
            @Field("ids") ids: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 上传备份通讯录
     */
    @FormUrlEncoded
    @POST("uploadCloudAddressBook")
    fun uploadCloudContacts(
            @Field("addressBooks") addressBooks: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 订阅验证码手机号
     */
    @FormUrlEncoded
    @POST("subVerificationCodePhone")
    fun subscribeVerificationCodePhone(
            @Field("app") app: String,
            @Field("number") number: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 发起回拨
     */
    @FormUrlEncoded
    @POST("sendCallback")
    fun sendCallback(
            @Field("destnum") destNum: String,
            @Field("telcode") telCode: String,
            @Field("callerNumber") callerNumber: String
    ): Observable<BaseObjectBean<SendCallbackVO>>

    /**
     * 取消回拨
     */
    @FormUrlEncoded
    @POST("cancelCalling")
    fun cancelCalling(
            @Field("destNum") destNum: String,
            @Field("callNum") callNum: String,
            @Field("callId") callId: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取话费余额
     */
    @GET("queryBalance")
    fun getBalance(): Observable<BaseObjectBean<BalanceVO>>

    /**
     * 验证前预请求
     */
    @GET("preRequestToVerify")
    fun preRequestToVerify(
            @Query("telCode") telCode: String
    ): Observable<BaseObjectBean<PreRequestToVerifyVO>>

    /**
     * 发送邮箱验证码
     */
    @GET("requestToVerifyEmail")
    fun requestToVerifyEmail(
            @Query("email") email: String,
            @Query("codelength") codeLength: String,
            @Query("phone") phone: String
    ): Observable<BaseObjectBean<RequestToVerifyVO>>

    /**
     * 验证邮箱验证码
     */
    @FormUrlEncoded
    @POST("validateCodeForEmail")
    fun validateCodeForEmail(
            @Field("verifyid") verifyid: String,
            @Field("activationcode") activationcode: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 请求验证
     */
    @FormUrlEncoded
    @POST("requestToVerify")
    fun requestToVerify(
            @Field("validatemethod") validateMethod: Int,
            @Field("telcode") telCode: String,
            @Field("phone") phone: String,
            @Field("email") email: String
    ): Observable<BaseObjectBean<RequestToVerifyVO>>

    /**
     * 输入验证码完成验证
     */
    @FormUrlEncoded
    @POST("validateCode")
    fun validateCode(
            @Field("verifyid") verifyId: String,
            @Field("activationcode") activationCode: String,
            @Field("phone") phone: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 绑定邮箱号
     */
    @GET("createAccountByEmail")
    fun createAccountByEmail(
            @Query("email") email: String
    ): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 设置账号邮箱
     */
    @FormUrlEncoded
    @POST("setEmailForAccount")
    fun setEmailForAccount(@Field("email") email: String): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("createAccountByPhone")
    fun createAccountByPhone(
            @Field("phone") phone: String,
            @Field("telCode") telCode: String
    ): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 更新手机号
     */
    @FormUrlEncoded
    @POST("updatePhone")
    fun updatePhone(
            @Field("phone") phone: String,
            @Field("telCode") telCode: String
    ): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 更新邮箱号
     */
    @FormUrlEncoded
    @POST("updateEmail")
    fun updateEmail(@Field("email") email: String): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 创建账号
     */
    @GET("createRoverAccount")
    fun createRoverAccount(
            @Query("originalUniqueDeviceId") originalUniqueDeviceId: String,
            @Query("originalCallPin") originalCallPin: String
    ): Observable<BaseObjectBean<RoverAccountVO>>

    /**
     * 根据区号获取国家资费
     */
    @GET("getCountryRates")
    fun getCountryRatesByCode(
            @Query("telcode") code: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("rateCountryCode") rateCountryCode: String
    ): Observable<BaseObjectBean<CountryRatesList>>

    /**
     * 根据国家名获取国家资费
     */
    @GET("getCountryRates")
    fun getCountryRatesByName(
            @Query("countryname") name: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int
    ): Observable<BaseObjectBean<CountryRatesList>>

    /**
     * 获取用户订阅的验证码app
     */
    @GET("getAppListByAccount")
    fun getAppListByAccount(): Observable<BaseObjectBean<AppListVO>>

    /**
     * 获取验证码手机号列表
     */
    @GET("getVerificationCodePhoneListV2")
    fun getVerificationCodePhoneList(
            @Query("code") code: String,
            @Query("app") app: String
    ): Observable<BaseObjectBean<VerificationSMSCodeVO>>

    /**
     * Google内购
     */
    @FormUrlEncoded
    @POST("validatePurchase")
    fun validatePurchase(
            @Field("productid") productid: String,
            @Field("transactionid") transactionid: String,
            @Field("receipt") receipt: String,
            @Field("signature") signature: String,
            @Field("rechargeCallpin") rechargeCallpin: String
    ): Observable<BaseObjectBean<GoogleRechargeVO>>

    /**
     * 谷歌内购前检查
     */
    @GET("ifAllowPurchase")
    fun checkPurchaseAllowed(@Query("productid") sku: String): Observable<BaseObjectBean<OrderIDVO>>

    /**
     * 查询接听资费
     */
    @FormUrlEncoded
    @POST("answerRates")
    fun answerRates(
            @Field("destnum") destNum: String,
            @Field("telcode") telCode: String
    ): Observable<BaseObjectBean<QRatesVO>>

    /**
     * 查询通话资费
     */
    @FormUrlEncoded
    @POST("checkRatesV2")
    fun checkRates(
            @Field("destnum") destnum: String,
            @Field("callerNumber") callerNumber: String,
            @Field("telcode") telcode: String
    ): Observable<BaseObjectBean<QRatesVO>>

    /**
     * 按资费id查询通话资费
     */
    @FormUrlEncoded
    @POST("qRatesApp")
    fun getQRatesForApp(
            @Field("destnum") destnum: String,
            @Field("callerNumber") callerNumber: String,
            @Field("telcode") telcode: String,
            @Field("tariffId") tariffId: String
    ): Observable<BaseObjectBean<QRatesVO>>

    /**
     * 获取通讯录
     */
    @GET("checkAddressBookV2")
    fun checkAddressBook(): Observable<BaseObjectBean<AccountListVO>>

    /**
     * 取消订阅验证码手机号
     */
    @FormUrlEncoded
    @POST("unSubVerificationCodePhone")
    fun unsubscribeVerificationCodePhone(
            @Field("app") app: String,
            @Field("number") number: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 上传通讯录记录
     */
    @FormUrlEncoded
    @POST("syncAddressBook")
    fun syncAddressBook(@Field("addressBooks") addressBooks: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取验证码列表
     */
    @GET("getVerificationCodeSmsList")
    fun getVerificationCodeSmsList(
            @Query("app") app: String,
            @Query("number") number: String
    ): Observable<BaseObjectBean<VerifySmsListVO>>

    /**
     * 获取黑名单
     */
    @GET("/app/getBlacklistList")
    fun getBlacklist(): Observable<BaseObjectBean<BlackListVO>>

    /**
     * 添加号码到黑名单
     */
    @FormUrlEncoded
    @POST("addPhoneNumberToBlacklist")
    fun addPhoneNumberToBlacklist(@Field("phoneNumber") phoneNumber: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 从黑名单删除号码
     */
    @FormUrlEncoded
    @POST("/app/delPhoneNumberFromBlacklist ")
    fun deletePhoneNumberFromBlacklist(@Field("phoneNumber") phoneNumber: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取聊天列表
     */
    @GET("getChatList")
    fun getChatList(@Query("months") months: Int): Observable<BaseObjectBean<ChatListVO>>

    /**
     * 更新推送token
     */
    @FormUrlEncoded
    @POST("updateTokenV2")
    fun updatePushTokens(
            @Field("firebaseToken") firebaseToken: String,
            @Field("umToken") umToken: String,
            @Field("hwToken") hwToken: String,
            @Field("gtToken") gtToken: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 退出登录
     */
    @GET("logout")
    fun logout(): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 查看设备列表
     */
    @GET("getDeviceList")
    fun getDeviceList(): Observable<BaseObjectBean<DevicesVO>>

    /**
     * 删除设备
     */
    @FormUrlEncoded
    @POST("delDevice")
    fun deleteDevice(@Field("deviceId") deviceId: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 开启/关闭语音信箱
     */
    @FormUrlEncoded
    @POST("setVoicemail")
    fun setVoicemail(@Field("voicemail") voiceMail: Int): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 开启/关闭呼叫转移
     */
    @FormUrlEncoded
    @POST("setForward")
    fun setCallForward(@Field("forward") forward: Int): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取版本升级信息
     */
    @GET("/app/getAppVersion")
    fun getAppVersion(): Observable<BaseObjectBean<UpgradeVo>>

    /**
     * 获取签到信息
     */
    @GET("checkIn")
    fun getCheckInInfo(): Observable<BaseObjectBean<CheckInVO>>

    /**
     * 获取支付方式
     */
    @GET("/app/getPaymentMethods")
    fun getPaymentMethods(@Query("source") source: String): Observable<BaseObjectBean<PaymentMethodsVO>>

    /**
     * 获取注册礼品
     */
    @GET("getRegisBonus")
    fun getRegisterBonus(): Observable<BaseObjectBean<RegisterBonusVO>>

    /**
     * 获取分享邀请码
     */
    @GET("getInviteCode")
    fun getInviteCode(): Observable<BaseObjectBean<InviteCodeVO>>

    /**
     * 获取邀请人
     */
    @GET("getInviter")
    fun getInviter(): Observable<BaseObjectBean<InviteCodeVO>>

    /**
     * 通过邀请码绑定邀请关系
     */
    @GET("setInviter")
    fun setInviter(@Query("inviteCode") inviteCode: String): Observable<BaseObjectBean<SetInviteVO>>

    /**
     * 分享邀请码界面需要的下方信息
     */
    @GET("queryInviteInfo")
    fun getInviteInfo(): Observable<BaseObjectBean<InviteInfoVO>>

    /**
     * 获取视频奖励
     */
    @GET("videoBonus")
    fun getVideoBonus(): Observable<BaseObjectBean<VideoBonusVO>>

    /**
     * 获取对话记录
     */
    @GET("getDialogList")
    fun getDialogList(
            @Query("ownFullNumber") ownFullNumber: String,
            @Query("otherFullNumber") otherFullNumber: String,
            @Query("pageSize") pageSize: Int,
            @Query("ym") ym: String,
            @Query("startTime") startTime: String
    ): Observable<BaseObjectBean<DialogListVO>>

    /**
     * 订阅会员
     */
    @FormUrlEncoded
    @POST("subMembership")
    fun subscribeMembership(@Field("type") type: Int): Observable<BaseObjectBean<TipListVO>>

    /**
     * 订阅手机号
     */
    @FormUrlEncoded
    @POST("subMelteRex")
    fun subscribeMelteRex(
            @Field("telCode") telCode: String,
            @Field("phone") phone: String,
            @Field("code") code: String,
            @Field("type") type: String,
            @Field("planId") planId: String
    ): Observable<BaseObjectBean<SubscribeVO>>

    /**
     * 重新订阅手机号
     */
    @FormUrlEncoded
    @POST("reSubMelteRex")
    fun resubscribeMelteRex(
            @Field("historyId") historyId: String,
            @Field("date") date: String
    ): Observable<BaseObjectBean<SubscribeVO>>

    /**
     * 取消订阅手机号
     */
    @FormUrlEncoded
    @POST("unSubMelteRex")
    fun unsubscribeMelteRex(
            @Field("telCode") telCode: String,
            @Field("phone") phone: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取充值记录
     */
    @GET("getPaymentList")
    fun getPaymentList(
            @Query("date") date: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int
    ): Observable<BaseObjectBean<PaymentListVO>>

    /**
     * 上传日志
     */
    @FormUrlEncoded
    @POST("addCrashReport")
    fun addCrashReport(@Field("content") content: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 申请新的验证码平台
     */
    @POST("/app/applyNewCodePlatform")
    fun applyNewCodePlatform(
            @Query("name") name: String,
            @Query("url") url: String,
            @Query("example") example: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取风控列表
     */
    @GET("/app/getRiskControlList")
    fun getRiskControlList(): Observable<BaseObjectBean<RiskControlListVO>>

    /**
     * 获取账单列表
     */
    @GET("/app/getBillList")
    fun getCdrRecord(
            @Query("ym") ym: String,
            @Query("pageSize") pageSize: Int,
            @Query("nextPage") nextPage: String
    ): Observable<BaseObjectBean<BillListVO>>

    /**
     * 获取订阅记录
     */
    @GET("getSubscriptionList")
    fun getSubscriptionRecord(
            @Query("date") date: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int
    ): Observable<BaseObjectBean<SubscriptionVO>>

    /**
     * 获取配置
     */
    @GET("getConfig")
    fun getConfig(): Observable<BaseObjectBean<ConfigVO>>

    /**
     * 获取广告
     */
    @GET("/app/getAdConfig")
    fun getAdConfig(): Observable<BaseObjectBean<BannerAdsVo>>

    /**
     * 获取通话记录
     */
    @GET("getCallList")
    fun getCallList(
            @Query("date") date: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int
    ): Observable<BaseObjectBean<CallListVO>>

    /**
     * 获取短信记录
     */
    @GET("getNormalSmsList")
    fun getNormalSmsList(
            @Query("date") date: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int
    ): Observable<BaseObjectBean<NormalSmsListVO>>

    /**
     * 根据账号获取购买过的所有电话号
     */
    @GET("getMelteRexByAccount")
    fun getVirtualPhonesByAccount(): Observable<BaseObjectBean<MelteRexListVO>>

    /**
     * 获取套餐列表
     */
    @GET("getPlanList")
    fun getPlanList(
            @Query("code") code: String,
            @Query("type") type: String
    ): Observable<BaseObjectBean<PlanListVO>>

    /**
     * 根据区号获取虚拟号码
     */
    @GET("getMelteRexByAreaCode")
    fun getMelteRexByAreaCode(
            @Query("telCode") telCode: String,
            @Query("code") code: String,
            @Query("type") type: String,
            @Query("areaCode") areaCode: String
    ): Observable<BaseObjectBean<NewNumberVO>>

    /**
     * 获取账号下的验证码号码列表
     */
    @GET("getCodeNumberListByAccount")
    fun getCodeNumberListByAccount(
            @Query("app") app: String
    ): Observable<BaseObjectBean<CodeNumberListVO>>

    /**
     * 获取区号列表
     */
    @GET("getAreaCodeV2")
    fun getAreaCodeTree(): Observable<BaseObjectBean<AreaCodeTreeVO>>

    /**
     * 获取号码Banner跳转地址
     */
    @GET("/app/getNumberBannerRedirectUrl")
    fun getNumberBannerRedirectUrl(): Observable<BaseObjectBean<TMOBannerUrlVO>>

    /**
     * 获取会员套餐列表
     */
    @GET("getMembershipPlanList")
    fun getPlanList(): Observable<BaseObjectBean<MembershipPlanVO>>

    /**
     * 语音转文本
     */
    @FormUrlEncoded
    @POST("speechToText")
    fun speechToText(
            @Field("url") url: String,
            @Field("language") language: String
    ): Observable<BaseObjectBean<SpeechToTextVO>>

    /**
     * 获取api验证码的list列表
     */
    @GET("/app/getSubCodeNumberList")
    fun getVerificationCodeApi(
            @Query("ym") ym: String,
            @Query("pageSize") pageSize: Int,
            @Query("nextPage") nextPage: String
    ): Observable<BaseObjectBean<VerificationPhoneVO>>

    /**
     * 获取api配置请求地址
     */
    @GET("/app/getVerificationCodeApi")
    fun getVerificationCodeApi(): Observable<BaseObjectBean<ApiManagementVO>>

    /**
     * 创建或更新验证码api回调地址
     */
    @POST("/app/createOrUpdateVerificationCodeApi")
    fun createOrUpdateVerificationCodeApi(
            @Query("callBackUrl") callBackUrl: String,
            @Query("type") type: Int
    ): Observable<BaseObjectBean<CreateApiVerificationVO>>

    /**
     * 获取手机号方案更改列表
     */
    @FormUrlEncoded
    @POST("/app/preChangePlan")
    fun preChangePlan(
            @Field("virtualNumber") virtualNumber: String,
            @Field("planId") planId: String
    ): Observable<BaseObjectBean<ChangePlanListVo>>

    /**
     * 执行更改方案
     */
    @FormUrlEncoded
    @POST("/app/changePlan")
    fun changePlan(
            @Field("virtualNumber") virtualNumber: String,
            @Field("planId") planId: String,
            @Field("type") type: String

    ): Observable<BaseObjectBean<ChangePlanSucVO>>

    /**
     * 获取手机号管理方案
     */
    @GET("/app/getManagePlanList")
    fun getManagePlanList(@Query("virtualNumber") virtualNumber: String): Observable<BaseObjectBean<PlanListVO>>

    /**
     * 获取kyc信息
     */
    @GET("/app/getKYCInfo")
    fun getKCYInfo(): Observable<BaseObjectBean<KYCInfoVO>>

    /**
     * 更新kyc信息
     */
    @POST("/app/updateKYCInfo")
    fun updateKCYInfo(
            @Query("idCardUrl1") idCardUrl1: String?,
            @Query("idCardUrl2") idCardUrl2: String?,
            @Query("idHoldUrl1") idHoldUrl1: String?,
            @Query("idHoldUrl2") idHoldUrl2: String?
    ): Observable<BaseObjectBean<StatusVO>>

    /**
     * 上传照片
     */
    @Multipart
    @POST("/app/updateKYCInfo")
    fun postFindFile(
            @Part parts: MutableList<MultipartBody.Part>,
            @Query("idCardUrl1") idCardUrl1: String?,
            @Query("idCardUrl2") idCardUrl2: String?,
            @Query("idHoldUrl1") idHoldUrl1: String?,
            @Query("idHoldUrl2") idHoldUrl2: String?
    ): Observable<BaseObjectBean<StatusVO>>

    /**
     * 发送带附件的短信
     */
    @Multipart
    @POST("sendSms")
    fun postMessageFile(
            @Part parts: MutableList<MultipartBody.Part>,
            @Query("from") from: String?,
            @Query("to") to: String?,
            @Query("type") type: String?,
            @Query("smsId") smsId: String?
    ): Observable<BaseObjectBean<SmsIdVO>>

    /**
     * 删除通话记录
     */
    @FormUrlEncoded
    @POST("delCdr")
    fun deleteCallHistory(@Field("cdrs") callHistory: String): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 获取验证码app列表
     */
    @GET("getAppList")
    fun getAppList(): Observable<BaseObjectBean<AppListVO>>

    /**
     * 重新订阅验证码手机号
     */
    @FormUrlEncoded
    @POST("/app/reSubVerificationCodePhone")
    fun resubscribeVerificationCodePhone(
            @Field("historyId") historyId: String,
            @Field("date") date: String
    ): Observable<BaseObjectBean<SubscribeVO>>

    /**
     * 发送验证码短信
     */
    @FormUrlEncoded
    @POST("sendCodeSms")
    fun sendCodeSms(
            @Field("from") from: String,
            @Field("to") to: String,
            @Field("text") text: String,
            @Field("app") app: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 注销账号
     */
    @GET("/app/delAccount")
    fun deleteAccount(): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 更新基础信息
     */
    @GET("updateBaseInfo")
    fun updateBaseInfo(): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 锁定验证码手机号
     */
    @FormUrlEncoded
    @POST("lockVerificationCodePhone")
    fun lockVerificationCodePhone(
            @Field("app") app: String,
            @Field("number") number: String,
            @Field("code") code: String,
            @Field("lastNumber") lastNumber: String,
            @Field("lastApp") lastApp: String,
            @Field("needLog") needLog: Boolean,
            @Field("numberType") numberType: Int
    ): Observable<BaseObjectBean<LockVerificationVO>>

    /**
     * 查询余额和奖励
     */
    @GET("queryBalanceAndBonus")
    fun queryBalanceAndBonus(): Observable<BaseObjectBean<BonusVO>>

    /**
     * 更新个人资料
     */
    @FormUrlEncoded
    @POST("/app/updateProfile")
    fun updateProfile(
            @Field("firstName") firstName: String,
            @Field("lastName") lastName: String,
            @Field("address") address: String,
            @Field("city") city: String,
            @Field("province") province: String,
            @Field("country") country: String,
            @Field("regionCode") regionCode: String,
            @Field("postalCode") postalCode: String,
            @Field("feature") feature: String,
            @Field("userCase") userCase: String
    ): Observable<BaseObjectBean<ProfileVO>>

    /**
     * 确认图形验证码
     */
    @GET("confirmCaptcha")
    fun confirmCaptcha(
            @Query("captchaId") captchaId: String,
            @Query("inputCaptcha") inputCaptcha: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 创建或更新云端通讯录联系人
     */
    @FormUrlEncoded
    @POST("createOrUpdateCloudAddressBook")
    fun createOrUpdateCloudContact(
            @Field("addressBook") addressBook: String,
            @Field("id") id: String
    ): Observable<BaseObjectBean<VerificationVO>>

    /**
     * 设置账号手机号
     */
    @FormUrlEncoded
    @POST("setPhoneForAccount")
    fun setPhoneForAccount(
            @Field("phone") phone: String,
            @Field("telCode") telCode: String
    ): Observable<BaseObjectBean<RoverAccountVO>>
}
