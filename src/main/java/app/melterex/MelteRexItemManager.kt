/*
 * Lays out and binds the rows of a RecyclerView list of phone numbers. The rows are the user's own
 * number, virtual numbers, an anonymous option, a show-more toggle, a banner, menu entries and an
 * ads row. Each row kind has a count function that reads flags, adapter state or cached user and
 * ads data. getItemCount adds these counts, and getItemViewType maps a position to a type code by
 * walking the same fixed order with running offsets. onCreateViewHolder chooses a holder family
 * from the hex nibble the code sets, and onBindViewHolder recomputes the type and binds the row's
 * content and clicks. updateSettings must run before the flag-driven rows appear, because those
 * flags start false.
 */
package app.melterex

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.TMOBannerVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.CheckHistoryListActivity
import com.normerio.ui.activity.VerifyAppActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.adapter.MelteRexAdapter
import com.normerio.ui.viewHolder.ActionViewHolder
import com.normerio.ui.viewHolder.BannerViewHolder
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.MenuItemViewHolder
import com.normerio.ui.viewHolder.PhoneNumberViewHolder2
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import exception.UnimplementedStubException
import org.greenrobot.eventbus.EventBus
import delegate.AdapterDelegate
import event.ShowMoreVirtualPhonesEvent

class MelteRexItemManager(
    private val activity: BaseActivity,
    private val adapter: MelteRexAdapter,
) : AdapterDelegate {

    /**
     * These five flags stay false until updateSettings copies values in, so their rows count as 0
     * before that call.
     */
    private var showAnonymous = false // show anonymous
    private var showVerificationCode = false
    private var portPhone = false // show port phone number
    private var canForward = false // show forward
    private var canVoicemail = false // show voicemail

    /**
     * Shares the value 0 with the fallback in getItemViewType, so the empty placeholder and any
     * unmatched position both get an IconTextViewHolder showing the same text.
     */
    private var emptyViewType = 0
    /**
     * Each type code sets bits in exactly one hex nibble, and that nibble picks the holder family.
     * Codes 1–3 are phone rows, 0x10–0x70 are menu items, 0x100 is ads, 0x1000 is show-more and
     * 0x10000 is the banner.
     */
    private val myPhoneType = (1 shl 0) // my own phone
    private val newPhoneType = (1 shl 1) // new phone number
    private val anonymousType = (1 shl 1) + (1 shl 0) // anonymous phone
    private val adsType = (1 shl 8) // ads banner
    private val showMoreType = (1 shl 12) // show more
    private val tmoBannerType = (1 shl 16) // common banner
    private val upgradeType = (1 shl 4) // upgrade
    private val verifyAppType = (1 shl 5) // verify app
    private val subscriptionType = (1 shl 5) + (1 shl 4) // subscription
    private val portNumberType = (1 shl 6) // port number
    private val callerIdType = (1 shl 6) + (1 shl 4) // call forward
    private val voicemailType = (1 shl 6) + (1 shl 5) // voicemail
    private val socialMediaType = (1 shl 6) + (1 shl 5) + (1 shl 4) // social

    /**
     * Read live from the adapter; getMelteRexCount treats exactly 1 as "own phone shown" and any
     * other value as absent.
     */
    private fun myPhoneRowCount() = adapter.mySelfCount
    private fun anonymousRowCount() = if (showAnonymous) 1 else 0
    private fun bannerRowCount() = if (adapter.banner == null) 0 else 1
    private fun portRowCount() = if (portPhone) 1 else 0
    /**
     * The subscription and verify rows are always counted, so a non-empty list has at least these
     * two rows.
     */
    private fun subscriptionRowCount() = 1
    private fun verifyRowCount() = 1
    private fun verificationRowCount() = if (showVerificationCode) 1 else 0
    /**
     * The URL is re-read from cached user info on every call, so this row appears or disappears as
     * soon as the cached URL changes.
     */
    private fun socialMediaRowCount() =
        if (TextUtils.isEmpty(PingMeApplication.getInstance().cacheDaoManager.getUserInfo().socialMediaMatrixUrl)) 0 else 1
    /**
     * Needs both a non-empty banner picture URL in the cached ads config and a non-member user.
     * Without the URL, membership is never checked.
     */
    private fun adsRowCount(): Int {
        val cachePhoneVO = PingMeApplication.getInstance().cacheDaoManager
        if (!TextUtils.isEmpty(cachePhoneVO.getAdsConfig().bannerAdsPictureUrl)) {
            return if (cachePhoneVO.getUserInfo().isMembership) 0 else 1 // no ads for members
        }
        return 0
    }
    private fun canForwardRowCount() = if (canForward) 1 else 0
    private fun voicemailRowCount() = if (canVoicemail) 1 else 0

    // without "show more", at most 2 rows next to my own phone, else 3
    private fun getMelteRexCount(data: MelteRexListVO?): Int {
        // With the toggle expanded every virtual phone gets a row. Collapsed, own phone plus 5
        // virtual shows 2, and no own phone plus 5 virtual shows 3.
        val virtualRow = data!!.virtualPhones.size
        if (data.showMoreVirtualPhones) {
            return virtualRow
        } else {
            val myPhoneRow = myPhoneRowCount()
            return when {
                myPhoneRow == 1 && virtualRow >= 2 -> 2
                myPhoneRow != 1 && virtualRow >= 3 -> 3
                else -> virtualRow
            }
        }
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun reset() {
    }

    override fun release() {
    }

    override fun setShowing(showing: Boolean) {
    }

    override fun setListener(listener: MelteRexAdapter.OnPhoneSelectedListener) {

    }

    /**
     * Counts every virtual phone, not just the visible ones, so the row stays while expanded: 1
     * own + 3 virtual = 4 > 3 gives 1.
     */
    fun needsShowMore(data: MelteRexListVO?): Int =
        if (myPhoneRowCount() + data!!.virtualPhones.size > 3) 1 else 0

    override fun isShowMore(data: MelteRexListVO): Boolean {
        return data.showMoreVirtualPhones
    }

    /**
     * A null list has no rows, and an empty one has a single placeholder row. For example, 1 own
     * phone, 5 virtual collapsed (2), anonymous on, show-more 1, subscription 1, verify 1 and
     * nothing else gives 2+1+1+1+1+1 = 7.
     */
    override fun getItemCount(data: MelteRexListVO?): Int {
        if (data == null) return 0
        if (data.isEmpty) return 1
        return getMelteRexCount(data) + myPhoneRowCount() + anonymousRowCount() +
                needsShowMore(data) + bannerRowCount() + adsRowCount() +
                portRowCount() + subscriptionRowCount() + verifyRowCount() + verificationRowCount() +
                socialMediaRowCount() + voicemailRowCount() + canForwardRowCount()
    }

    /**
     * The branches are tested in row order, and each one matches only when its row exists and the
     * position equals the sum of all earlier rows. This sum must stay in step with getItemCount
     * when rows are added or reordered.
     */
    override fun getItemViewType(position: Int, data: MelteRexListVO?): Int {
        val myPhoneRowCount = myPhoneRowCount()
        val melteRexCount = getMelteRexCount(data)
        val anonymousRow = anonymousRowCount()
        val adsRow = adsRowCount()
        val moreRowCount = needsShowMore(data)
        val bannerCount = bannerRowCount()
        val verifyRow = verifyRowCount()
        val verificationRow = verificationRowCount()
        val portRow = portRowCount()
        val subscriptionRow = subscriptionRowCount()
        val socialMediaRow = socialMediaRowCount()
        val canForwardRow = canForwardRowCount()

        // firstPosition is the index just past the last visible virtual phone, and secondPosition
        // is just past the anonymous row, whether or not that row exists.
        val firstPosition = myPhoneRowCount + melteRexCount
        val secondPosition = firstPosition + anonymousRow
        return when {
            // Checked first so the placeholder wins at position 0 for an empty list.
            data != null && data.isEmpty -> emptyViewType
            position == 0 && myPhoneRowCount > 0 -> myPhoneType
            // Virtual rows fill positions myPhoneRowCount to firstPosition−1. With no own phone,
            // position 0 falls through to this branch.
            melteRexCount > 0 && position < firstPosition -> newPhoneType
            anonymousRow > 0 && position == firstPosition -> anonymousType
            moreRowCount > 0 && position == secondPosition -> showMoreType
            bannerCount > 0 && position == secondPosition + moreRowCount -> tmoBannerType
            // The row counted by verifyRowCount gets upgradeType, and the row counted by
            // verificationRowCount gets verifyAppType. Continuing the 7-row example: show-more at
            // 4, this row at 5, subscription at 6.
            verifyRow > 0 && position == secondPosition + moreRowCount + bannerCount -> upgradeType
            verificationRow > 0 && position == secondPosition + moreRowCount + verifyRow + bannerCount -> verifyAppType
            portRowCount() > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + bannerCount -> portNumberType
            subscriptionRowCount() > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + portRowCount() + bannerCount -> subscriptionType
            socialMediaRow > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + portRowCount() + subscriptionRowCount() + bannerCount -> socialMediaType
            canForwardRowCount() > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + portRowCount() + subscriptionRowCount() + socialMediaRow + bannerCount -> callerIdType
            voicemailRowCount() > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + portRowCount() + subscriptionRowCount() + socialMediaRow + canForwardRowCount() + bannerCount -> voicemailType
            // Ads is the last row, so its offset is the sum of every other row count.
            adsRow > 0 && position == secondPosition + moreRowCount + verifyRow + verificationRow + portRowCount() + subscriptionRowCount() + socialMediaRow + canForwardRowCount() +
                    voicemailRowCount() + bannerCount -> adsType
            else -> 0
        }
    }

    /**
     * portPhone is read from the cache only here, unlike the social and ads rows, which re-read
     * the cache on each count.
     */
    override fun updateSettings(mData: MelteRexListVO, showAnonymous: Boolean, showVerificationCode: Boolean) {
        this.showAnonymous = showAnonymous
        this.showVerificationCode = showVerificationCode
        portPhone = PingMeApplication.getInstance().cacheDaoManager.getUserInfo().portPhone
        canForward = mData.canForward
        canVoicemail = mData.canVoicemail
    }

    override fun melteRex(): MelteRex {
        throw UnimplementedStubException("updateMissCallCount")
    }

    /**
     * Zero is tested first because it sets no nibble. Each later test checks one nibble, and any
     * code outside them throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == 0 -> IconTextViewHolder.FACTORY.create(activity, parent)
        viewType and 0xf > 0 -> PhoneNumberViewHolder2.factory.create(activity)
        viewType and 0xf0 > 0 -> MenuItemViewHolder.factory.create(activity)
        viewType and 0xf00 > 0 -> BannerViewHolder.factory.create(activity)
        viewType and 0xf000 > 0 -> ActionViewHolder.factory.create(activity)
        viewType and 0xf0000 > 0 -> BannerViewHolder.factory.create(activity)
        else -> throw IllegalStateException("not found viewType: $viewType")
    }

    /**
     * The type is recomputed from the position, so each cast relies on getItemViewType returning
     * the same code that created this holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, data: MelteRexListVO,
                                  listener: MelteRexAdapter.MelteRexListener,
                                  change: MelteRexAdapter.OnPositionClickListener) {
        val viewType = getItemViewType(position, data)
        // The stored caller id and the anonymous flag decide which phone row shows as selected.
        val myCallerId = GreenDaoManager.userSettingsInfo.MY_CALLER_ID
        val setAnonymous = GreenDaoManager.userSettingsInfo.SET_ANONYMOUS
        val session = PingMeApplication.getInstance().userSessionManager.getUserSession()
        if (viewType == 0) {
            (holder as IconTextViewHolder).bindText(ResUtils.getStringById(R.string.V9))
        } else if (viewType and 0xf > 0) {   // bind for phone number
            (holder as PhoneNumberViewHolder2).run {
                if (viewType == myPhoneType) {
                    // The own phone counts as selected when anonymous is off and the caller id
                    // equals myOwnPhone with "(+" and ")" removed, so "(+44)123" is compared as
                    // "44123".
                    bind(data.myOwnPhone, data.myOwnHint, isShowDelete = false,
                            isSelected = !setAnonymous && myCallerId == data.myOwnPhone.replace("(+", "").replace(")", ""),
                            type = PhoneNumberViewHolder2.PhoneNumberType.Myself, clickListener = object : ViewClickListener {
                        override fun onClick(view: View?) {
                            // Sets the caller id from the session's phone and code, then reports
                            // the clicked position.
                            AppConfig.setCallerId(session.phone, session.telE_CODE)
                            change.onItemClicked(position)
                        }
                    })
                } else if (viewType == newPhoneType) {
                    // Offsets by the own-phone row, so with an own phone, position 1 maps to
                    // virtualPhones[0].
                    val phone = data.virtualPhones[position - myPhoneRowCount()] as MelteRex
                    // Shows "(+code)phone" but compares telCode + phone without brackets, the same
                    // format the own-phone check uses.
                    bind("(+" + phone.telCode + ")" + phone.phone, phone.hint, false, !setAnonymous &&myCallerId == phone.telCode + phone.phone,
                            PhoneNumberViewHolder2.PhoneNumberType.NewPhoneNumber,
                            object : ViewClickListener {
                        override fun onClick(view: View?) {
                            // A click on the view with id l9 opens a dialog. onPhoneNumberSelected
                            // runs only from that dialog's cancel-button callback, which then
                            // dismisses it.
                            if (view != null && view.id == R.id.l9) {
                                CustomDialogBuilder(activity).setMessage(R.string.U8 as Int)
                                        .setTitle(R.string.N0)
                                        .setCancelButton(R.string.S8 as Int, DialogInterface.OnClickListener {
                                            dialog, _ -> listener.onPhoneNumberSelected(phone.telCode, phone.phone)
                                            dialog.dismiss()
                                        }, true)
                                        .buildDialog()
                                        .show()
                            } else {
                                // Any other click on the row sets the caller id to code plus phone
                                // and reports the position.
                                AppConfig.setCallerId(phone.telCode + phone.phone, phone.telCode)
                                change.onItemClicked(position)
                            }
                        }
                    })
                } else if (viewType == anonymousType) {
                    val stringById = ResUtils.getStringById(R.string.n)
                    val anonymousHint = ResUtils.getStringById(R.string.ia)

                    // The anonymous row's selected state is the stored SET_ANONYMOUS flag itself.
                    bind(stringById, anonymousHint, false, setAnonymous,
                            PhoneNumberViewHolder2.PhoneNumberType.Anonymous, object : ViewClickListener {
                        override fun onClick(view: View?) {

                            // The flag is saved as true before the position is reported, so a
                            // rebind triggered by that report already sees the anonymous row as
                            // selected.
                            val userSettingsInfo = GreenDaoManager.userSettingsInfo
                            userSettingsInfo.SET_ANONYMOUS = true
                            GreenDaoManager.saveUserSettingsInfo(userSettingsInfo)
                            change.onItemClicked(position)
                        }
                    })
                }
            }
        } else if (viewType and 0xf0 > 0) {
            (holder as MenuItemViewHolder).run {
                if (viewType == upgradeType) {
                    bindText(R.mipmap.V1, ResUtils.getStringById(R.string.T0) + " \uD83D\uDD25", true,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // The upgrade row hands its click to the adapter's buyPhone.
                                    adapter.buyPhone()
                                }
                            })
                } else if (viewType == verifyAppType) {
                    bindText(R.mipmap.p2, ResUtils.getStringById(R.string.A9), false,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    VerifyAppActivity.LAUNCHER.startFromActivity(activity)
                                }
                            })
                } else if (viewType == portNumberType) {
                    bindTextRes(R.mipmap.e2, R.string.N5, false,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // The port row opens a fixed URL in the web view, titled with
                                    // the same string the row displays.
                                    WebViewActivity.LAUNCHER.openUrl(activity,
                                            "https://app.example/port-my-phone-number/",
                                            ResUtils.getStringById(R.string.N5),
                                            ResUtils.getStringById(R.string.R3))
                                }
                            })
                } else if (viewType == subscriptionType) {
                    bindTextRes(R.mipmap.l2, R.string.O7, false,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // The subscription row opens the history list filtered to the
                                    // Subscription type.
                                    CheckHistoryListActivity.start(activity, CheckHistoryListActivity.HistoryType.Subscription, 5)
                                }
                            })
                } else if (viewType == callerIdType) {
                    val text = StringBuffer(ResUtils.getStringById(R.string.N1 as Int?))
                    // The trailing icon shows the current forward-missed-call state. The click
                    // only asks the listener for the opposite value and does not change the state
                    // here.
                    val drawable = if (GreenDaoManager.isForwardMissedCall) AppConfig.phoneDrawable else
                        ResUtils.getDrawableById(R.mipmap.M4)
                    bindItem(R.mipmap.o1, text.append(" ").append(data.myOwnPhone).toString(), false, drawable,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    listener.onCallForwardChanged(!GreenDaoManager.isForwardMissedCall)
                                }
                            })
                } else if (viewType == voicemailType) {
                    val text = StringBuffer(ResUtils.getStringById(R.string.O1 as Int?))
                    // Works like the forward row: the icon reflects isVoiceMail, and the click
                    // requests the negated value.
                    val drawable = if (GreenDaoManager.isVoiceMail) AppConfig.phoneDrawable else
                        ResUtils.getDrawableById(R.mipmap.M4)
                    bindItem(R.mipmap.v5, text.toString(), false, drawable,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    listener.onVoiceMailChanged(!GreenDaoManager.isVoiceMail)
                                }
                            })
                } else if (viewType == socialMediaType) {
                    bindText(R.mipmap.n1, ResUtils.getStringById(R.string.g0), false, object : ViewClickListener {
                        override fun onClick(view: View?) {
                            // The URL is read again at click time instead of being captured at
                            // bind time.
                            val socialMediaMatrixUrl = PingMeApplication.getInstance().cacheDaoManager.getUserInfo().socialMediaMatrixUrl
                            WebViewActivity.LAUNCHER.openWebPage(activity, socialMediaMatrixUrl, ResUtils.getStringById(R.string.g0), "", true)
                        }
                    })
                }
            }
        } else if (viewType and 0xf00 > 0) {
            // Only the ads code binds anything in this nibble.
            if (viewType == adsType) {
                (holder as BannerViewHolder).bindAds()
            }
        } else if (viewType and 0xf0000 > 0) {
            (holder as BannerViewHolder).run {
                if (viewType == tmoBannerType) {
                    // The banner is re-read at bind time, and an empty TMOBannerVO stands in if it
                    // has become null since the count was taken.
                    val banner = adapter.banner ?: TMOBannerVO()
                    bindTmoBanner(banner, object : ViewClickListener {
                        override fun onClick(view: View?) {
                            // A banner click asks the adapter's listener to refresh.
                            adapter.listener.onRefresh()
                        }
                    })
                }
            }
        } else if (viewType and 0xf000 > 0) {
            (holder as ActionViewHolder).run {
                if (viewType == showMoreType) {
                    bind(object : ViewClickListener {
                        override fun onClick(v: View?) {
                            // Flipping the flag changes getMelteRexCount to return all phones;
                            // this method does not notify the adapter itself, the posted event
                            // carries the new state.
                            data.showMoreVirtualPhones = !data.showMoreVirtualPhones
                            EventBus.getDefault().post(ShowMoreVirtualPhonesEvent(data.showMoreVirtualPhones))
                        }
                    })
                    // The label follows the flag at bind time: K9 when expanded, J9 when
                    // collapsed.
                    setLabel(if (data.showMoreVirtualPhones) ResUtils.getStringById(R.string.K9 as Int?)
                    else ResUtils.getStringById(R.string.J9 as Int?))
                }
            }
        }
    }
}
