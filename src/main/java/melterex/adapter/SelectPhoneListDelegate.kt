/*
 * Supplies rows for a list where the user picks one virtual number: one MelteRexViewHolder per
 * entry in virtualPhones, or a single placeholder row when there are none. A tap on a row stores
 * that phone as selectedPhone and reports the position so the adapter can redraw it, while a
 * second callback forwards the phone to the listener given to setListener. getSelectedPhone
 * returns the stored choice, and setShowing and clearSelection drop it.
 */
package melterex.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegate.AdapterDelegate
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.MelteRexAdapter
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.MelteRexViewHolder
import com.normerio.utils.ResUtils
import com.normerio.widget.ResultCallback
import exception.UnimplementedStubException

internal class SelectPhoneListDelegate(private val activity: BaseActivity) : AdapterDelegate {

    private var selectListener: MelteRexAdapter.OnPhoneSelectedListener? = null

    private var portPhoneEnabled = false
    private var canForward = false
    private var canVoicemail = false

    private val emptyViewType = 0
    /**
     * The value 2 keeps its bit in the low hex digit, so createViewHolder maps it to
     * MelteRexViewHolder.
     */
    private val phoneType = 1 shl 1

    private var showAnonymous = false
    private var showVerificationCode = false
    private var selectedPhone: MelteRex? = null
    private var listShowing = false

    private fun melteRexCount(data: MelteRexListVO?): Int {
        return data?.virtualPhones?.size ?: 0
    }

    override fun isShowing(): Boolean {
        return listShowing
    }

    /**
     * An empty list still yields one row so the placeholder can be shown.
     */
    override fun getItemCount(data: MelteRexListVO?): Int {
        return when {
            data == null -> 0
            data.virtualPhones.size == 0 -> 1
            else -> melteRexCount(data)
        }
    }

    /**
     * With no phones every position maps to the placeholder; with phones, a position at or past
     * the end throws IllegalArgumentException.
     */
    override fun getItemViewType(position: Int, data: MelteRexListVO?): Int {
        return when {
            melteRexCount(data) == 0 -> emptyViewType
            melteRexCount(data) > 0 && position < melteRexCount(data) -> phoneType
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Selection is cleared before the mode changes, so a choice made in one mode does not carry
     * into the other.
     */
    override fun setShowing(showing: Boolean) {
        clearSelection()
        listShowing = showing
    }

    override fun update(mData: MelteRexListVO, showAnonymous: Boolean, showVerificationCode: Boolean) {
        this.showAnonymous = showAnonymous
        this.showVerificationCode = showVerificationCode
        portPhoneEnabled = PingMeApplication.getInstance().cacheDaoManager.settings.portPhone
        canForward = mData.canForward
        canVoicemail = mData.canVoicemail
    }

    /**
     * Only type 0 and types with bits in the low hex digit are accepted; any other type throws.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseViewHolder<*> = when {
            viewType == emptyViewType -> IconTextViewHolder.FACTORY.create(activity, parent)
            viewType and 0xf > 0 -> MelteRexViewHolder.FACTORY.create(activity)
            else -> throw IllegalStateException("not found viewType: $viewType")
        }

        return holder
    }

    override fun clearSelection() {
        selectedPhone = null
    }

    override fun setListener(listener: MelteRexAdapter.OnPhoneSelectedListener) {
        this.selectListener = listener
    }

    override fun isShowMore(data: MelteRexListVO): Boolean {
        throw UnimplementedStubException("isShowMoreVirtualPhones")
    }

    override fun getSelectedPhone(): MelteRex? {
        return selectedPhone
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: MelteRexListVO,
        listener: MelteRexAdapter.MelteRexListener,
        change: MelteRexAdapter.OnPositionClickListener,
    ) {
        val viewType = getItemViewType(position, data)

        LogUtils.d(viewType)

        when {
            viewType == emptyViewType -> {
                holder as IconTextViewHolder
                holder.bindTextAndSizedIcon(ResUtils.getStringById(R.string.R4), R.mipmap.c2, true)
            }
            viewType and 0xf > 0 -> {
                holder as MelteRexViewHolder
                val phone = data.virtualPhones[position]
                LogUtils.i(phone)
                // Selection is compared with ==, so equals on MelteRex decides which row is
                // marked.
                holder.bind(phone, selectedPhone == phone, listShowing, object : ResultCallback<MelteRex> {
                    // Stores the tapped phone and reports only this row's position.
                    override fun onResult(it: MelteRex) {
                        selectedPhone = it
                        change.onItemClicked(position)
                    }
                }, object : ResultCallback<MelteRex> {
                    override fun onResult(it: MelteRex) {
                        // Does nothing if setListener was never called.
                        selectListener?.onPhoneSelected(it)
                    }
                })
            }
        }
    }

    /**
     * Leaves selectedPhone set; clearSelection or setShowing drops it.
     */
    override fun reset() {
        listShowing = false
    }
}
