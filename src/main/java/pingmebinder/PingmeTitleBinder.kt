package pingmebinder

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.binding.TitleItemBinding
import com.normerio.R
import com.normerio.widget.ViewClickListener
import titlebinder.TitleBinder

/**
 * The header binder of the PingMe layout, which shows a title alone (no label).
 */
open class PingmeTitleBinder<B : ViewBinding> : TitleBinder<B> {

    override fun bind(res: Int, title: String, listener: ViewClickListener, binding: B) {
        showTitle(binding.root, title)
        binding.root.setOnClickListener { listener.onClick(it) }
    }

    fun bindTitle(title: String, binding: TitleItemBinding) {
        showTitle(binding.root, title)
    }

    private fun showTitle(root: View, title: String) {
        root.findViewById<TextView>(R.id.title_label)?.visibility = View.GONE
        root.findViewById<TextView>(R.id.title_value)?.text = title
    }
}
