package binder

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.normerio.been.Number
import com.normerio.widget.ViewClickListener

/**
 * Binds one number row of a number list into a binding of type B; one instance is shared by all
 * holders, so it keeps no per-item state.
 */
interface ItemViewBinder<B : ViewBinding> {

    fun inflate(inflater: LayoutInflater): B

    /**
     * phone: the number shown; isSelected: the row is the chosen one; isShowTitle: the title row
     * above it (with tip, and the search button when showSearch) is shown; clickListener: a tap on
     * the row; clickListener2: a tap on the search button; subStatus: non-zero for a subscribed
     * number.
     */
    fun bind(
        phone: String, isSelected: Boolean, isShowTitle: Boolean, clickListener: ViewClickListener,
        clickListener2: ViewClickListener, tip: String, subStatus: Int, binding: B, number: Number,
        showSearch: Boolean
    )
}
