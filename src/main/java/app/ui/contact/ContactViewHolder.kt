/*
 * Binds one contact row: a name view, a select toggle and, while expanded, one sub-row per entry
 * of multiContactList. Every click handler mutates the ContactVO or a sub-entry in place and then
 * calls onContactClick with the bound position; the handlers change no views themselves, so the
 * row shows new state only after the next bind. showingMultiContact decides both whether sub-rows
 * are built and whether an unselected toggle is hidden. Factory.create inflates ItemContactBinding
 * from the activity.
 */
package app.ui.contact

import android.widget.LinearLayout
import app.binding.ItemContactBinding
import app.binding.LinearTitleBinding
import com.coorchice.library.utils.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.ContactVO
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils

class ContactViewHolder(
    activity: BaseActivity,
    binding: ItemContactBinding
) : BaseViewHolder<ItemContactBinding>(activity, binding) {

    fun bind(contact: ContactVO, onContactListener: OnContactClickListener?, position: Int) {
        LogUtils.i("ContactVO : $contact")
        itemBinding!!.nameView.setShowState(true)
        // Both toggles start shown; the branches below may turn them off.
        itemBinding!!.selectView.setShowState(true)
        // A selected row always shows the checked icon; an unselected row hides the toggle while
        // expanded and otherwise shows the unchecked one.
        if (contact.isSelected) {
            itemBinding!!.selectView.setDrawable(R.mipmap.z4)
            itemBinding!!.selectView.setDrawableTint(ResUtils.getColorById(R.color.p))
        } else {
            if (contact.showingMultiContact) {
                itemBinding!!.selectView.setShowState(false)
            } else {
                itemBinding!!.selectView.setShowState(true)
                itemBinding!!.selectView.setDrawable(R.mipmap.i5)
                itemBinding!!.selectView.setDrawableTint(ResUtils.getColorById(R.color.m))
            }
        }
        itemBinding!!.selectView.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.u)))
        itemBinding.nameView.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.u)))
        itemBinding!!.nameView.setText(contact.name)
        if (contact.canChat) {
            itemBinding!!.nameView.setShowState(true)
            itemBinding!!.nameView.setDrawable(ScreenUtils.helper.getDefaultIcon())
        } else {
            itemBinding!!.nameView.setShowState(false)
        }
        itemBinding!!.nameView.setOnClickListener {
            // Only a contact with two or more sub-entries expands on a name click; with a null
            // list or fewer entries the click just flips isSelected.
            if (contact.multiContact && contact.multiContactList != null && contact.multiContactList!!.size > 1) {
                val showMulit: Boolean = contact.showingMultiContact
                contact.showingMultiContact = !showMulit
                // Collapsing selects the parent if any sub-entry is selected and otherwise keeps
                // its flag; expanding clears it, e.g. entries [false, true] collapsed gives a
                // selected parent.
                if (!contact.showingMultiContact) {
                    for (i in contact.multiContactList!!) {
                        if (i.isSelected) {
                            contact.isSelected = true
                            break
                        }
                    }
                } else {
                    contact.isSelected = false
                }
                onContactListener?.onContactClick(position)
            } else {
                contact.isSelected = !contact.isSelected
                onContactListener?.onContactClick(position)
            }
        }
        itemBinding!!.selectView.setOnClickListener {
            // The toggle flips the parent and copies the new value to every sub-entry, so all are
            // selected or cleared together.
            if (contact.multiContact && contact.multiContactList != null && contact.multiContactList!!.size > 1) {
                val isSelected: Boolean = contact.isSelected
                contact.isSelected = !isSelected
                for (contactSubVO in contact.multiContactList!!) {
                    contactSubVO.isSelected = contact.isSelected
                }
                onContactListener?.onContactClick(position)
            } else {
                contact.isSelected = !contact.isSelected
                onContactListener?.onContactClick(position)
            }
        }
        // Old sub-rows are removed before rebuilding, so repeated binds do not stack them; a
        // collapsed or empty list just clears the container.
        if (contact.showingMultiContact && !contact.multiContactList.isNullOrEmpty()) {
            itemBinding!!.subContainer.removeAllViews()
            val params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtils.getDimenPixels(R.dimen.S))
            for (child in contact.multiContactList!!) {
                val multiBinding = LinearTitleBinding.inflate(mActivity.layoutInflater)
                multiBinding.titleView.setShowState(true)
                multiBinding.actionView.setShowState(true)
                multiBinding.titleView.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.t)))
                multiBinding.actionView.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.t)))

                // Sub-rows show the entry's phone, with the chat icon only when that entry can
                // chat.
                multiBinding.titleView.setText(child.phone)
                if (child.canChat) {
                    multiBinding.titleView.setShowState(true)
                    multiBinding.titleView.setDrawable(ScreenUtils.helper.getDefaultIcon())
                } else {
                    multiBinding.titleView.setShowState(false)
                }
                if (child.isSelected) {
                    multiBinding.actionView.setDrawable(R.mipmap.z4)
                    multiBinding.actionView.setDrawableTint(ResUtils.getColorById(R.color.p))
                } else {
                    multiBinding.actionView.setDrawable(R.mipmap.i5)
                    multiBinding.actionView.setDrawableTint(ResUtils.getColorById(R.color.m))
                }

                // Sub-row clicks flip only that entry; the parent's isSelected is left as is, and
                // the listener gets the parent row's position.
                multiBinding.titleView.setOnClickListener {
                    val isSelected: Boolean = child.isSelected
                    child.isSelected = !isSelected
                    onContactListener?.onContactClick(position)
                }
                multiBinding.actionView.setOnClickListener {
                    val selected1: Boolean = child.isSelected
                    child.isSelected =
                        !selected1
                    onContactListener?.onContactClick(position)
                }
                itemBinding!!.subContainer.addView(multiBinding.root, params)
            }
        } else {
            itemBinding!!.subContainer.removeAllViews()
        }
    }

    /**
     * The factory property returns this same companion, and its getter is exposed to Java as
     * factoryAlias.
     */
    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Factory get() = this

        fun create(activity: BaseActivity): ContactViewHolder {
            return ContactViewHolder(activity, ItemContactBinding.inflate(activity.getLayoutInflater()))
        }
    }

    /**
     * Called with the position given to bind after any toggle in the row or its sub-rows changes
     * the data.
     */
    interface OnContactClickListener {
        fun onContactClick(position: Int)
    }
}
