/*
 * Supplies the rows of the main phone-number list to MelteRexAdapter. The rows are the own number,
 * the virtual numbers, an anonymous-caller row and a show-more toggle, followed by menu rows for
 * promotion, port, subscription, social media, call forwarding and voicemail. update copies flags
 * from the list data and cached settings. getItemCount and getItemViewType then derive the row
 * layout from those flags through the same per-row count helpers, and createViewHolder and
 * bindViewHolder turn a view type into a holder and fill it. Counts and type lookups agree only
 * while listShowing, the flags and data.showMoreVirtualPhones stay unchanged between those calls.
 * When listShowing is true, only virtual numbers are listed, and a tap records lastCopiedNumber
 * instead of changing the caller ID.
 */
package melterex.adapter

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegate.AdapterDelegate
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.CheckHistoryListActivity
import com.normerio.ui.activity.ManagerNumberActivity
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

/**
 * Keeps per-list state between update and bind calls; the adapter is queried for mySelfCount and
 * is asked to start a purchase from the promotion row.
 */
internal class MainPhoneListDelegate(private val activity: BaseActivity, private val adapter: MelteRexAdapter) :
    AdapterDelegate {

    /**
     * Flags copied in update; each one switches a single optional row on or off in the count
     * helpers below.
     */
    private var showAnonymous = false
    private var verificationShown = false
    private var portPhoneEnabled = false
    private var canForward = false
    private var canVoicemail = false
    /**
     * Type 0 marks the empty placeholder row; it has no bits set, so createViewHolder and
     * bindViewHolder test for it before any hex-digit test.
     */
    private val emptyViewType = 0
    private var listShowing = false
    /**
     * Cap on phone rows shown while collapsed, counting the own number; exceeding it adds a
     * show-more row.
     */
    private val maxCollapsedSize = 3

    /**
     * Each type keeps its bits in one hex digit, which picks the holder family: 1 to 3 are phone
     * rows, 16 to 112 are menu rows, 256 is the banner and 4096 is the show-more action.
     */
    private val ownNumberType = 1
    private val virtualNumberType = 2
    private val anonymousSwitchType = 3
    private val spacerType = 256
    private val showMoreType = 4096
    private val promoType = 16
    private val forwardSwitchType = 32
    private val subscriptionType = 48
    private val portSwitchType = 64
    private val forwardingType = 80
    private val voicemailType = 96
    private val socialMediaType = 112

    private var lastSelectedPosition = -1
    /**
     * Holds telCode plus phone of the virtual number last tapped while listShowing is true; that
     * row is then drawn as selected instead of the caller-ID match, and an empty value matches no
     * row.
     */
    var lastCopiedNumber = ""

    private fun anonymousItemCount(): Int {
        return if (showAnonymous) 1 else 0
    }

    private fun socialMediaItemCount(): Int {
        // The row counts only when a URL is cached; the setting is read on every call rather than
        // stored by update.
        return if (!TextUtils.isEmpty(PingMeApplication.getInstance().cacheDaoManager.settings.socialMediaMatrixUrl)) 1 else 0
    }

    private fun subscriptionItemCount(): Int {
        return 1
    }

    private fun promoItemCount(): Int {
        return 1
    }

    private fun forwardItemCount(): Int {
        return if (canForward) 1 else 0
    }

    private fun ownNumberItemCount(): Int {
        // In list mode the own number takes no row, so the virtual numbers start at position 0.
        return if (listShowing) 0 else adapter.mySelfCount
    }

    private fun portItemCount(): Int {
        return if (portPhoneEnabled) 1 else 0
    }

    fun showMoreItemCount(data: MelteRexListVO?): Int {
        // Throws on null data. Example: 1 own + 3 virtual = 4 > 3, so one show-more row is added.
        return if (ownNumberItemCount() + data!!.virtualPhones.size > maxCollapsedSize) 1 else 0
    }

    private fun spacerItemCount(): Int {
        return 0
    }

    private fun verificationItemCount(): Int {
        return if (verificationShown) 1 else 0
    }

    /**
     * Example: own row shown, 5 virtual numbers, collapsed: atLeast is 3 - 1 = 2, so 2 virtual
     * rows plus the own row fill the cap of 3. List mode, an expanded list or fewer numbers than
     * atLeast returns every virtual number.
     */
    private fun visibleVirtualNumberCount(domain: MelteRexListVO): Int {
        // Any own-row count other than 1 leaves the whole cap for virtual numbers.
        val atLeast = when (ownNumberItemCount()) {
            1 -> maxCollapsedSize - 1
            else -> maxCollapsedSize
        }

        return when {
            listShowing || domain.showMoreVirtualPhones || domain.virtualPhones.size < atLeast -> domain.virtualPhones.size
            else -> atLeast
        }
    }

    private fun voicemailItemCount(): Int {
        return if (canVoicemail) 1 else 0
    }

    override fun isShowing(): Boolean {
        return listShowing
    }

    /**
     * Null data gives 0 rows and empty data one placeholder row. Example: own 1, 5 virtual
     * collapsed to 2, anonymous 1, show-more 1, promo 1, subscription 1, all other rows off: 2 + 5
     * = 7 rows.
     */
    override fun getItemCount(data: MelteRexListVO?): Int {
        data?.let {
            return when {
                data.isEmpty -> 1
                else -> {
                    val virtualNumberCount = visibleVirtualNumberCount(data)
                    val menuItemCount = ownNumberItemCount() + anonymousItemCount() +
                            showMoreItemCount(data) + spacerItemCount() + promoItemCount() + verificationItemCount() +
                            portItemCount() + socialMediaItemCount() + subscriptionItemCount() + forwardItemCount() +
                            voicemailItemCount()

                    // List mode drops every row except the virtual numbers, including the own and
                    // anonymous rows counted in menuItemCount.
                    if (listShowing) virtualNumberCount else virtualNumberCount + menuItemCount
                }
            }
        } ?: return 0
    }

    /**
     * Throws on null data. Tests the rows in display order; each slot's offset is the sum of the
     * counts before it, and an optional row whose count is 0 takes no slot. With the getItemCount
     * example: 0 own, 1 and 2 virtual, 3 anonymous, 4 show-more, 5 promo, 6 subscription.
     */
    override fun getItemViewType(position: Int, data: MelteRexListVO?): Int {
        data!!
        val own = ownNumberItemCount()
        val numbers = visibleVirtualNumberCount(data)
        val anonymous = anonymousItemCount()
        // First position after the phone and anonymous rows; every menu-row offset below builds on
        // it.
        val menuItemsOffset = numbers + own + anonymous
        val spacer = spacerItemCount()
        val showMore = showMoreItemCount(data)
        val promo = promoItemCount()
        val verification = verificationItemCount()
        val port = portItemCount()
        val subscription = subscriptionItemCount()
        val social = socialMediaItemCount()
        val forward = forwardItemCount()
        val voicemail = voicemailItemCount()

        return when {
            data.isEmpty -> emptyViewType
            position == 0 && own > 0 -> ownNumberType
            // Position 0 was already taken by the own row when present, so this covers positions
            // up to numbers + own - 1.
            numbers > 0 && position < numbers + own -> virtualNumberType
            anonymous > 0 && position == numbers + own -> anonymousSwitchType
            showMore > 0 && position == menuItemsOffset -> showMoreType
            spacer > 0 && position == menuItemsOffset + showMore -> spacerType
            promo > 0 && position == menuItemsOffset + showMore + spacer -> promoType
            verification > 0 && position == menuItemsOffset + showMore + spacer + promo -> forwardSwitchType
            port > 0 && position == menuItemsOffset + showMore + spacer + promo + verification -> portSwitchType
            subscription > 0 && position == menuItemsOffset + showMore + spacer + promo + verification + port -> subscriptionType
            social > 0 && position == menuItemsOffset + showMore + spacer + promo + verification + port + subscription -> socialMediaType
            forward > 0 && position == menuItemsOffset + showMore + spacer + promo + verification + port + subscription + social -> forwardingType
            voicemail > 0 && position == menuItemsOffset + showMore + spacer + promo + verification + port + subscription + social + forward -> voicemailType
            else -> 0
        }
    }

    /**
     * Only flips the mode; selection fields are kept, while row counts and types change with it.
     */
    override fun setShowing(showing: Boolean) {
        listShowing = showing
    }

    /**
     * The port flag is taken from cached settings at this moment, so a later settings change shows
     * only after the next update.
     */
    override fun update(mData: MelteRexListVO, showAnonymous: Boolean, showVerificationCode: Boolean) {
        LogUtils.d(showAnonymous, showVerificationCode)

        this.showAnonymous = showAnonymous
        verificationShown = false
        portPhoneEnabled = PingMeApplication.getInstance().cacheDaoManager.settings.portPhone
        canForward = mData.canForward
        canVoicemail = mData.canVoicemail
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are grouped by hex digit: 0xf phone rows, 0xf0 menu rows, 0xf00 banners, 0xf000 actions
        val holder: BaseViewHolder<*> = when {
            // Type 0 has no bits and must be matched first; every other type sets bits in just one
            // hex digit, so at most one of the following tests matches it.
            viewType == 0 -> IconTextViewHolder.FACTORY.create(activity, parent)
            viewType and 0xf > 0 -> PhoneNumberViewHolder2.FACTORY.create(activity)
            viewType and 0xf0 > 0 -> MenuItemViewHolder.FACTORY.create(activity)
            viewType and 0xf00 > 0 -> BannerViewHolder.FACTORY.create(activity)
            viewType and 0xf000 > 0 -> ActionViewHolder.FACTORY.create(activity)
            else -> throw IllegalStateException("not found viewType: $viewType")
        }

        return holder
    }

    /**
     * Leaves listShowing as it is, unlike reset.
     */
    override fun clearSelection() {
        lastSelectedPosition = -1
        lastCopiedNumber = ""
    }

    override fun setListener(listener: MelteRexAdapter.OnPhoneSelectedListener) {}

    override fun isShowMore(data: MelteRexListVO): Boolean {
        return data.showMoreVirtualPhones
    }

    override fun getSelectedPhone(): MelteRex? {
        throw UnimplementedStubException("updateMissCallCount")
    }

    /**
     * The view type is recomputed from the current state, so this must run under the same flags as
     * the count that produced the row. Caller ID, anonymous flag and session are read fresh on
     * every bind.
     */
    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: MelteRexListVO,
        listener: MelteRexAdapter.MelteRexListener,
        change: MelteRexAdapter.OnPositionClickListener,
    ) {
        val viewType = getItemViewType(position, data)
        val myCallerId = GreenDaoManager.userSettingsInfo.MY_CALLER_ID
        val isSetAnonymousEnabled = GreenDaoManager.userSettingsInfo.SET_ANONYMOUS
        val session = PingMeApplication.getInstance().userSessionManager.session

        when {
            viewType == 0 -> {
                holder as IconTextViewHolder
                holder.bindText(ResUtils.getStringById(R.string.V9))
            }
            viewType and 0xf > 0 -> {
                holder as PhoneNumberViewHolder2
                when (viewType) {
                    ownNumberType -> {
                        // The own number is formatted as (+code)number; stripping "(+" and ")"
                        // gives code+number for comparison with the stored caller ID, e.g.
                        // (+1)5550100 becomes 15550100. It is marked only while anonymous calling
                        // is off.
                        holder.bind(data.myOwnPhone,
                            data.myOwnHint,
                            listShowing,
                            false == isSetAnonymousEnabled && myCallerId == data.myOwnPhone.replace("(+", "")
                                .replace(")", ""),
                            PhoneNumberViewHolder2.PhoneNumberType.Myself,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // Makes the account's own number the caller ID, then reports
                                    // this row's adapter position.
                                    AppConfig
                                        .setCallerId(session.phone, session.telE_CODE)
                                    change.onItemClicked(position)
                                }
                            })
                    }
                    virtualNumberType -> {
                        // Virtual rows follow the own row, so with it shown position 1 is index 0;
                        // in list mode own is 0 and index equals position.
                        val index = position - ownNumberItemCount()
                        val phone = data.virtualPhones[index]
                        holder.bind("(+" + phone.telCode + ")" + phone.phone, phone.hint, listShowing,
                            false == isSetAnonymousEnabled && when {
                                listShowing -> lastCopiedNumber == phone.telCode + phone.phone
                                else -> myCallerId == phone.telCode + phone.phone
                            },
                            PhoneNumberViewHolder2.PhoneNumberType.NewPhoneNumber,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    when {
                                        // A tap on the l9 view asks for confirmation and passes
                                        // the number on only after the confirm button.
                                        view != null && view.id == R.id.l9 -> {
                                            CustomDialogBuilder(activity)
                                                .setMessage(R.string.U8)
                                                .setCancelButton(R.string.N0)
                                                .setConfirmButton(R.string.S8,
                                                    DialogInterface.OnClickListener { dialog, _ ->
                                                        listener.onPhoneNumberSelected(phone.telCode, phone.phone)
                                                        dialog.dismiss()
                                                    }, true)
                                                .buildDialog().show()
                                        }
                                        else -> {
                                            // In list mode a tap only records the number;
                                            // otherwise the number becomes the caller ID together
                                            // with its code.
                                            if (listShowing) {
                                                lastCopiedNumber = phone.telCode + phone.phone
                                            } else {
                                                AppConfig
                                                    .setCallerId(phone.telCode + phone.phone, phone.telCode)
                                            }

                                            // Reports the index into virtualPhones, not the
                                            // adapter position passed by the own and anonymous
                                            // rows.
                                            change.onItemClicked(index)
                                        }
                                    }
                                }
                            })
                    }
                    anonymousSwitchType -> {
                        // Marked when anonymous calling is on, the mirror of the phone rows'
                        // condition.
                        holder.bind(ResUtils.getStringById(R.string.n),
                            ResUtils.getStringById(R.string.ia),
                            listShowing,
                            isSetAnonymousEnabled,
                            PhoneNumberViewHolder2.PhoneNumberType.Anonymous,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    val settings = GreenDaoManager.userSettingsInfo
                                    // Once saved, every phone row loses its mark on the next bind,
                                    // since they require this flag to be false.
                                    settings.SET_ANONYMOUS = true
                                    GreenDaoManager.saveUserSettingsInfo(settings)
                                    change.onItemClicked(position)
                                }
                            })
                    }
                }
            }
            viewType and 0xf000 > 0 -> {
                holder as ActionViewHolder
                when (viewType) {
                    showMoreType -> {
                        holder.bind(object : ViewClickListener {
                            override fun onClick(view: View?) {
                                // Toggles the flag on the shared data object that
                                // visibleVirtualNumberCount reads; only a ManagerNumberActivity
                                // host is told the new state from here.
                                data.showMoreVirtualPhones = !data.showMoreVirtualPhones
                                if (activity is ManagerNumberActivity<*>) {
                                    activity.applyResult(data.showMoreVirtualPhones)
                                }
                            }
                        })
                        // The label is chosen from the flag at bind time, so it changes only when
                        // the row is bound again.
                        holder.setLabel(
                            when {
                                data.showMoreVirtualPhones -> ResUtils.getStringByNullableId(R.string.K9)
                                else -> ResUtils.getStringByNullableId(R.string.J9)
                            }
                        )
                    }
                }
            }
            viewType and 0xf0 > 0 -> {
                holder as MenuItemViewHolder
                when (viewType) {
                    promoType -> holder.bindText(R.mipmap.V1,
                        ResUtils.getStringById(R.string.T0) + " 🔥",
                        true,
                        object : ViewClickListener {
                            override fun onClick(view: View?) {
                                // Starts the purchase flow through the owning adapter.
                                adapter.buyPhone()
                            }
                        })
                    portSwitchType -> holder.bindTextRes(R.mipmap.e2, R.string.N5, false,
                        object : ViewClickListener {
                            override fun onClick(view: View?) {
                                // Opens a fixed web page in WebViewActivity, passing two string
                                // resources along with it.
                                WebViewActivity.open(activity,
                                    "https://voip.example/port-my-phone-number/",
                                    ResUtils.getStringById(R.string.N5),
                                    ResUtils.getStringById(R.string.R3))
                            }
                        })
                    subscriptionType -> holder.bindTextRes(R.mipmap.l2, R.string.O7, false,
                        object : ViewClickListener {
                            override fun onClick(view: View?) {
                                // Opens the history list for the Subscription type.
                                CheckHistoryListActivity.start(activity,
                                    CheckHistoryListActivity.HistoryType.Subscription, 5)
                            }
                        })
                    forwardingType -> {
                        // Label is the forwarding text, a space, then data.myOwnPhone as stored.
                        val b = StringBuffer()
                            .append(ResUtils.getStringByNullableId(R.string.N1)).append(" ")
                            .append(data.myOwnPhone)
                        holder.bindItem(R.mipmap.o1,
                            b.toString(),
                            false,
                            when {
                                // The trailing icon shows the forwarding state read from
                                // GreenDaoManager on each bind.
                                GreenDaoManager.isForwardMissedCall -> AppConfig.phoneDrawable
                                else -> ResUtils.getDrawableById(R.mipmap.M4)
                            },
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // Passes the opposite of the current state to the listener;
                                    // the icon changes only after a later bind.
                                    listener.onCallForwardChanged(!GreenDaoManager.isForwardMissedCall)
                                }
                            })
                    }
                    voicemailType -> {
                        val b = StringBuffer().append(ResUtils.getStringByNullableId(R.string.O1))
                        holder.bindItem(R.mipmap.v5,
                            b.toString(),
                            false,
                            when {
                                GreenDaoManager.isVoiceMail -> AppConfig.phoneDrawable
                                else -> ResUtils.getDrawableById(R.mipmap.M4)
                            },
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // Same toggle pattern as forwarding, using the voicemail flag.
                                    listener.onVoiceMailChanged(!GreenDaoManager.isVoiceMail)
                                }
                            })
                    }
                    socialMediaType -> {
                        holder.bindText(R.mipmap.n1,
                            ResUtils.getStringById(R.string.g0),
                            false,
                            object : ViewClickListener {
                                override fun onClick(view: View?) {
                                    // The URL is read again at tap time; this row exists only when
                                    // the URL was non-empty during counting.
                                    val socialMediaMatrixUrl =
                                        PingMeApplication.getInstance().cacheDaoManager.settings.socialMediaMatrixUrl
                                    WebViewActivity.openWithOptions(activity,
                                        socialMediaMatrixUrl,
                                        ResUtils.getStringById(R.string.g0),
                                        "",
                                        true)
                                }
                            })
                    }
                }
            }
            viewType and 0xf00 > 0 -> {
                holder as BannerViewHolder
                when (viewType) {
                    // Only the spacer type binds an ad banner.
                    spacerType -> holder.bindAds()
                }
            }
        }
    }

    /**
     * Returns to the main mode and clears both selection fields.
     */
    override fun reset() {
        listShowing = false
        lastSelectedPosition = -1
        lastCopiedNumber = ""
    }
}
