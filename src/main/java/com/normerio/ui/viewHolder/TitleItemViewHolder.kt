/*
 * Holds a title row whose binding type is generic and hands its filling to a TitleBinder. create
 * always builds it around a TitleItemBinding. bindTitle passes the resource, text and listener to
 * the binder, and setTitle later updates only the value text.
 */
package com.normerio.ui.viewHolder

import androidx.viewbinding.ViewBinding
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.TitleItemBinding as ItemCreatePhoneTitlePingmeLayoutBinding
import app.binding.TitleItemBinding
import com.normerio.widget.ViewClickListener
import defaultbinder.TitleBinderImpl
import pingmebinder.PingmeTitleBinder
import titlebinder.TitleBinder

class TitleItemViewHolder<B : ViewBinding>(activity: BaseActivity, view: B) :
    BaseViewHolder<B>(activity, view) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(
            activity: BaseActivity
        ): TitleItemViewHolder<*> {
            val binding = TitleItemBinding.inflate(activity.layoutInflater)
            return TitleItemViewHolder(activity, binding)
        }

    }

    /**
     * Created per holder as TitleBinderImpl and unchecked-cast to the holder's binding type B.
     */
    private val binder: TitleBinder<B> = TitleBinderImpl() as TitleBinder<B>

    fun bindTitle(res: Int, title: String, listener: ViewClickListener) {
        binder.bind(res, title, listener, mItemView)
    }

    /** Shows a newly chosen value in the header. */
    fun setTitle(title: String) {
        // The safe call makes this a no-op when the layout has no title_value view.
        mItemView.root.findViewById<android.widget.TextView>(com.normerio.R.id.title_value)?.text = title
    }

    fun bindPingmeTitle(title: String) {
        // Does nothing unless the binder is a PingmeTitleBinder; the binding is then cast to
        // TitleItemBinding through its import alias.
        if (binder is PingmeTitleBinder<*>) {
            binder.bindTitle(title, mItemView as ItemCreatePhoneTitlePingmeLayoutBinding)
        }
    }

}
