/*
 * NestedScrollView with the overscroll effect and both scrollbars turned off. The two-argument
 * constructor used for XML inflation delegates to the three-argument one, so both paths apply
 * these settings.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class MyNestedScrollView : NestedScrollView {
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        overScrollMode = OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
    }
}
