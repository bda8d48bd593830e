/*
 * Open SuperTextView base that turns on auto-adjust and adds a RippleAdjuster built from
 * R.color.rippleColor at construction. OperationHolder and OperationHolder3 extend it and inherit
 * that setup.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.ui.adapter.RippleAdjuster

open class MyTextView : SuperTextView {
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        setAutoAdjust(true)
        addAdjuster(RippleAdjuster(R.color.rippleColor))
    }
}
