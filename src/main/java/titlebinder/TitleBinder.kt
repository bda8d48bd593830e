package titlebinder

import androidx.viewbinding.ViewBinding
import com.normerio.widget.ViewClickListener

/**
 * Binds a selection header into a binding of type B: the label (a string resource), the chosen
 * value and the click on the header.
 */
interface TitleBinder<B : ViewBinding> {
    fun bind(res: Int, title: String, listener: ViewClickListener, binding: B)
}
