package defaultbinder

import android.widget.TextView
import app.binding.TitleItemBinding
import com.normerio.R
import com.normerio.widget.ViewClickListener
import titlebinder.TitleBinder

/**
 * The header binder of layout title_item: label on the left, value on the right, the whole row
 * clickable.
 */
class TitleBinderImpl : TitleBinder<TitleItemBinding> {
    override fun bind(res: Int, title: String, listener: ViewClickListener, binding: TitleItemBinding) {
        val root = binding.root
        root.findViewById<TextView>(R.id.title_label).setText(res)
        root.findViewById<TextView>(R.id.title_value).text = title
        root.setOnClickListener { listener.onClick(it) }
    }
}
