/*
 * Shows a dialog builder's layout as a full-screen, focusable PopupWindow. Every companion show
 * method ends in showPopup with no dismiss listener. showPopup lays out the builder, wraps its
 * selfView in a BuilderPopupWindow, and shows it at the bottom for Vertical builders or at the
 * left otherwise. The popup is anchored on the given parent, or on the builder's decorView when
 * parent is null. The init block gives the popup to the builder before calling initListeners, so
 * the builder's listeners can reach it through dialog.
 */
package com.normerio.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.viewbinding.ViewBinding

import com.normerio.R
import com.normerio.widget.customDialogBuilder.BaseDialogBuilder

/**
 * The final true passed to PopupWindow makes the popup focusable while it is shown.
 */
class BuilderPopupWindow<V : ViewBinding>(
    contentView: View,
    width: Int,
    height: Int,
    private val builder: BaseDialogBuilder<V>,
    type: PopupType
) :
    PopupWindow(contentView, width, height, true) {
    enum class PopupType {
        Vertical,
        Horizontal,
        Full
    }

    init {
        // Only Horizontal popups make the view with id S dismiss the popup when tapped.
        if (type == PopupType.Horizontal) {
            val topView = contentView.findViewById<View>(R.id.S)
            topView.setOnClickListener { dismiss() }
        }
        // Assigned first so that initListeners, and the listeners it installs, see this popup as
        // the builder's dialog.
        builder.dialog = this
        builder.initListeners()
    }

    companion object PopupHelper {
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: PopupHelper get() = this

        fun <V : ViewBinding> show(builder: BaseDialogBuilder<V>) {
            showDialog(builder)
        }

        fun <V : ViewBinding> show(builder: BaseDialogBuilder<V>, parent: View?) {
            showAtParent(builder, parent)
        }

        fun <V : ViewBinding> showDialog(builder: BaseDialogBuilder<V>) {
            showAtParent(builder, null)
        }

        fun <V : ViewBinding> showAtParent(
            builder: BaseDialogBuilder<V>,
            parent: View?
        ) {
            showPopup(builder, null, parent)
        }

        fun <V : ViewBinding> showPopup(
            builder: BaseDialogBuilder<V>,
            dismissListener: PopupWindow.OnDismissListener?,
            parent: View?
        ) {
            // setupLayout has to run before selfView is read, so the view is ready to be wrapped.
            builder.setupLayout()
            val view: View = builder.selfView
            val popupWindow = BuilderPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, builder, builder.orientation)
            //设置可以点击
            popupWindow.isTouchable = true
            // Returning false lets each touch go through the popup's normal handling instead of
            // being consumed here.
            popupWindow.setTouchInterceptor { _, _ -> false }
            // Vertical uses the bottom-anchored branch; Horizontal and Full both use the
            // left-anchored one.
            if (builder.orientation == PopupType.Vertical) {
                popupWindow.animationStyle = R.style.f
                popupWindow.showAtLocation(
                    parent
                        ?: builder.decorView,
                    Gravity.BOTTOM, 0, 0
                )
            } else {
                popupWindow.animationStyle = R.style.g
                popupWindow.showAtLocation(
                    parent
                        ?: builder.decorView,
                    Gravity.LEFT, 0, 0
                )
            }
        }
    }
}
