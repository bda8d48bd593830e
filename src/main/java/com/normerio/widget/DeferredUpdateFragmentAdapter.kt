/*
 * Pager adapter that calls its listener once, after the first finishUpdate completes. Subclasses
 * still supply the pages through FragmentPagerAdapter.
 */
package com.normerio.widget

import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class DeferredUpdateFragmentAdapter(fm: FragmentManager, private val onUpdateFinishedListener: OnUpdateFinishedListener) : FragmentPagerAdapter(fm) {
    private var updateFinished = false

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // The flag is set only after the callback returns. A listener that throws therefore leaves
        // it false, and the next finishUpdate tries again.
        if (!updateFinished) {
            onUpdateFinishedListener.onUpdateFinished()
            this.updateFinished = true
        }
    }

    interface OnUpdateFinishedListener {
        fun onUpdateFinished()
    }
}
