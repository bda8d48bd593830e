/*
 * Open RecyclerView base that turns off the overscroll effect, both scrollbars and the edge fade
 * in the constructor that both constructors reach.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class MyRecyclerView : RecyclerView {
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        overScrollMode = OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        setFadingEdgeLength(0);
    }

    /**
     * Both edge strengths are fixed at 0, so no fade is drawn even if fading edges are enabled
     * later.
     */
    override fun getTopFadingEdgeStrength(): Float { //重写上方阴影
        return 0f
    }

    override fun getBottomFadingEdgeStrength(): Float { //重写下方阴影
        return 0f
    }
}
