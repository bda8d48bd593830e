/*
 * Shows SMS messages in a RecyclerView, using row kinds chosen from a NormalSmsListVO and its
 * isRegister flag. Before any reset or load there are no rows. After reset there is one
 * placeholder row. After loadSms there is one row per message, or a single empty row if there are
 * none. Row events from each SmsViewHolder2 are forwarded to the shared EditableItemListener.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.NormalSmsListVO
import com.normerio.been.SmsVO
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.SmsViewHolder2
import com.normerio.utils.ResUtils
import com.normerio.widget.EditableItemListener
import io.reactivex.Observable
import java.util.Collections

class SmsAdapter constructor(
        private val activity: BaseActivity,
        private val listener: EditableItemListener<SmsVO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeItem = 1
    private val viewTypePlaceholder = 2
    private val viewTypeEmpty = 3
    /**
     * Null until reset or loadSms creates it; isRegister false selects placeholder mode, and true
     * shows the loaded list.
     */
    private var normalSmsList: NormalSmsListVO? = null

    fun clearSmsList() {
        // Sends no change notice of its own.
        normalSmsList?.smsList?.clear()
    }

    /**
     * Rebuilds each message's key as fromTelCode, fromPhone, "_Free_" or "_SMS_", toTelCode and
     * toPhone, then removes the first message whose key equals roomId; for example, codes 1,
     * phones 555 and 777, not free, give "1555_SMS_1777".
     */
    fun removeSmsByRoomId(roomId: String) {
        normalSmsList?.smsList?.apply {
            if (this.isNotEmpty()) {
                for (i in 0 until this.size) {
                    val vo = normalSmsList!!.smsList[i]
                    val temp = StringBuffer(vo.fromTelCode)
                    temp.append(vo.fromPhone)
                    if (vo.isFree) {
                        temp.append("_Free_")
                    } else {
                        temp.append("_SMS_")
                    }
                    temp.append(vo.toTelCode).append(vo.toPhone)
                    if (temp.toString() == roomId) {
                        this.removeAt(i)
                        this@SmsAdapter.notifyItemRemoved(i)
                        // Stops at the first match, because the loop's index range was fixed
                        // before the removal shifted the list.
                        break
                    }
                }
            }
        }
    }

    fun removeAt(position: Int): SmsVO? {
        var result: SmsVO? = null
        // Removal happens only while the loaded list is shown; in placeholder mode this returns
        // null.
        if (normalSmsList?.isRegister == true) {
            normalSmsList?.smsList!!.apply {
                if (this.size > position && -1 != position && position >= 0) {
                    result = this.removeAt(position)
                    notifyItemRemoved(position)
                    // Rebinds the rows after the removed one, since their positions, which the
                    // forwarded row events report, each dropped by one.
                    notifyItemRangeChanged(position, this.size - position)
                }
            }
        }
        return result
    }

    fun reset() {
        normalSmsList ?: run { normalSmsList = NormalSmsListVO() }
        normalSmsList?.isRegister = false
        normalSmsList?.smsList?.clear()
        notifyDataSetChanged()
    }

    /**
     * Merges the new messages with those already held and sorts newest first by date, on the
     * calling thread, so the shared list is never changed while the list reads it. The refresh
     * follows at once.
     */
    fun loadSms(smsList: List<SmsVO>) {
        Observable.create<Any> {
            normalSmsList ?: run { normalSmsList = NormalSmsListVO() }
            normalSmsList?.isRegister = true
            // Merging through a HashSet drops messages that SmsVO equality treats as the same, so
            // reloading a batch adds no duplicate rows; the set keeps no order, which is why the
            // sort follows.
            val s = hashSetOf<SmsVO>()
            s.addAll(smsList)
            s.addAll(normalSmsList!!.smsList)
            val l = s.toMutableList()
            // Comparing o2 to o1 gives descending dates: dates 5, 9, 7 sort to 9, 7, 5.
            Collections.sort(l) { o1, o2 -> o2.date.compareTo(o1.date) }
            normalSmsList?.smsList = l
            it?.onNext(Any())
        }.subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .observeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .subscribe({ notifyDataSetChanged() }, ErrorHandler())

    }

    /**
     * 错误处理：记录异常并刷新列表
     */
    private inner class ErrorHandler : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            logging.Logger.e(t)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Null gives 0 rows; placeholder mode, or a loaded list that is empty, gives a single row;
        // otherwise there is one row per message.
        return if (normalSmsList == null) 0
        else if (!normalSmsList!!.isRegister || normalSmsList?.smsList.isNullOrEmpty()) 1
        else normalSmsList?.smsList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholder mode wins whenever the holder exists and isRegister is not true; a loaded
        // empty list gives the empty row; anything else, including a null holder, is an ordinary
        // item.
        return if (normalSmsList != null && normalSmsList?.isRegister != true) {
            viewTypePlaceholder
        } else {
            if (normalSmsList?.isRegister == true && normalSmsList?.smsList?.isEmpty() == true) {
                viewTypeEmpty
            } else {
                viewTypeItem
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Placeholder and empty rows bind the same string and icon.
            viewTypePlaceholder -> {
                val holder: IconTextViewHolder = holder as IconTextViewHolder
                holder.bindTextAndSizedIcon(ResUtils.helper.getString(R.string.P4),
                        R.mipmap.W1, true)
            }
            viewTypeEmpty -> {
                val holder: IconTextViewHolder = holder as IconTextViewHolder
                holder.bindTextAndSizedIcon(ResUtils.helper.getString(R.string.P4),
                        R.mipmap.W1, true)

            }
            else -> {
                val holder: SmsViewHolder2 = holder as SmsViewHolder2
                normalSmsList!!.smsList.apply {
                    // Updated and inserted events report this adapter position, while changed
                    // events pass on the index supplied by the holder.
                    holder.bind(this[position], object : EditableItemListener<SmsVO> {
                        override fun onItemUpdated(index: Int, item: SmsVO) {
                            listener.onItemUpdated(position, item)
                        }

                        override fun onItemChanged(index: Int, item: SmsVO) {
                            listener.onItemChanged(index, item)
                        }

                        override fun onItemInserted(index: Int, item: SmsVO) {
                            listener.onItemInserted(position, item)
                        }
                    })
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypePlaceholder -> {
                IconTextViewHolder.FACTORY.create(activity, parent)
            }
            viewTypeEmpty -> {
                IconTextViewHolder.FACTORY.create(activity, parent)
            }
            else -> {
                SmsViewHolder2.factory.create(activity)
            }
        }
    }

}
