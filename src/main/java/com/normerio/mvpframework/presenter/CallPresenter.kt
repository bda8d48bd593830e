/*
 * Drives a recent-call and dialing screen. Most methods return early when no view is attached,
 * then pass an Rx stream built from ContactsModel or app-level managers to the activity under a
 * string key. Results go to view callbacks, and errors go to view.onError or the logger. Some
 * methods also write to UserSettingsPrefs: the selected country in loadClosestRecent and
 * analyzeNumber, the caller id in callWithRates, and a permission flag in
 * showBluetoothPermissionDialog. loadClosestRecent can chain into loadCountryInfo. The blacklist
 * methods follow each server change with a full blacklist fetch and cache the result.
 */
package com.normerio.mvpframework.presenter

import android.Manifest
import androidx.core.app.ActivityCompat
import app.bluetooth.BluetoothAudioController
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.ContactsModel
import com.normerio.utils.AppUtils
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.TipDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.RecentCallView
import io.reactivex.android.schedulers.AndroidSchedulers
import exception.PermissionDeniedException
import logging.Logger
import io.reactivex.Observable
import permission.PermissionUtils

/**
 * Every stream runs through the activity's subscribeKeyed, subscribeWithAutoReset or
 * cancelRequest. Callbacks reach the view through view?., so they are skipped while view is null.
 */
class CallPresenter(activity: BaseActivity) : BasePresenter<RecentCallView>(activity) {
    /**
     * Shared data source for the streams built by the methods below.
     */
    val model = ContactsModel()

    fun checkBalance() {
        if (!isViewAttached) return
        // Guests get no request and no view callback at all. For logged-in users, both outcomes
        // call showLoading before the result or error is delivered.
        if (PingMeApplication.mApp.userSessionManager.isLoggedIn()) {
            activity.subscribeKeyed(
                "checkBalance", model.formattedRate,
                onNext = {
                    Logger.debug("查询电话余额成功")
                    view?.showLoading()
                    view?.showDialedNumber(it)
                },
                onError = {
                    Logger.debug("查询电话余额失败")
                    view?.showLoading()
                    view?.onError(it)
                })
        }
    }

    /**
     * Emits only the newest recent record to showRecent. When the stored country must change, this
     * may also trigger loadCountryInfo.
     */
    fun loadClosestRecent() {
        if (!isViewAttached) return
        activity.subscribeKeyed(
            "getClosestRecent", model.observeRecentList()
                .map {//号码含空格时只保留空格后的部分
                    // Throwing inside map turns an empty list into an error that reaches
                    // view.onError, instead of indexing into an empty list.
                    if (it.isEmpty()) throw IllegalStateException("no recent call")
                    // apply returns the same record, so map emits the first record itself,
                    // possibly with its phone rewritten.
                    it[0].apply {
                        if (phone.contains(" ")) {
                            // Drops the first space-separated token and joins the rest: "86 138"
                            // gives "138", and "86 138 000" gives "138000". The first record is
                            // changed in place.
                            phone = phone.substringAfter(" ").replace(" ", "")
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .doAfterNext {
                    //同步所选国家
                    val info = UserSettingsPrefs.getUserSettingsInfo()
                    // doAfterNext runs on the main thread after showRecent has received the
                    // record. If destCountry equals the stored selection, nothing is saved and no
                    // country request is made. Otherwise the view shows the recent first and the
                    // country info afterwards.
                    if (info.MY_SELECT_COUNTRY != it.destCountry) {
                        info.MY_SELECT_COUNTRY = it.destCountry
                        UserSettingsPrefs.saveUserSettingsInfo(info)
                        loadCountryInfo()
                    }
                },
            { view?.showRecent(it) },
            { view?.onError(it) })
    }

    fun loadCountryInfo() {
        if (!isViewAttached) return
        // Errors here are only logged, so the view is not told when country info fails to load.
        activity.subscribeKeyed("getCountryInfo",
            model.getCountry(),
            onNext = { view?.showCountryInfo(it) },
            onError = { Logger.error(it) })
    }

    /**
     * 触发拨号
     */
    fun callWithRates(toCall: String, callImmediately: Boolean) {
        if (!isViewAttached) return
        // The tip dialog appears only when a guest asks to call immediately, and no rate request
        // is made. A guest with callImmediately false still fetches rates.
        if (!PingMeApplication.mApp.userSessionManager.isLoggedIn() && callImmediately
        ) {
            TipDialog(activity, ResUtils.getStringById(R.string.qc)).showDialog()
        } else {
            view?.dismissLoading()
            // Before rates are fetched, the stored caller id must appear in the cached
            // melteRexList. Otherwise it is reset to the logged-in user's phone and tel code, and
            // IS_HOSTING is set from sipUsernames. Example: stored id "A" with cached list ["B",
            // "C"] gets replaced. An empty cached list makes none() true, so the id is always
            // reset.
            val flatMap = Observable.create<String> { it ->
                val callIds = PingMeApplication.mApp
                    .getCacheDaoManager().getCacheInfo().melteRexList
                val infoVO =
                    UserSettingsPrefs.getUserSettingsInfo()
                if (callIds.none { it == infoVO.MY_CALLER_ID }) {
                    infoVO.MY_CALLER_ID =
                        PingMeApplication.mApp.userSessionManager
                            .queryUser().phone
                    infoVO.MY_CALLER_ID_TEL_CODE =
                        PingMeApplication.mApp.userSessionManager
                            .queryUser().telE_CODE
                    infoVO.IS_HOSTING = PingMeApplication.mApp
                        .sipUsernames.contains(
                            infoVO.MY_CALLER_ID
                        )
                    UserSettingsPrefs.saveUserSettingsInfo(infoVO)
                }
                // Emits the dialed number unchanged, and flatMap turns it into the fetchRates
                // request for that number.
                it.onNext(toCall)
            }.flatMap {
                model.fetchRates(it)
            }
            // showRates receives the original number and the callImmediately flag together with
            // the rates.
            activity.subscribeWithAutoReset("qRates",
                flatMap,
                onNext = {
                    view?.showLoading()
                    view?.showRates(it, toCall, callImmediately)
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                },
                autoReset = true)
        }
    }

    fun loadAllRecent() {
        if (!isViewAttached) return
        activity.subscribeWithAutoReset("getAllRecent",
            model.observeRecentList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {//最近一次通话不少于5分钟时弹出评分dialog
                    // Only the newest record is checked, and isNullOrEmpty guards empty or null
                    // lists. Because this is doOnNext, the rating dialog is requested before
                    // showRecents runs, and this code asks for it on every emission that meets the
                    // threshold.
                    if (!it.isNullOrEmpty() && it[0].duringTime.toLong() >= 300000) {
                        AppUtils.showRatingDialog(activity)
                    }
                },
            onNext = { view?.showRecents(it) },
            onError = { Logger.error(it) },
            autoReset = true)
    }

    fun searchContacts(query: String) {
        if (!isViewAttached) return
        // The request under this key is cancelled before a new one is subscribed with the same
        // key, once per query.
        activity.cancelRequest("searchContactForCall")
        activity.subscribeWithAutoReset("searchContactForCall", model.searchContacts(query),
            onNext = { view?.showMatchedContacts(it) },
            onError = { Logger.error(it) },
            autoReset = true)
    }

    fun clearMissedCalls() {
        // Unlike most methods, this one has no attach check. A successful result is only logged.
        activity.subscribeKeyed("cleanMissCallRecent",
            model.observeCount(),
            onNext = { LogUtils.d(it) },
            onError = { view?.onError(it) })
    }

    fun deleteRecent(recentVO: RecentVO) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // The delete runs when the stream is subscribed. Any() just signals that it finished. An
        // exception thrown by delete inside create is routed to onError, where it is logged.
        activity.subscribeKeyed("deleteRecentHistory", Observable.create<Any> {
            PingMeApplication.mApp.getRecentManager().delete(recentVO)
            it.onNext(Any())
        },
            onNext = { view?.showLoading() },
            onError = {
                view?.showLoading()
                Logger.error(it)
            })
    }

    fun showBluetoothPermissionDialog() {
        val instance = BluetoothAudioController.getInstance(PingMeApplication.mApp)
        // isAvailable is read only for its PermissionDeniedException. If nothing is thrown, no
        // dialog is shown.
        try {
            instance.isAvailable
        } catch (e: PermissionDeniedException) {
            val serviceName = ResUtils.getStringById(R.string.Ga)
            // Three outcomes follow. If the stored flag is set and no rationale should be shown,
            // the message-g dialog sends the user to app settings. If the flag is set and a
            // rationale should be shown, or the flag is not set, the message-f dialog requests the
            // permission again.
            if (UserSettingsPrefs
                    .isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
            ) {
                // Once the flag has been recorded, a false rationale answer from the platform
                // means the permission can no longer be requested in-app, so only the settings
                // route is offered.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                ) {
                    CustomDialogBuilder(activity).setTitle(
                        String.format(
                            ResUtils.getStringById(R.string.h),
                            serviceName
                        )
                    ).setMessage(
                        String.format(
                            ResUtils.getStringById(R.string.g),
                            serviceName, serviceName
                        )
                    ).setBackground(AppUtils.getDialogBackground()).setRadius(R.dimen.g)
                        .setSize(
                            ResUtils.getDimenPixels(R.dimen.x),
                            ResUtils.getDimenPixels(R.dimen.x)
                        )
                        .setPositiveButton(R.string.jb) { obj, _ ->
                            obj?.dismiss()
                        }
                        .setNegativeButton(R.string.e5) { obj, _ ->
                            obj.dismiss()
                            AppUtils.openAppSettings(
                                activity
                            )
                        }
                        .create()
                        .show()
                } else {
                    CustomDialogBuilder(activity).setTitle(
                        String.format(
                            ResUtils.getStringById(R.string.h),
                            serviceName
                        )
                    ).setMessage(
                        String.format(
                            ResUtils.getStringById(R.string.f),
                            serviceName, serviceName
                        )
                    ).setBackground(AppUtils.getDialogBackground()).setRadius(R.dimen.g)
                        .setSize(
                            ResUtils.getDimenPixels(R.dimen.x),
                            ResUtils.getDimenPixels(R.dimen.x)
                        )
                        .setPositiveButton(R.string.jb) { obj, _ ->
                            obj?.dismiss()
                        }
                        .setNegativeButton(R.string.e5) { obj, _ ->
                            obj.dismiss()
                            // The flag is recorded before the request, so later calls use the
                            // flag-set branch above.
                            UserSettingsPrefs
                                .setPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
                            PermissionUtils.newRequester(
                                activity
                            ).permission(
                                Manifest.permission.BLUETOOTH_CONNECT
                            ).request { _, _, _ -> }
                        }
                        .create()
                        .show()
                }
            } else {
                CustomDialogBuilder(activity).setTitle(
                    String.format(
                        ResUtils.getStringById(R.string.h),
                        serviceName
                    )
                ).setMessage(
                    String.format(
                        ResUtils.getStringById(R.string.f),
                        serviceName, serviceName
                    )
                ).setBackground(AppUtils.getDialogBackground()).setRadius(R.dimen.g)
                    .setSize(
                        ResUtils.getDimenPixels(R.dimen.x),
                        ResUtils.getDimenPixels(R.dimen.x)
                    )
                    .setPositiveButton(R.string.jb) { obj, _ ->
                        obj?.dismiss()
                    }
                    .setNegativeButton(R.string.e5) { dialog, _ ->
                        dialog.dismiss()
                        // Same as the other request path: the flag is recorded first so the next
                        // denial is judged with the rationale check.
                        UserSettingsPrefs
                            .setPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
                        PermissionUtils.newRequester(activity)
                            .permission(Manifest.permission.BLUETOOTH_CONNECT)
                            .request { _, _, _ -> }
                    }
                    .create()
                    .show()
            }
        }
    }

    fun analyzeNumber(num: String) {
        activity.subscribeKeyed("analyzeNum",
            Observable.create<ZipVO> {
                var number = num
                // Spaces and "+" are removed before matching. If the result is empty, the
                // exception reaches onError and is only logged.
                number = number.replace(" ", "").replace("+", "")
                if (StringUtils.isEmpty(number)) throw java.lang.IllegalStateException(
                    "analyzeNum empty: $num"
                )
                val zipVO = ZipVO()
                //循环判断是哪个国家的电话号码
                val countryInfoList =
                    CountryManager.getCountryList()
                var closetCounty = CountryInfo()
                // Picks the longest tel code that prefixes the number. For "8613800" with codes
                // "8" and "86", "86" wins. With strict ">", a tie keeps the earlier country in the
                // list. The search starts from a fresh CountryInfo, so any code longer than that
                // one's trimTelCode can win.
                for (countryInfo in countryInfoList) if (number.startsWith(countryInfo.trimTelCode) && countryInfo.trimTelCode.length > closetCounty.trimTelCode.length) closetCounty =
                    countryInfo
                // A match is detected through a non-empty shortName. When there is a match, it
                // also becomes the stored selected country.
                if (!StringUtils.isEmpty(closetCounty.shortName)) {
                    val infoVO =
                        UserSettingsPrefs.getUserSettingsInfo()
                    infoVO.MY_SELECT_COUNTRY = closetCounty.shortName
                    UserSettingsPrefs.saveUserSettingsInfo(infoVO)
                    zipVO.tag1 =
                        closetCounty.trimTelCode
                    // Continuing the example, tag1 is "86" and tag2 is "13800".
                    zipVO.tag2 = number.substring(closetCounty.trimTelCode.length)
                } else {
                    // With no match, the whole cleaned number goes in tag1, and tag2 keeps
                    // whatever ZipVO starts with.
                    zipVO.tag1 = number
                }
                it.onNext(zipVO)
            },
            onNext = { view?.showCallTarget(it.tag1, it.tag2) },
            onError = { Logger.error(it) })
    }

    fun addToBlacklist(phoneNumber: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // The fetchVerification result is ignored. Its emission only triggers a full blacklist
        // fetch, and the returned list is then saved to the cache.
        val flatMap = model.fetchVerification(phoneNumber).flatMap {
            PingMeApplication.mApp
                .getDomain().blackList()
        }
        activity.subscribeWithAutoReset("key_add_phone_number_to_blacklist",
            flatMap,
            onNext = {
                PingMeApplication.mApp
                    .getCacheDaoManager().saveBlacklist(it.list)
                view?.showLoading()
            },
            onError = {
                view?.showLoading()
                view?.onError(it)
            },
            autoReset = true)
    }

    fun removeFromBlacklist(phoneNumber: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // Same chain as addToBlacklist, but starting from deleteFromBlacklist and using its own
        // request key, so adds and removals are keyed separately.
        val flatMap = model.deleteFromBlacklist(phoneNumber).flatMap {
            PingMeApplication.mApp
                .getDomain().blackList()
        }
        activity.subscribeWithAutoReset("key_del_phone_number_from_blacklist",
            flatMap,
            onNext = {
                PingMeApplication.mApp
                    .getCacheDaoManager().saveBlacklist(it.list)
                view?.showLoading()
            },
            onError = {
                view?.showLoading()
                view?.onError(it)
            },
            autoReset = true)
    }

}
