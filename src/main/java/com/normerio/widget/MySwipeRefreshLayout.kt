/*
 * SwipeRefreshLayout whose progress spinner uses the single color R.color.swipeRefreshColor. Only
 * the XML-inflation constructor exists.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.normerio.R

class MySwipeRefreshLayout : SwipeRefreshLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setColorSchemeColors(context.resources.getColor(R.color.swipeRefreshColor))
    }
}
