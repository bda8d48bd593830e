/*
 * Builds and binds one key of a twelve-position phone pad and forwards presses to an
 * OnKeyPadListener. An adapter makes a holder with create and then calls bindKey with a position
 * from 0 to 11, or bindBalance to show an amount instead. bindKey sets the label or icon and
 * attaches one of the small listener classes at the bottom, and each of those forwards to a single
 * listener method. The outShow flag, fixed when the holder is created, decides the label colours
 * and what positions 9, 10 and 11 do.
 */
package com.normerio.ui.viewHolder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.ui.adapter.KeypadAdapter.OnKeyPadListener
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import app.binding.ButtonItemBinding

class KeypadViewHolder(
    activity: BaseActivity,
    itemView: ButtonItemBinding,
    private val outShow: Boolean
) : BaseViewHolder<ButtonItemBinding>(activity, itemView) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        /**
         * 创建
         * @param activity 活动
         * @param outShow 应该显示
         * @return [KeypadViewHolder]
         */
        fun create(activity: BaseActivity, outShow: Boolean): KeypadViewHolder {
            // Inflated without a parent, so layout attributes on the layout's root are not turned
            // into layout params at this point.
            val binding = ButtonItemBinding.inflate(activity.layoutInflater)
            return KeypadViewHolder(activity, binding, outShow)
        }
    }

    /**
     * 余额绑定
     * @param balance 余额
     */
    fun bindBalance(balance: String) {
        itemBinding.actionButton.setTextColor(ResUtils.getColorById(R.color.h0))
        itemBinding.actionButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, ResUtils.dimenPixels(R.dimen.d).toFloat()
        )
        // The leading minus moves in front of the dollar sign: "-12.5" becomes "-$12.5", and
        // "12.5" becomes "$12.5".
        itemBinding.actionButton.text = if (balance.startsWith("-")) {
            "-$" + balance.substring(1, balance.length)
        } else {
            "$" + balance
        }
    }

    /**
     * 绑定按钮
     * @param index 位置
     * @param listener 按键监听
     */
    fun bindKey(index: Int, listener: OnKeyPadListener) {
        // One frame callback is made per bind, and the press and the release in onKeyHold both get
        // this same instance, which removeFrameCallback needs in order to cancel it.
        val delegate = FrameListener(listener)
        // The ripple is added only while slot 0 is empty, so rebinding a recycled view does not
        // stack another ripple on it.
        if (itemBinding.actionButton.getAdjuster(0) == null) itemBinding.actionButton.addAdjuster(
            RippleAdjuster(
                ResUtils.getColorById(
                    R.color.u
                )
            )
        )
        // Cleared first so positions 9 and 11, which show icons and set no text, do not keep a
        // label from an earlier bind.
        itemBinding.actionButton.text = ""
        // Position 11 in outShow mode replaces this touch listener with onKeyHold.
        itemBinding.actionButton.setOnTouchListener { v, event ->
            onKeyTouch(
                v, event
            )
        }
        // A click on the area around the button lands on the root and goes to a handler that does
        // nothing.
        itemBinding.root.setOnClickListener { v ->
            onBlankClick(
                v
            )
        }
        // Positions 0 to 8 send digits 1 to 9, so position 4 shows "5\nJ K L" and reports 5.
        // Position 10 sends 0, positions 9 and 11 depend on outShow, and any other position keeps
        // the empty text.
        when (index) {
            0 -> {
                itemBinding.actionButton.text = buildKeyLabel("1\n  ")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 1))
            }
            1 -> {
                itemBinding.actionButton.text = buildKeyLabel("2\nA B C")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 2))
            }
            2 -> {
                itemBinding.actionButton.text = buildKeyLabel("3\nD E F")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 3))
            }
            3 -> {
                itemBinding.actionButton.text = buildKeyLabel("4\nG H I")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 4))
            }
            4 -> {
                itemBinding.actionButton.text = buildKeyLabel("5\nJ K L")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 5))
            }
            5 -> {
                itemBinding.actionButton.text = buildKeyLabel("6\nM N O")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 6))
            }
            6 -> {
                itemBinding.actionButton.text = buildKeyLabel("7\nP Q R S")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 7))
            }
            7 -> {
                itemBinding.actionButton.text = buildKeyLabel("8\nT U V")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 8))
            }
            8 -> {
                itemBinding.actionButton.text = buildKeyLabel("9\nW X Y Z")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 9))
            }
            // With outShow, position 9 shows an icon and clears through onClear; otherwise it
            // shows a different icon and sends "*".
            9 -> if (outShow) {
                itemBinding.actionButton.setDrawableHeight(ResUtils.dimenPixels(R.dimen.Q))
                itemBinding.actionButton.setDrawableWidth(ResUtils.dimenPixels(R.dimen.t))
                itemBinding.actionButton.setDrawable(
                    ResUtils.getDrawableById(
                        R.drawable.a
                    )
                )
                itemBinding.actionButton.setOnClickListener(DeleteClickListener(listener))
            } else {
                itemBinding.actionButton.setDrawableHeight(ResUtils.dimenPixels(R.dimen.I))
                itemBinding.actionButton.setDrawableWidth(ResUtils.dimenPixels(R.dimen.I))
                itemBinding.actionButton.setDrawable(ResUtils.getDrawableById(R.mipmap.v))
                itemBinding.actionButton.setOnClickListener(
                    SymbolClickListener(
                        listener, "*"
                    )
                )
            }
            10 -> {
                itemBinding.actionButton.text = buildKeyLabel("0\n+")
                itemBinding.actionButton.setOnClickListener(NumberClickListener(listener, 0))
                // The long press is wired only in outShow mode.
                if (outShow) {
                    /// 加“+”输入
                    itemBinding.actionButton.setOnLongClickListener { v ->
                        onKeyLongPress(
                            listener, v
                        )
                    }
                }
            }
            // With outShow, onKeyHold takes every touch event, so this key reports through onCall
            // rather than through a click; otherwise it sends "#".
            11 -> if (outShow) {
                itemBinding.actionButton.setDrawableWidth(ResUtils.dimenPixels(R.dimen.Q))
                itemBinding.actionButton.setDrawableHeight(ResUtils.dimenPixels(R.dimen.L))
                itemBinding.actionButton.setDrawable(ResUtils.getDrawableById(R.mipmap.z))
                itemBinding.actionButton.setOnTouchListener { v, event ->
                    onKeyHold(
                        delegate, v, event
                    )
                }
            } else {
                itemBinding.actionButton.setDrawableHeight(
                    ResUtils.dimenPixels(
                        R.dimen.z
                    ) + ResUtils.dimenPixels(R.dimen.E)
                )
                itemBinding.actionButton.setDrawableWidth(ResUtils.dimenPixels(R.dimen.I))
                itemBinding.actionButton.setDrawable(ResUtils.getDrawableById(R.mipmap.w))
                itemBinding.actionButton.setOnClickListener(
                    SymbolClickListener(
                        listener, "#"
                    )
                )
            }
            else -> {}
        }
    }

    /// 空白点击
    private fun onBlankClick(view: View) { }

    /// 关键长按按下

    private fun onKeyLongPress(listener: OnKeyPadListener, view: View): Boolean {
        // Returning true marks the long press as handled, which stops the click that would
        // otherwise send 0 on release.
        listener.onSignClick("+")
        return true
    }

    /// 按住时逐帧回调，松开或取消时停止
    private fun onKeyHold(delegate: FrameListener, view: View, event: MotionEvent): Boolean {
        // A Choreographer frame callback runs once and doFrame does not post itself again, so a
        // press gives one onCall on the next frame. An up, cancel or outside event that comes
        // before that frame removes it, and nothing is reported.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Choreographer.getInstance().postFrameCallback(delegate)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                Choreographer.getInstance().removeFrameCallback(delegate)
            }
        }
        // Returning true for every action keeps the rest of the gesture coming here and keeps the
        // button's own click handling from running.
        return true
    }

    /// 触摸键
    private fun onKeyTouch(view: View, event: MotionEvent): Boolean {
        // Returning false leaves the event to the button, so its click and long-click listeners
        // still run.
        return false
    }

    /// 建立按钮标签

    private fun buildKeyLabel(hint: String): SpannableString {
        // The first character, the digit, gets one size span, and everything from the newline
        // onward gets another; for "2\nA B C" the spans cover 0 to 1 and 1 to 7.
        val item = SpannableString(hint)
        item.setSpan(
            AbsoluteSizeSpan(
                ResUtils.dimenPixels(
                    R.dimen.n
                )
            ), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        item.setSpan(
            AbsoluteSizeSpan(
                ResUtils.dimenPixels(
                    R.dimen.a
                )
            ), 1, hint.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // With outShow the digit and the letters get separate colours; otherwise one colour covers
        // the whole label.
        if (outShow) {
            item.setSpan(
                ForegroundColorSpan(
                    ResUtils.getColorById(R.color.n)
                ), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            item.setSpan(
                ForegroundColorSpan(
                    ResUtils.getColorById(R.color.d)
                ), 1, hint.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            item.setSpan(
                ForegroundColorSpan(
                    ResUtils.getColorById(R.color.h0)
                ), 0, hint.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return item
    }

    /// 帧监听器
    class FrameListener(private val listener: OnKeyPadListener) : Choreographer.FrameCallback {
        /**
         * Each frame call is forwarded as onCall; onKeyHold posts the callback and removes it.
         */
        override fun doFrame(frameTimeNanos: Long) {
            listener.onCall()
        }
    }

    /**
     * Reports the digit fixed at bind time, so the key's value never comes from its label text.
     */
    class NumberClickListener(
        private val listener: OnKeyPadListener,
        private val number: Int
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            listener.onNumberClick(number)
        }
    }

    /**
     * Attached at position 9 in outShow mode; a click calls onClear.
     */
    class DeleteClickListener(private val listener: OnKeyPadListener) : View.OnClickListener {
        override fun onClick(view: View) {
            listener.onClear()
        }
    }

    /**
     * Sends the symbol fixed by bindKey, "*" or "#", through onSignClick.
     */
    class SymbolClickListener(
        private val listener: OnKeyPadListener,
        private val symbol: String
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            listener.onSignClick(symbol)
        }
    }
}
