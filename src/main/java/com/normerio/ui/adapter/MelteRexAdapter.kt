/*
 * A RecyclerView adapter for phone lists that holds the current MelteRexListVO and display flags
 * and forwards counting, view types, holder creation and binding to an AdapterDelegate built with
 * this adapter. Callers feed data through one of the setData overloads, which push the list and
 * flags to delegate.updateSettings and then redraw every row. resetList, loadMore and
 * setShowLoading likewise change the delegate's state first and then redraw everything. Row clicks
 * come back through a per-bind OnPositionClickListener that may report the tapped virtual phone to
 * the MelteRexListener.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegate.AdapterDelegate
import app.melterex.MelteRexItemManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.been.TMOBannerVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import melterex.adapter.MainPhoneListDelegate

/**
 * Any mode other than 1 selects MelteRexItemManager. Count, view types, creation and binding
 * are all delegated.
 */
open class MelteRexAdapter(
    private val activity: BaseActivity,
    val listener: MelteRexListener,
    private val mode: Int = 1
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun resetList() {
        delegate.reset()
        notifyDataSetChanged()
    }

    fun loadMore() {
        delegate.release()
        notifyDataSetChanged()
    }

    fun refresh() = notifyDataSetChanged()

    var banner: TMOBannerVO? = null
        private set

    fun getHostActivity(): BaseActivity {
        return activity
    }

    private var showAnonymous = false
    private var canVerification = false
    /**
     * phoneList and showMySelfPhone are assigned first because mySelfCount and phoneCount read
     * them. With nothing to list, showAnonymous follows showMySelfPhone. Otherwise it needs both a
     * logged-in user and the config's canAnonymous. Example: an empty myOwnPhone and 0 virtual
     * phones give 0 + 0, so showAnonymous stays equal to showMySelfPhone.
     */
    fun setData(listVO: MelteRexListVO, showMySelfPhone: Boolean = true) {
        phoneList = listVO
        this.showMySelfPhone = showMySelfPhone
        LogUtils.i(listVO)
        var showAnonymous1 = showMySelfPhone
        // Once anything is listed, anonymous calling depends on login state and the server config
        if (mySelfCount + phoneCount != 0) {
            showAnonymous1 = PingMeApplication.instance.getUserSessionManager().isLogin()
                && PingMeApplication.instance.getCacheDaoManager().getConfig().canAnonymous
        }
        this.showAnonymous = showAnonymous1
        canVerification = PingMeApplication.instance.getCacheDaoManager().getConfig().canVerification
        delegate.updateSettings(listVO, showAnonymous1, canVerification)
        notifyDataSetChanged()
    }

    private var showMySelfPhone = true
    /**
     * Unlike the overload above, this one takes showAnonymous as given, stores the banner, and
     * passes canVerification straight from config without updating the canVerification field.
     */
    fun setData(
        listVO: MelteRexListVO,
        showMySelfPhone: Boolean = true,
        showAnonymous: Boolean = true,
        tmoBanner: TMOBannerVO? = null
    ) {
        phoneList = listVO
        this.showMySelfPhone = showMySelfPhone
        this.showAnonymous = showAnonymous
        this.banner = tmoBanner
        delegate.updateSettings(listVO, showAnonymous, PingMeApplication.instance.getCacheDaoManager().getConfig().canVerification)
        notifyDataSetChanged()
    }

    /**
     * The delegate's settings are not updated here; it sees the new empty list only through the
     * phoneList argument of later count, type and bind calls.
     */
    fun setEmptyList() {
        phoneList = MelteRexListVO()
        phoneList.isEmpty = true
        notifyDataSetChanged()
    }

    fun setPhoneSelectedListener(l: OnPhoneSelectedListener) {
        delegate.setListener(l)
    }

    /**
     * Either 0 or 1: it is 1 only when an own phone exists and showMySelfPhone is set.
     */
    val mySelfCount: Int
        get() = if (!FormatUtils.isEmpty(
                phoneList.myOwnPhone
            ) && showMySelfPhone
        ) 1 else 0
    val phoneCount: Int
        get() = phoneList.virtualPhones.size
    val isEmpty: Boolean
        get() = phoneList!!.virtualPhones.size == 0

    /**
     * Both this and isLoading are answered by the delegate, not by the adapter's own fields.
     */
    val isShowingEmpty: Boolean
        get() = delegate.isShowMore(phoneList)

    /**
     * The same hasStableIds() check also decides whether a row click is reported to
     * onPhoneClicked.
     */
    val isLoading: Boolean
        get() = delegate.hasStableIds()

    fun setShowLoading(showing: Boolean) {
        delegate.setShowing(showing)
        notifyDataSetChanged()
    }

    /**
     * Chosen once at construction. It is protected and mutable so a subclass can swap it, as
     * SingleSelectPhoneAdapter does in its init block.
     */
    protected var delegate: AdapterDelegate = if (mode == 1) MainPhoneListDelegate(
        activity,
        this
    ) else MelteRexItemManager(activity, this)

    interface OnPositionClickListener {
        fun onItemClicked(position: Int)
    }

    interface OnPhoneSelectedListener {
        fun onPhoneSelected(vo: MelteRex?)
    }

    /**
     * onBuyClicked and onRefresh have empty default bodies, so implementers must supply only the
     * other four.
     */
    interface MelteRexListener {
        fun onPhoneNumberSelected(telCode: String, phone: String)
        fun onVoiceMailChanged(voiceMail: Boolean)
        fun onCallForwardChanged(forward: Boolean)
        fun onPhoneClicked(vo: MelteRex)
        fun onBuyClicked() {
        }

        fun onRefresh() {

        }
    }

    override fun getItemCount(): Int {
        return delegate.getItemCount(phoneList)
    }

    override fun getItemViewType(position: Int): Int {
        return delegate.getItemViewType(position, phoneList)
    }

    var phoneList: MelteRexListVO = MelteRexListVO()
        private set

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's bindingAdapterPosition is passed rather than the position argument.
        delegate.onBindViewHolder(
            holder,
            holder.bindingAdapterPosition,
            phoneList,
            listener,
            object : OnPositionClickListener {
                // Every click redraws all rows. The phone is reported only while
                // delegate.hasStableIds() is true, and position is treated as an index into
                // virtualPhones.
                override fun onItemClicked(position: Int) {
                    notifyDataSetChanged()
                    if (delegate.hasStableIds()) {
                        listener.onPhoneClicked(phoneList!!.virtualPhones[position])
                    }
                }
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegate.onCreateViewHolder(parent, viewType)
    }

    fun buyPhone() {
        listener.onBuyClicked()
    }
    /** setData keeping the banner already shown. */
    fun setDataWithBanner(listVO: MelteRexListVO, showMySelfPhone: Boolean, showAnonymous: Boolean) =
        setData(listVO, showMySelfPhone, showAnonymous, banner)
    fun setOnPhoneSelectedListener(l: OnPhoneSelectedListener) = setPhoneSelectedListener(l)
}
