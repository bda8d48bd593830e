/*
 * Holds the display data for one menu entry: a label resolved from a string resource when the
 * object is built, a click listener, a selection flag, and text and background colours. The view
 * constructor wraps a given View instead, and it is the only constructor that sets view.
 */
package com.normerio.widget

import android.view.View

import com.normerio.R
import com.normerio.utils.ResUtils

class MenuItemData {

    /**
     * Stays null for every text entry. Only the View constructor assigns it, and the private
     * setter keeps other code from changing it.
     */
    var view: View? = null
        private set
    val text: String
    val textColor: Int
    val backgroundColor: Int

    val isSelected: Boolean
    val listener: ViewClickListener

    /**
     * From Java this also yields a two-argument form in which selected is false. Both colours are
     * left at 0.
     */
    @JvmOverloads
    constructor(textId: Int, listener: ViewClickListener, selected: Boolean = false) {
        this.text = ResUtils.getStringById(textId)
        this.listener = listener
        this.isSelected = selected

        this.textColor = 0
        this.backgroundColor = 0
    }

    constructor(textId: Int, listener: ViewClickListener, selected: Boolean, textColor: Int, backgroundColor: Int) {
        this.text = ResUtils.getStringById(textId)
        this.listener = listener
        this.isSelected = selected

        this.textColor = textColor
        this.backgroundColor = backgroundColor
    }

    /**
     * The label falls back to R.string.menu_view_item_title. The item is never marked selected.
     */
    constructor(v: View, listener: ViewClickListener) {
        this.text = ResUtils.getStringById(R.string.menu_view_item_title)
        this.listener = listener
        this.isSelected = false
        this.textColor = 0
        this.backgroundColor = 0
        this.view = v
    }
}
