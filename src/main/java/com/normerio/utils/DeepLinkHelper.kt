/*
 * Collects app-wide helpers in one singleton: it routes deep-link target strings to screens, runs
 * profile and use-case status checks that show guide dialogs and report the user's choice through
 * callbacks, builds a clickable terms tip, and wraps cached or remote data in RxJava streams. Most
 * members near the top are aliases that forward to the real methods further down, so a change in
 * behaviour belongs in the target method, not in the alias. Variant-specific screens go through
 * invokeWePhoneMethod, which runs only its second lambda. Remote loads follow one pattern:
 * dismissLoading on the view, subscribeWithAutoReset on the activity under a fixed tag, then
 * showLoading and either the callback or onError. setCallerId writes the caller-ID fields in
 * UserSettingsPrefs, and createCallerIdObservable reads them back.
 */
package com.normerio.utils

import com.normerio.utils.AppUtils
import com.normerio.utils.AppUtils as CallUtils
import com.normerio.utils.StringUtils
import com.normerio.utils.StringUtils as UrlUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import exception.ApiException

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.MvpView
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.CountryInfo
import com.normerio.been.HandShakingVO
import com.normerio.been.ProfileVO
import com.normerio.been.MelteRex
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.BillingActivity
import com.normerio.ui.activity.ChoosePlanActivityChange
import com.normerio.ui.activity.ChoosePlanActivityWePhoneChange
import com.normerio.ui.activity.CreateNewNumberActivity
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.ManagerNumberActivity
import com.normerio.ui.activity.ProofIdentityActivity
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.activity.TMOWebViewActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.activity.UpdateYourProfileActivity
import com.normerio.ui.activity.VerifyAppActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

/**
 * Being a Kotlin object, there is one instance per process, and it keeps no mutable fields of its
 * own. The values it shares live in UserSettingsPrefs, the application's cache manager and the
 * session manager.
 */
object DeepLinkHelper {
    /* This object under the names callers reach it by. */
    @get:JvmName("helperAlias")
    val helper: DeepLinkHelper get() = this
    /**
     * Both helper and instance return this same object. The JvmName annotations make Java see the
     * getters as helperAlias() and instanceAlias(), while Kotlin callers still use the property
     * names.
     */
    @get:JvmName("instanceAlias")
    val instance: DeepLinkHelper get() = this

    /* Members under the other names callers use */
    // PendingIntent flags of the app's notifications
    val clearTaskFlag: Int get() = getClearTopFlag()
    /**
     * Each of these properties calls the matching getter below on every read, so nothing is
     * cached. The JvmName on each getter is needed because the default JVM name, such as
     * getPhoneDrawable(), would clash with the function of that name that this object already
     * declares.
     */
    val phoneDrawable: Drawable? @JvmName("phoneDrawableValue") get() = getPhoneDrawable()
    val statusDialogIconRes: Int @JvmName("statusDialogIconResValue") get() = getStatusDialogIconRes()
    val profileIconRes: Int @JvmName("profileIconResValue") get() = getProfileIconRes()
    val dialogIconRes: Int @JvmName("dialogIconResValue") get() = getDialogIconRes()

    /**
     * These four names all return the icon from getDialogIconRes, so changing that method also
     * changes them, along with dialogIconRes and noticeIconRes.
     */
    fun getIconRes(): Int = getDialogIconRes()
    fun getDialogIcon(): Int = getDialogIconRes()
    fun getDialogHeader(): Int = getDialogIconRes()
    fun getNoticeImage(): Int = getDialogIconRes()
    /**
     * Follows getStatusDialogIconRes, the same icon used by the profileStatus 1 and 100 dialogs in
     * checkProfileStatus.
     */
    fun getLockDialogIconRes(): Int = getStatusDialogIconRes()
    fun getProfileImage(): Int = getProfileIconRes()
    fun getCallButtonIcon(): Int = getPhoneIconRes()
    /**
     * The warning and success names return mipmap ids directly instead of forwarding, so they do
     * not follow changes to getDialogIconRes.
     */
    fun getWarningImage(): Int = R.mipmap.ic_dialog_warning
    fun leaveIcon(): Int = R.mipmap.ic_dialog_warning
    fun exitIcon(): Int = R.mipmap.ic_dialog_warning
    fun getSuccessIconRes(): Int = R.mipmap.ic_dialog_success
    fun getSuccessDialogIconRes(): Int = R.mipmap.ic_dialog_success
    fun successIcon(): Int = R.mipmap.ic_dialog_success
    /**
     * Returns a resolved colour value, not a resource id, unlike the icon getters around it.
     */
    fun getDialogTitleColor(): Int = ResUtils.getColorById(R.color.p)

    /**
     * resetCallerId stores an empty tel code through setCallerId's default, while savePhone stores
     * the tel code it is given.
     */
    fun resetCallerId(fullPhone: String) = setCallerId(fullPhone)
    fun savePhone(fullPhone: String, telCode: String) = setCallerId(fullPhone, telCode)

    /**
     * All four names forward to invokeWePhoneMethod, so only wePhoneMethod runs, whichever alias
     * is called.
     */
    fun runForVariant(pingMeMethod: () -> Unit, wePhoneMethod: () -> Unit, telemeMethod: () -> Unit, weTalkMethod: () -> Unit) =
        invokeWePhoneMethod(pingMeMethod, wePhoneMethod, telemeMethod, weTalkMethod)
    fun runByAppVariant(pingMeMethod: () -> Unit, wePhoneMethod: () -> Unit, telemeMethod: () -> Unit, weTalkMethod: () -> Unit) =
        invokeWePhoneMethod(pingMeMethod, wePhoneMethod, telemeMethod, weTalkMethod)
    fun runForAppVariant(pingMeMethod: () -> Unit, wePhoneMethod: () -> Unit, telemeMethod: () -> Unit, weTalkMethod: () -> Unit) =
        invokeWePhoneMethod(pingMeMethod, wePhoneMethod, telemeMethod, weTalkMethod)
    fun runPerFlavor(pingMeMethod: () -> Unit, wePhoneMethod: () -> Unit, telemeMethod: () -> Unit, weTalkMethod: () -> Unit) =
        invokeWePhoneMethod(pingMeMethod, wePhoneMethod, telemeMethod, weTalkMethod)

    /**
     * Alias of combineStatus. Its result is a status code of the kind checkProfileStatus accepts.
     */
    fun resolveGuideCode(profileStatus: Int, useCaseStatus: Int): Int = combineStatus(profileStatus, useCaseStatus)
    /**
     * Forwards to checkProfileStatus. The callback receives one of 0, -1, 1, 2 or 3, or is never
     * called when no branch there matches.
     */
    fun showGuide(profileStatus: Int, needSetPhone: Boolean, baseActivity: BaseActivity, method: (Int) -> Unit) =
        checkProfileStatus(profileStatus, needSetPhone, baseActivity, method)
    /**
     * checkGuide and showNoticeDialogs are identical aliases of handleMelteRexMode.
     */
    fun checkGuide(vo: MelteRex?, activity: BaseActivity, mode: Int, profileStatus: Int, setMode: (Int) -> Unit,
                   method: () -> Unit, method1: () -> Unit, method2: () -> Unit, method3: () -> Unit) =
        handleMelteRexMode(vo, activity, mode, profileStatus, setMode, method, method1, method2, method3)
    fun showNoticeDialogs(vo: MelteRex?, activity: BaseActivity, mode: Int, profileStatus: Int, setMode: (Int) -> Unit,
                          method: () -> Unit, method1: () -> Unit, method2: () -> Unit, method3: () -> Unit) =
        handleMelteRexMode(vo, activity, mode, profileStatus, setMode, method, method1, method2, method3)

    /**
     * Forwards to handleDeepLink with value left at its default.
     */
    fun buildDialogHandler(activity: BaseActivity, target: String) = handleDeepLink(activity, target)
    fun formatMessage(activity: Activity, tip: String): SpannableString = buildClickableTip(activity, tip)


    /**
     * Scans the cached accounts in order and selects the country for the first account whose phone
     * equals the argument. If no account matches, CountryManager is not called and the selection
     * stays as it was.
     */
    fun updateTelCodeForPhone(phone: String) {
        for (client in PingMeApplication.getInstance().cacheDaoManager.getAccountInfos()) {
            if (client.phone == phone) {
                val telCode = client.telCode
                CountryManager.selectCountryByTelCode(telCode)
                break
            }
        }
    }

    /**
     * Loads the shared settings, changes them, and saves them in one cycle. The save at the end is
     * what persists the changes, so any new field must be set before it.
     */
    fun setCallerId(fullPhone: String, telCode: String = "") {

        val info = UserSettingsPrefs.getUserSettingsInfo()
        info.MY_CALLER_ID_TEL_CODE = telCode
        info.MY_CALLER_ID = fullPhone
        // A non-empty number turns anonymous mode off. An empty one leaves SET_ANONYMOUS as it
        // was.
        if (fullPhone.isNotEmpty()) {
            info.SET_ANONYMOUS = false
        }
        // IS_HOSTING is recomputed on every call. For example, it becomes true if sipUsernames
        // contains the number just stored, and false otherwise.
        info.IS_HOSTING = PingMeApplication.getInstance().sipUsernames.contains(info.MY_CALLER_ID)

        UserSettingsPrefs.saveUserSettingsInfo(info)
    }


    // Only the WePhone variant is launched; the other callbacks are accepted but not used.
    fun invokeWePhoneMethod(pingMeMethod: Function0<Unit>, wePhoneMethod : Function0<Unit>, telemeMethod : Function0<Unit>,weTalkMethod: Function0<Unit> ){

        // Both the variant aliases above and handleMelteRexMode rely on this to choose the plan
        // and new-number screens.
        wePhoneMethod.invoke()
    }

    /**
     * Resolves the string resource and passes it to buildClickableTip, so the resource text must
     * follow that method's format rules.
     */
    fun buildTipSpannable(activity: Activity, tip: Int): SpannableString {

        return buildClickableTip(activity, ResUtils.getStringById(tip))
    }

    /**
     * Fills the tip with a marker string, then styles it in two ranges. The first range, from the
     * first line break up to the last marker, gets one colour. The second range, from the last
     * marker to the end, becomes an underlined, clickable link that opens the terms page.
     */
    fun buildClickableTip(activity: Activity, tip: String): SpannableString {
        val replaceSign = ResUtils.getStringById(R.string.Ga)

        // tip is used as a format pattern with three copies of the marker as arguments. Extra
        // arguments are ignored when the pattern has fewer placeholders, but more than three
        // placeholders make String.format throw.
        val tipString = String.format(
            tip,
            replaceSign,
            replaceSign,
            replaceSign
        )
        val tipSpannable = SpannableString(tipString)

        // indexOf returns -1 when there is no newline, and setSpan throws for a negative start, so
        // the formatted text must contain a line break before the last marker. Example:
        // "Intro\nRead %s" with marker M becomes "Intro\nRead M"; the colour then covers indices 5
        // to 11, which is "\nRead ".
        tipSpannable.setSpan(
            ForegroundColorSpan(
                ResUtils.getColorById(R.color.colorResLowerS)
            ), tipString.indexOf("\n"),
            tipString.lastIndexOf(replaceSign),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The underline and the click span share the range from the last marker to the end, so the
        // link is the trailing marker text plus anything after it. In the example above, that is
        // index 11 to 12, the single M.
        tipSpannable.setSpan(
            UnderlineSpan(),
            tipString.lastIndexOf(replaceSign),
            tipString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The click fires only if the TextView showing this text has a movement method such as
        // LinkMovementMethod. The span captures the activity passed to buildClickableTip and keeps
        // a reference to it while the text is displayed.
        tipSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // UrlUtils is StringUtils imported under another name, and the terms URL is read
                // from it at click time rather than when the tip is built.
                WebViewActivity.startWithButton(
                    activity,
                    UrlUtils.getTermsUrl(),
                    ResUtils.getStringById(
                        R.string.P5
                    ),
                    ResUtils.getStringById(
                        R.string.qc
                    ),
                    true
                )
            }

            // Calling super first applies ClickableSpan's default underline and link colour. The
            // next line then replaces only the text colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ResUtils.getColorById(R.color.colorResLowerF))
            }
        }, tipString.lastIndexOf(replaceSign), tipString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return tipSpannable
    }

    /**
     * clearTaskFlag forwards here, so both return this same Intent flag value.
     */
    fun getClearTopFlag():Int{
        return  Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    /**
     * Dispatches on mode. A mode of -1 runs method; 1 may open the profile screen and then runs
     * method1; 2 may open a plan or new-number screen and then runs method2; 3 runs method3. Any
     * other mode runs none of the callbacks.
     */
    fun handleMelteRexMode(vo: MelteRex?, activity: BaseActivity, mode: Int, profileStatus: Int
    ,setMode : (Int) -> Unit,method : () -> Unit, method1 : () -> Unit,method2 : () -> Unit, method3 : () -> Unit){
        when (mode) {
            -1 -> {
                method.invoke()
            }
            1 -> {
                // The profile screen opens only when no session is logged in and profileStatus is
                // not 1. method1 runs either way, after the screen has been started.
                if (!PingMeApplication.getInstance().userSessionManager.isLoggedIn && profileStatus != 1) {
                    UpdateYourProfileActivity.start(activity)
                }
                method1.invoke()
            }
            2 -> {
                // With a MelteRex, the plan-change screen for it is offered; without one, the
                // create-number screen is offered. Because invokeWePhoneMethod runs only its
                // second lambda, only the WePhone activities actually start.
                if (!PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
                    if (vo != null) {
                        invokeWePhoneMethod(
                            {
                                ChoosePlanActivityChange.start(
                                    activity,
                                    vo
                                )
                            },
                            {
                                ChoosePlanActivityWePhoneChange.start(activity,vo)},
                            {ChoosePlanActivityChange.start(activity, vo)},
                            {ChoosePlanActivityChange.start(
                                activity,
                                vo
                            )}
                        )
                    } else {
                        invokeWePhoneMethod(
                            {
                                CreateNewNumberActivity.start(activity, ResUtils.getStringById(R.string.qc))
                            },
                            {
                                CreateNewNumberActivityWePhone.start(activity,ResUtils.getStringById(R.string.qc))},
                            {CreateNewNumberActivity.start(activity, ResUtils.getStringById(R.string.qc))},
                            {CreateNewNumberActivity.start(activity, ResUtils.getStringById(R.string.qc))}
                        )
                    }
                }
                // Runs whether or not a screen was started above, for example also when a session
                // is logged in.
                method2.invoke()
            }
            3 -> {
                method3.invoke()
            }
        }

        // Runs after every branch, including modes that match none. The caller's mode is therefore
        // always reset, and a repeated call with that reset mode runs only method.
        setMode.invoke(-1)
    }

    /**
     * Resolved through ResUtils on every call. The return type allows null, so callers must handle
     * a missing drawable.
     */
    fun getPhoneDrawable(): Drawable?
    {
        return ResUtils.getDrawableById(R.mipmap.N4)
    }

    fun getUseCaseIconRes():Int
    {
        return R.mipmap.q2
    }

    fun  getPhoneIconRes():Int
    {
        return R.mipmap.m2
    }

    /**
     * Looks up the display name for telCode and phone and passes it to method. The lookup runs
     * through the activity's subscribeWithAutoReset under the tag getContactName.
     */
    fun fetchContactName(activity: BaseActivity, mView: MvpView, telCode: String, phone: String, method: (String) -> Unit){

        val observable = Observable.create(object :
            ObservableOnSubscribe<String> {

            override fun subscribe(emitter: ObservableEmitter<String>) {
                // The lookup runs inside subscribe, so it happens when subscribeWithAutoReset
                // subscribes, on that thread, not when fetchContactName is called.
                val contactName = PingMeApplication.getInstance().getContactManager()
                    .getContactName(telCode, phone)

                // RxJava 2 does not allow null in onNext. If the lookup yields null, the stream
                // ends with an error that reaches the second consumer instead of method.
                emitter.onNext(contactName)

                emitter.onComplete()
            }
        })

        // Both consumers call showLoading before handing on the result or the error, so the view's
        // loading handling is the same on success and failure.
        activity.subscribeWithAutoReset("getContactName", observable,
            Consumer { result ->
                mView.showLoading()
                method.invoke(result)
            },
            Consumer { throwable ->
                mView.showLoading()
                mView.onError(throwable)
            }, true
        )

    }

    /**
     * Shows the exception's message in a cancelable dialog. Its confirm button follows the
     * exception's link, chosen by linkType, and then dismisses the dialog.
     */
    fun showNewMessageDialog(mActivity : BaseActivity, newMsgException : ApiException){
        LogUtils.i(
            newMsgException
        )
        CommonDialogBuilder(mActivity)
            .setMessage(newMsgException.message)
            .setCancelable(true)
            .setConfirmButton(DialogInterface.OnClickListener { dialog, which ->
                if (newMsgException.link.isNotEmpty()) {
                    if (newMsgException.linkType == 0) {
                        if (newMsgException.link == "rechargePage") {
                            RechargeActivity.start(
                                mActivity,
                                ResUtils.getStringById(R.string.qc)
                            )
                        }
                    } else if (newMsgException.linkType == 1) {
                        val i = Intent()
                        i.action = Intent.ACTION_VIEW
                        val content_url = Uri.parse(newMsgException.link)
                        i.data = content_url
                        // resolveActivity returns null when no installed app can view the URI. In
                        // that case nothing starts, so startActivity is never called in a way that
                        // would throw ActivityNotFoundException.
                        if (i.resolveActivity(mActivity.packageManager) != null) {
                            mActivity.startActivity(
                                Intent.createChooser(
                                    i,
                                    ""
                                )
                            )
                        }
                    } else if (newMsgException.linkType == 2) {
                        WebViewActivity.start(
                            mActivity,
                            newMsgException.link,
                            "",
                            ResUtils.getStringById(R.string.qc)
                        )
                    }
                }
                // Reached in every branch, including when no screen was started.
                dialog.dismiss()
            })
            .buildDialog()
            .show()
    }

    /**
     * Reports a guide outcome through method: 0 means nothing is needed, -1 means the user closed
     * or declined, 1 and 2 mean the phone setup screen was opened, and 3 means the profile screen
     * was opened. Branches are tested in order. A profileStatus outside -1, 0, 1, 2 and 100 with
     * needSetPhone false shows nothing and never calls method.
     */
    fun checkProfileStatus(profileStatus: Int, needSetPhone : Boolean, baseActivity: BaseActivity, method: (Int) -> Unit){

        // Examples: needSetPhone false with status 2 reports 0 at once. needSetPhone true with
        // status 2 skips the dialog, opens phone setup and reports 2. needSetPhone true with
        // status 0 shows the dialog below.
        if (!needSetPhone && (profileStatus == -1 || profileStatus == 2)) {
            method.invoke(0)
        } else if (needSetPhone && profileStatus != 2) {
            // The message is a format string filled with the same marker string that
            // buildClickableTip uses.
            val neverChangeBecauseOfDirtyMessage =
                String.format(
                    ResUtils.getStringById(
                        R.string.U5
                    ),
                    ResUtils.getStringById(
                        R.string.Ga
                    )
                )
            CustomDialogBuilder(
                baseActivity
            )
                .setIcon(getDialogIconRes())
                .setTitle(ResUtils.getStringById(R.string.e9))
                .setMessage(neverChangeBecauseOfDirtyMessage)
                .setConfirmButton(
                    R.string.l3,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Here the confirm button is the decline path: it only dismisses the
                        // dialog and reports -1. The cancel button is the one that opens phone
                        // setup.
                        method.invoke(-1)
                    }).setCancelButton(
                    R.string.Z8,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // The screen is started before the callback, so method sees 1 after
                        // navigation has already been requested.
                        UpdateNumAndSetAccActivity.start(baseActivity, 10)
                        method.invoke(1)
                    }).buildDialog().show()

        } else if (needSetPhone) {
            // Reached only with needSetPhone true and profileStatus 2, so no dialog is shown.
            UpdateNumAndSetAccActivity.start(baseActivity, 10)
            method.invoke(2)
        } else if (profileStatus == 0) {
            // From here on needSetPhone is false, because every true case was handled above, so
            // each remaining branch depends only on profileStatus.
            val neverChangeBecauseOfDirtyMessage =
                String.format(
                    ResUtils.getStringById(
                        R.string.U5
                    ),
                    ResUtils.getStringById(
                        R.string.Ga
                    )
                )
            CustomDialogBuilder(
                baseActivity
            )
                .setIcon(getDialogIconRes())
                .setTitle(ResUtils.getStringById(R.string.e9))
                .setMessage(neverChangeBecauseOfDirtyMessage)
                .setConfirmButton(
                    R.string.l3,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        method.invoke(-1)
                    }).setCancelButton(
                    R.string.Z8,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        UpdateYourProfileActivity.start(baseActivity)
                        method.invoke(3)
                    }).buildDialog().show()
        } else if (profileStatus == 1) {
            // This dialog has only one button, and it reports -1, so status 1 never opens a screen
            // from here.
            CustomDialogBuilder(
                baseActivity
            )
                .setIcon(getStatusDialogIconRes())
                .setTitle(ResUtils.getStringById(R.string.ka))
                .setMessage(ResUtils.getStringById(R.string.pa))
                .setCancelButton(
                    R.string.rb,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        method.invoke(-1)
                    }).buildDialog().show()
        } else if (profileStatus == 100) {
            // Same buttons and outcomes as status 0, -1 for confirm and 3 for cancel, but with its
            // own title and message and the status icon.
            CustomDialogBuilder(baseActivity)
                .setIcon(getStatusDialogIconRes())
                .setTitle(ResUtils.getStringById(R.string.ma))
                .setMessage(ResUtils.getStringById(R.string.oa))
                .setConfirmButton(
                    R.string.l3,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        method.invoke(-1)
                    }).setCancelButton(
                    R.string.Z8,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        UpdateYourProfileActivity.start(baseActivity)
                        method.invoke(3)
                    }).buildDialog().show()
        }
    }



    /**
     * Loads the profile from the application's domain layer under the tag getProfile. method runs
     * only on success; failures reach mView.onError instead.
     */
    fun fetchProfile(baseActivity: BaseActivity, mView: MvpView, method: (ProfileVO) -> Unit){

        mView.dismissLoading()
        val observable: Observable<ProfileVO> = PingMeApplication.getInstance().domain.profile
        baseActivity.subscribeWithAutoReset(
            "getProfile", observable,
            Consumer { userInfo ->
                mView.showLoading()
                method.invoke(userInfo)

            },
            Consumer { throwable ->
                mView.showLoading()
                mView.onError(throwable)
            }, true
        )
    }


    // 0 wins over 100, 100 over 1; 2 only when both are 2, anything else is -1.
    fun combineStatus(profileStatus: Int, useCaseStatus: Int): Int {
        var status: Int
        // The first test that matches wins. Examples: profile 1 with use case 100 gives 100;
        // profile 2 with use case 1 gives 1; profile 2 with use case -1 gives -1.
        status = if (profileStatus == 0 || useCaseStatus == 0) {
            0
        } else if (profileStatus == 100
            || useCaseStatus == 100
        ) {
            100
        } else if (profileStatus == 1 || useCaseStatus == 1) {
            1
        } else if (useCaseStatus == 2 && profileStatus == 2) {
            2
        } else {
            -1
        }
        return status
    }

    /**
     * These getters return plain resource ids, unlike getPhoneDrawable and getProfileDrawable,
     * which resolve a Drawable through ResUtils.
     */
    fun getStatusIconRes(): Int {
        return R.mipmap.x0
    }

    fun getProfileIconRes():Int{
        return R.mipmap.g2
    }

    fun getProfileDrawable():Drawable?
    {
        return ResUtils.getDrawableById(R.mipmap.w1)
    }

    fun getDialogIconRes():Int{
        return R.mipmap.s
    }

    /**
     * Sets only the title, the message and both buttons, passing each Boolean flag unchanged to
     * its button setter. The caller must still call buildDialog() and show(), and can chain
     * further settings, such as an icon, before that.
     */
    fun buildDialog(
        context: Context,
        title: String?,
        message: String?,
        negativeText: Int,
        negativeListener: DialogInterface.OnClickListener?,
        isCancelRed: Boolean,
        positiveText: Int,
        positiveListener: DialogInterface.OnClickListener?,
        isConfirmRed: Boolean): CustomDialogBuilder {
        val builder = CustomDialogBuilder(context)
        builder
            .setTitle(title)
            .setMessage(message)
            .setCancelButton(negativeText, negativeListener, isCancelRed)
            .setConfirmButton(positiveText, positiveListener, isConfirmRed)
        return builder
    }

    fun getEmptyIconRes():Int{
        return R.mipmap.W
    }

    fun getStatusDialogIconRes():Int{
        return R.mipmap.M1
    }

    /**
     * Reads the cached handshake data; the bulkNumbers route in handleDeepLink reads the same
     * cache directly.
     */
    fun getHandShakingInfo(): HandShakingVO{
        return PingMeApplication.getInstance().cacheDaoManager.getHandShaking()
    }




    /**
     * Sets the WebView up for wide-viewport pages with JavaScript and DOM storage, loads without
     * the HTTP cache, and ties page start and finish to the loading calls on baseView.
     */
    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    fun setupWebView(webView: WebView, baseView: MvpView) {
        //允许加载javascript
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.domStorageEnabled = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Replaces any WebViewClient set earlier. A caller that sets its own client afterwards
        // loses these loading hooks.
        webView.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                baseView.showLoading()
            }

            // onPageStarted calls dismissLoading and onPageFinished calls showLoading, the same
            // order the fetch methods here use around a request.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                baseView.dismissLoading()
            }
        }
        // Clears the back and forward list loaded so far, so a later back press cannot return to
        // pages shown before this setup.
        webView.clearHistory()
    }

    /**
     * Checks hasSession on the session manager; no settings are read.
     */
    fun hasUserSettings():Boolean{
        return PingMeApplication.getInstance().userSessionManager.hasSession()
    }

    /**
     * Maps a target string to a screen. Every target is matched exactly except eSIMWeb, which
     * matches anywhere in target. Unknown targets and smsPage do nothing. Most tab-style targets
     * start MainActivity with a Bundle holding one true flag under a key equal to the target, so
     * MainActivity must read the same key.
     */
    fun handleDeepLink(mActivity: BaseActivity, target: String, value: String = "") {

             if (target == "dataPlan") {
            val dataPlan = Bundle()
            dataPlan.putBoolean("dataPlan", true)
            MainActivity.start(mActivity, dataPlan)
        } else if (target == "dataShop") {
                 val dataShop = Bundle()
                 dataShop.putBoolean("dataShop", true)
                 MainActivity.start(mActivity, dataShop)

        } else if (target == "dataGlobal") {

                 val dataPlan = Bundle()
                 dataPlan.putBoolean("dataGlobal", true)
                 MainActivity.start(mActivity, dataPlan)


        } else if (target.contains("eSIMWeb")) {

                 // contains is checked after dataPlan, dataShop and dataGlobal, so those exact
                 // targets win. For example, "eSIMWeb-planDetail-42" puts planId "42". Without
                 // "planDetail-", substringAfter returns the whole target as planId.
                 val dataPlan2 = Bundle()
                 dataPlan2.putBoolean("eSIMWeb", true)
                 dataPlan2.putString("planId", target.substringAfter("planDetail-"))
                 MainActivity.start(mActivity, dataPlan2)

        } else if (target == "dataPlansPage") {
                 val dataPlan = Bundle()
                 dataPlan.putBoolean("dataPlansPage", true)
                 MainActivity.start(mActivity, dataPlan)


        } else if (target == "recentsTab") {
                 val recentsTab = Bundle()
                 recentsTab.putBoolean("recentsTab", true)
                 MainActivity.start(mActivity,recentsTab)


        } else if (target == "updateEmail") {

                 RegisterActivity.startForMode(mActivity,
                     ResUtils.getStringById(R.string.qc),
                     101)


        } else if (target == "myTab") {


                 val myTab = Bundle()
                 myTab.putBoolean("myTab", true)
                 MainActivity.start(mActivity, myTab)


        } else if (target == "Recharge") {
            RechargeActivity.start(mActivity, ResUtils.getStringById(R.string.qc))
        } else if (target == "profile") {
            UpdateYourProfileActivity.start(mActivity)
        } else if (target == "numberManage") {
            ManagerNumberActivity.start(mActivity)
        } else if (target == "messageTab") {

                 val messageTab = Bundle()
                 messageTab.putBoolean("messageTab", true)
                 MainActivity.start(mActivity, messageTab)


        } else if (target == "dialTab") {
                 val dialTab = Bundle()
                 dialTab.putBoolean("dialTab", true)
                 MainActivity.start(mActivity, dialTab)



        } else if (target == "keyPadPageTag") {
                 val keyPadPageTag = Bundle()
                 keyPadPageTag.putBoolean("keyPadPageTag", true)
                 MainActivity.start(mActivity, keyPadPageTag)


        } else if (target == "newVerificationNumber") {
            VerifyAppActivity.start(mActivity)
        } else if (target == "bulkNumbers") {
            // The URL comes from the cached handshake when the link is handled, the same data
            // getHandShakingInfo returns.
            WebViewActivity.startWithButton(
                mActivity,
                PingMeApplication.getInstance().cacheDaoManager
                    .getHandShaking().socialMediaMatrixUrl,
                ResUtils.getStringById(R.string.g0),
                "",
                true
            )
        } else if (target == "inviteFriends") {
            InviteFriendActivity.start(mActivity)

        } else if (target == "contactUs") {
            // CallUtils is AppUtils imported under another name.
            CallUtils.openContactUs(mActivity)
        } else if (target == "Billing") {
            BillingActivity.start(mActivity)
        } else if (target == "rechargePage") {
            // Same call as the "Recharge" target and as the rechargePage link in
            // showNewMessageDialog.
            RechargeActivity.start(mActivity, ResUtils.getStringById(R.string.qc))
        } else if (target == "smsPage") {
            // no action for the SMS page
        } else if (target == "mePage") {
                 val mePage = Bundle()
                 mePage.putBoolean("mePage", true)
                 MainActivity.start(mActivity, mePage)


        } else if (target == "invitePage") {

            // Same screen as the "inviteFriends" target.
            InviteFriendActivity.start(mActivity)


        } else if (target == "kyc") {
            ProofIdentityActivity.start(mActivity)
        } else if (target == "newNumber") {
            CreateNewNumberActivity.start(mActivity, ResUtils.getStringById(R.string.qc))

        } else if (target == "tmoList") {
            TMOWebViewActivity.openBannerUrl(mActivity)

        }
    }

    fun fetchCountryInfo(shortName: String): Observable<CountryInfo> {

        // Returns a cold Observable: the lookup by short name runs on each subscription, on the
        // subscribing thread, and emits one country before completing. A null result would arrive
        // as an error because RxJava 2 does not allow null values.
        var observable = Observable.create(object : ObservableOnSubscribe<CountryInfo> {

            override fun subscribe(emitter: ObservableEmitter<CountryInfo>) {

                emitter.onNext(
                    CountryManager.findCountryByShortName(shortName)
                )


                emitter.onComplete()
            }
        })
        return observable

    }

    /**
     * Same loading and error handling as fetchProfile, using the tag getAreaCode and the area-code
     * tree from domain.areaCodes.
     */
    fun fetchAreaCodes(mActivity: BaseActivity, mView: MvpView,method: (AreaCodeTreeVO) -> Unit) {
        mView.dismissLoading()
        val observable: Observable<AreaCodeTreeVO> = PingMeApplication.getInstance().domain.areaCodes
        mActivity.subscribeWithAutoReset(
            "getAreaCode",
            observable,
            Consumer { areaCodeTreeVO ->
                mView.showLoading()
                method.invoke(areaCodeTreeVO)

            },
            Consumer { throwable ->
                mView.showLoading()
                mView.onError(throwable)
            }, true
        )
    }

    fun createCallerIdObservable(): Observable<String> {
        // Reads the caller-ID settings on each subscription and emits a label, then "(+code) ",
        // then the number without its tel-code prefix. Anonymous mode or an empty number ends the
        // stream with an IllegalStateException instead.
        val observable = Observable.create(object : ObservableOnSubscribe<String> {

            override fun subscribe(emitter: ObservableEmitter<String>) {


                val info = UserSettingsPrefs.getUserSettingsInfo()
                val validNumber=info.MY_CALLER_ID
                val telCode = info.MY_CALLER_ID_TEL_CODE

                if (info.SET_ANONYMOUS) {
                    emitter.onError(IllegalStateException("set anonymous"))
                    // The emitter ignores onComplete here, because onError has already ended the
                    // stream.
                    emitter.onComplete()

                } else if (validNumber.isNotEmpty()) {
                    // For example, MY_CALLER_ID "15551234567" with tel code "1" gives "5551234567"
                    // and the text "<label>: (+1) 5551234567". removePrefix returns the number
                    // unchanged when it does not start with the code.
                    var number9 = validNumber.removePrefix(telCode)

                    val callerid = ResUtils.getStringById(R.string.m0) + ": (+" + telCode + ") " + number9
                    emitter.onNext(callerid)
                } else {
                    emitter.onError(IllegalStateException("no found validNumber"))
                }
            }
        })
        return observable

    }

    /**
     * Same icon as dialogIconRes. This getter has no JvmName, so Java sees it as
     * getNoticeIconRes(), which no function here already uses.
     */
    val noticeIconRes: Int get() = getDialogIconRes()
}
