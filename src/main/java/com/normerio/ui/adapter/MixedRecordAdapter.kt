/*
 * Shows one kind of record at a time: calls, payments, subscriptions, SMS or verification phones.
 * The first non-empty list in that order picks the view type for every row. The set* methods
 * replace a list and refresh everything. The add* methods append and then choose between a full
 * refresh and a range insert. getItemCount and onBindViewHolder both use getItemViewType(0), so
 * the row count and the binding always follow the same list. When every list is empty, a single
 * placeholder row is shown. Its text depends on which list is non-null. The hasMore flag adds a
 * subtitle to the last row.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.Call
import com.normerio.been.Payment
import com.normerio.been.SmsVO
import com.normerio.been.Subscription
import com.normerio.been.VerificationPhone
import com.normerio.ui.viewHolder.CallViewHolder
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.PaymentViewHolder
import com.normerio.ui.viewHolder.SmsViewHolder
import com.normerio.ui.viewHolder.SubscriptionViewHolder
import com.normerio.ui.viewHolder.VerificationItemViewHolder
import com.normerio.utils.ResUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.ValueListener

class MixedRecordAdapter(activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val activity: BaseActivity = activity

    /**
     * Null means the list was never set. Empty means it was set but has no rows. The placeholder
     * text in onBindViewHolder tells these cases apart.
     */
    private var calls: MutableList<Call>? = null
    private var payments: MutableList<Payment>? = null
    private var smsList: MutableList<SmsVO>? = null

    private var subscriptions: MutableList<Subscription>? = null
    private var verificationPhones: MutableList<VerificationPhone>? = null

    private var callListener: EditableItemListener<Call>? = null
    private var smsListener: EditableItemListener<SmsVO>? = null
    private var hasMore = false

    /**
     * Only the flag is stored and nothing is redrawn, so callers follow this with
     * notifyFooterItemChanged to update the last row's subtitle.
     */
    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /** Rebinds the last row, whose subtitle shows whether more records follow. */
    fun notifyFooterItemChanged() {
        if (itemCount > 0) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun setCalls(calls: List<Call>) {
        // When the cast succeeds, the adapter keeps the caller's own list object, so later
        // addCalls or removeCall calls change that list too.
        this.calls = calls as? MutableList<Call> ?: calls.toMutableList()
        notifyDataSetChanged()
    }


    fun addCalls(list: List<Call>) {
        if (list.isNotEmpty()) {
            if (this.calls == null) {
                this.calls = ArrayList()
            }
            // This must be read before addAll. If calls were empty, adding them may switch the
            // whole view from the placeholder or another kind to calls, which needs a full
            // refresh.
            val wasEmpty = isCallsEmpty()
            this.calls?.addAll(list)
            if (wasEmpty) {
                notifyDataSetChanged()
            } else {
                // The new rows start at the old size. For example, with 3 calls, adding 2 gives
                // size 5 and inserts positions 3 to 4.
                notifyItemRangeInserted(this.calls!!.size - list.size, list.size)
            }
        }
    }

    fun addPayments(list: List<Payment>) {
        if (list.isNotEmpty()) {
            if (this.payments == null) {
                this.payments = ArrayList()
            }
            // Same rule as addCalls. An empty list before the append means the active kind may
            // change, so everything is redrawn.
            val wasEmpty = this.payments!!.isEmpty()
            this.payments?.addAll(list)
            if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(this.payments!!.size - list.size, list.size)
        }
    }

    fun addSms(smss: List<SmsVO>) {
        if (smss.isNotEmpty()) {
            if (this.smsList == null) {
                this.smsList = ArrayList()
            }
            val wasEmpty = this.smsList!!.isEmpty()
            this.smsList?.addAll(smss)
            if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(this.smsList!!.size - smss.size, smss.size)
        }
    }

    fun addSubscriptions(list: List<Subscription>) {
        if (list.isNotEmpty()) {
            if (this.subscriptions == null) {
                this.subscriptions = ArrayList()
            }
            val wasEmpty = this.subscriptions!!.isEmpty()
            this.subscriptions?.addAll(list)
            if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(this.subscriptions!!.size - list.size, list.size)
        }
    }

    fun addVerificationPhones(list: List<VerificationPhone>) {
        if (list.isNotEmpty()) {
            if (this.verificationPhones == null) {
                this.verificationPhones = ArrayList()
            }
            val wasEmpty = this.verificationPhones!!.isEmpty()
            this.verificationPhones?.addAll(list)
            if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(this.verificationPhones!!.size - list.size, list.size)
        }
    }

    fun setCallListener(listener: EditableItemListener<Call>) {
        this.callListener = listener
    }

    fun setSmsListener(listener: EditableItemListener<SmsVO>) {
        this.smsListener = listener
    }

    private var subscriptionListener: ValueListener<Subscription>? = null
    private var verificationListener: ValueListener<VerificationPhone>? = null

    fun setSubscriptionListener(reSubMelteRexListener: ValueListener<Subscription>) {
        this.subscriptionListener = reSubMelteRexListener
    }

    fun setVerificationListener(reVerificationPhoneListener: ValueListener<VerificationPhone>) {
        this.verificationListener = reVerificationPhoneListener
    }

    fun setPayments(payments: List<Payment>) {
        this.payments = payments as? MutableList<Payment> ?: payments.toMutableList()
        notifyDataSetChanged()
    }

    fun setSmsItems(smss: List<SmsVO>) {
        this.smsList = smss as? MutableList<SmsVO> ?: smss.toMutableList()
        notifyDataSetChanged()
    }

    fun setSubscriptionItems(subscriptions: List<Subscription>) {
        this.subscriptions = subscriptions as? MutableList<Subscription> ?: subscriptions.toMutableList()
        notifyDataSetChanged()
    }

    fun setVerificationItems(verificationPhones: List<VerificationPhone>) {
        this.verificationPhones = verificationPhones as? MutableList<VerificationPhone> ?: verificationPhones.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Returns the removed call, or null when there are no calls or position is not below the size.
     * position must be non-negative, because only the upper bound is checked.
     */
    fun removeCall(position: Int): Call? {
        if (isCallsEmpty()) return null
        if (calls!!.size > position) {
            val call = calls!!.removeAt(position)
            // Removing the last call hands the view to the next non-empty kind or to the
            // placeholder, so a range notification would not match.
            if (calls!!.isEmpty()) {
                notifyDataSetChanged()
                return call
            }
            notifyItemRemoved(position)
            // Rows after the removed one are rebound, so the position each row's listener wrapper
            // captured stays current. For example, removing index 1 of 5 leaves 4 and rebinds
            // positions 1 to 3.
            notifyItemRangeChanged(position, calls!!.size - position)
            return call
        }
        return null
    }

    /**
     * Same flow as removeCall, applied to the SMS list.
     */
    fun removeSms(position: Int): SmsVO? {
        if (isSmsEmpty()) return null
        if (smsList!!.size > position) {
            val smsVO = smsList!!.removeAt(position)
            if (smsList!!.isEmpty()) {
                notifyDataSetChanged()
                return smsVO
            }
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, smsList!!.size - position)
            return smsVO
        }
        return null
    }

    /**
     * Null and empty are treated alike here. addCalls relies on this to decide on a full refresh.
     */
    fun isCallsEmpty(): Boolean {
        return calls == null || calls!!.isEmpty()
    }

    fun isSmsEmpty(): Boolean {
        return smsList == null || smsList!!.isEmpty()
    }

    fun isVerificationEmpty(): Boolean {
        return verificationPhones == null || verificationPhones!!.isEmpty()
    }

    /**
     * The count follows the same list that getItemViewType picks. The !! cannot fail, because a
     * type is picked only when its list is non-empty. The placeholder has exactly one row.
     */
    override fun getItemCount(): Int {
        val type: Int = getItemViewType(0)
        return if (type == callType)
            calls!!.size
        else if (type == paymentType)
            payments!!.size
        else if (type == subscriptionType)
            subscriptions!!.size
        else if (type == smsType)
            smsList!!.size
        else if (type == verificationType)
            verificationPhones!!.size
        else
            1
    }

    /**
     * Each kind of row has its own view type, so RecyclerView never reuses a holder of one kind
     * for another.
     */
    private val callType: Int = 1
    private val paymentType: Int = 2
    private val subscriptionType: Int = 3
    private val smsType: Int = 4
    private val verificationType: Int = 5
    private val emptyType: Int = 255

    /**
     * position is ignored, so all rows share one type. The order of checks is the display
     * priority: calls, then payments, subscriptions, SMS and verification phones.
     */
    override fun getItemViewType(position: Int): Int {
        return if (calls?.isEmpty() == false) callType
        else if ((payments?.isEmpty() == false)) paymentType
        else if ((subscriptions?.isEmpty() == false)) subscriptionType
        else if ((smsList?.isEmpty() == false)) smsType
        else if ((verificationPhones?.isEmpty() == false)) verificationType
        else emptyType
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val type: Int = getItemViewType(0)
        if (type == callType) {
            (holder as CallViewHolder).bind(calls!![position], object : EditableItemListener<Call> {
                override fun onItemUpdated(position: Int, call: Call) {
                    callListener?.onItemUpdated(position, call)
                }

                override fun onItemChanged(index: Int, call: Call) {
                    // The bound row's position is forwarded, not the index argument.
                    callListener?.onItemChanged(position, call)
                }

                override fun onItemInserted(position: Int, call: Call) {
                    callListener?.onItemInserted(position, call)
                }
            })
            // The subtitle is hidden explicitly in the else branch. Holders are recycled, and one
            // that was the last row would otherwise keep it visible.
            if (position == calls!!.size - 1 && hasMore) {
                holder.itemBinding.subtitleText.visibility = View.VISIBLE
            } else {
                holder.itemBinding.subtitleText.visibility = View.GONE
            }
        } else if (type == paymentType) {
            (holder as PaymentViewHolder).bindPayment(payments!![position])
            if (position == payments!!.size - 1 && hasMore) {
                holder.itemBinding.subtitleText.visibility = View.VISIBLE
            } else {
                holder.itemBinding.subtitleText.visibility = View.GONE
            }
        } else if (type == subscriptionType) {
            (holder as SubscriptionViewHolder).bind(subscriptions!![position]) { s: Subscription ->
                subscriptionListener?.onValue(s)
            }
            if (position == subscriptions!!.size - 1 && hasMore) {
                holder.itemBinding.subtitleText.visibility = View.VISIBLE
            } else {
                holder.itemBinding.subtitleText.visibility = View.GONE
            }
        } else if (type == smsType) {
            (holder as SmsViewHolder).bind(smsList!![position], object : EditableItemListener<SmsVO> {
                override fun onItemUpdated(position: Int, m: SmsVO) {
                    smsListener?.onItemUpdated(position, m)
                }

                override fun onItemChanged(index: Int, m: SmsVO) {
                    smsListener?.onItemChanged(position, m)
                }

                override fun onItemInserted(position: Int, m: SmsVO) {
                    smsListener?.onItemInserted(position, m)
                }
            })
            if (position == smsList!!.size - 1 && hasMore) {
                holder.itemBinding.subtitleText.visibility = View.VISIBLE
            } else {
                holder.itemBinding.subtitleText.visibility = View.GONE
            }
        } else if (type == verificationType) {
            (holder as VerificationItemViewHolder).bind(verificationPhones!![position]) { p: VerificationPhone ->
                verificationListener?.onValue(p)
            }
            if (position == verificationPhones!!.size - 1 && hasMore) {
                holder.itemBinding.subtitleText.visibility = View.VISIBLE
            } else {
                holder.itemBinding.subtitleText.visibility = View.GONE
            }
        } else {
            (holder as IconTextViewHolder).apply {
                if (calls != null) {
                    bindText(ResUtils.helper.getString(R.string.M4))
                } else if (payments != null) {
                    bindText(ResUtils.helper.getString(R.string.Q4))
                } else if (subscriptions != null) {
                    bindText(ResUtils.helper.getString(R.string.U4))
                } else if (smsList != null) {
                    bindText(ResUtils.helper.getString(R.string.T4))
                } else if (verificationPhones != null) {
                    bindText(ResUtils.helper.getString(R.string.U4))
                }
            }
        }
    }

    /**
     * viewType always comes from getItemViewType. Only the placeholder factory also receives
     * parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == callType) {
            CallViewHolder.FACTORY.create(activity)
        } else if (viewType == paymentType) {
            PaymentViewHolder.FACTORY.create(activity)
        } else if (viewType == subscriptionType) {
            SubscriptionViewHolder.FACTORY.create(activity)
        } else if (viewType == smsType) {
            SmsViewHolder.FACTORY.create(activity)
        } else if (viewType == verificationType) {
            VerificationItemViewHolder.FACTORY.create(activity)
        } else {
            IconTextViewHolder.FACTORY.create(activity, parent)
        }
    }

}
