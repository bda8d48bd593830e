package numberbinder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import binder.ItemViewBinder
import com.normerio.R
import com.normerio.been.Number
import com.normerio.widget.ViewClickListener
import databinding.PhoneNumberItemBinding

/**
 * Binds a number row of layout phone_number_item: the optional title row with the tip and the
 * search button, then the number, its subscription status and the selection mark.
 */
class PhoneNumberViewBinder : ItemViewBinder<PhoneNumberItemBinding> {

    override fun inflate(inflater: LayoutInflater): PhoneNumberItemBinding =
        PhoneNumberItemBinding.inflate(inflater)

    override fun bind(
        phone: String, isSelected: Boolean, isShowTitle: Boolean, clickListener: ViewClickListener,
        clickListener2: ViewClickListener, tip: String, subStatus: Int, binding: PhoneNumberItemBinding,
        number: Number, showSearch: Boolean
    ) {
        val root = binding.root
        val titleRow = root.findViewById<View>(R.id.number_title_row)
        val tipText = root.findViewById<TextView>(R.id.number_tip)
        val searchButton = root.findViewById<ImageView>(R.id.number_search)
        titleRow.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        tipText.text = tip
        searchButton.visibility = if (showSearch) View.VISIBLE else View.GONE
        searchButton.setOnClickListener { clickListener2.onClick(it) }

        root.findViewById<TextView>(R.id.number_phone).text = phone
        val statusText = root.findViewById<TextView>(R.id.number_status)
        if (subStatus != 0 && number.tip.isNotEmpty()) {
            statusText.text = number.tip
            statusText.visibility = View.VISIBLE
        } else {
            statusText.visibility = View.GONE
        }
        root.findViewById<ImageView>(R.id.number_check).visibility =
            if (isSelected) View.VISIBLE else View.INVISIBLE
        val row = root.findViewById<View>(R.id.number_row)
        row.isSelected = isSelected
        row.setOnClickListener { clickListener.onClick(it) }
    }
}
