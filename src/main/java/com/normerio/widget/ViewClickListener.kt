package com.normerio.widget

import android.view.View

/**
 * Single-method callback that receives the view that was clicked.
 */
interface ViewClickListener {
    fun onClick(view: View)
}
