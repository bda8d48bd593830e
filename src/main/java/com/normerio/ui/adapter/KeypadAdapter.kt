/*
 * Shows a fixed 12-key keypad, and each key's taps go to the OnKeyPadListener. Key 9 can also show
 * a balance. It does so only when showOutside is true, and setBalance refreshes just that key.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.ui.viewHolder.KeypadViewHolder

class KeypadAdapter(activity: BaseActivity, onKeyPadListener: OnKeyPadListener, outShow: Boolean) :
    RecyclerView.Adapter<KeypadViewHolder>() {
    private val activity = activity
    private val keyPadListener = onKeyPadListener
    private val showOutside = outShow
    lateinit var keypadHolder: KeypadViewHolder
    private var balance: String = "0.00"

    fun setBalance(balance: String) {
        this.balance = balance
        // Only position 9 is rebound, so the new balance shows without redrawing the other keys.
        notifyItemChanged(9)
    }

    override fun getItemCount(): Int {
        return 12
    }

    override fun onBindViewHolder(holder: KeypadViewHolder, position: Int) {
        holder.bindKey(position, keyPadListener)
        // keypadHolder is assigned only here, so reading it before key 9 is bound with showOutside
        // throws UninitializedPropertyAccessException.
        if (position == 9 && showOutside) {
            holder.bindBalance(balance)
            keypadHolder = holder
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeypadViewHolder {
        return KeypadViewHolder.factory.create(activity, showOutside)
    }

    interface OnKeyPadListener {

        fun onClear()

        fun onSignClick(sign: String)

        fun onNumberClick(number: Int)

        fun onCall()
    }

}
