package com.normerio.widget.customDialogBuilder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.normerio.base.BaseActivity
import com.normerio.widget.BuilderPopupWindow
import app.binding.ScrollPageBinding
import app.binding.VerticalDialogBinding
import androidx.viewbinding.ViewBinding

/**
 * Base for popup builders whose content binding is V. view and selfView are lateinit and set only
 * by setupLayout, so reading either one before that call throws
 * UninitializedPropertyAccessException.
 */
abstract class BaseDialogBuilder<V : ViewBinding>(protected val activity: BaseActivity) {
    val decorView: View
        get() = activity.window.decorView

    @get:JvmName("getViewBinding")
    lateinit var view: V
    lateinit var selfView: View
        private set

    /**
     * The dismiss listener is attached only at assignment time. Assigning null attaches nothing,
     * and a listener that becomes available later is not picked up.
     */
    var dialog: BuilderPopupWindow<V>? = null
        set(value) {
            field = value
            if (getOnDismissListener() != null) {
                value?.setOnDismissListener(getOnDismissListener())
            }
        }

    protected open fun getOnDismissListener(): PopupWindow.OnDismissListener? = null

    open fun getHeaderView(): View? = null

    open val orientation: BuilderPopupWindow.PopupType
        get() = BuilderPopupWindow.PopupType.Vertical

    protected open fun isInterceptTouchEvent(): Boolean = true

    protected open fun isFillContent(): Boolean = true

    protected open val isFullScreenContent: Boolean
        get() = false

    protected open val isShowDivider: Boolean
        get() = true

    /**
     * The open properties are read during this call, so changing them afterwards does not rebuild
     * selfView. createView runs first because every branch adds view.root.
     */
    fun setupLayout() {
        val inflater = activity.layoutInflater
        view = createView(inflater)

        if (orientation == BuilderPopupWindow.PopupType.Vertical) {
            val binding = VerticalDialogBinding.inflate(LayoutInflater.from(activity))
            selfView = binding.root

            // isShowDivider only toggles actionText visibility.
            if (isShowDivider) {
                binding.actionText.visibility = View.VISIBLE
            } else {
                binding.actionText.visibility = View.GONE
            }

            // The header is inserted at index 0, so it stays above any content added to frame
            // afterwards.
            getHeaderView()?.let {
                binding.frame.addView(
                    it, 0, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            if (isFillContent()) {
                // Full-screen content bypasses scrollView and fills frame. isFullScreenContent has
                // no effect unless isFillContent is true.
                if (isFullScreenContent) {
                    binding.container.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    binding.frame.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    binding.frame.addView(
                        view.root,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                } else {
                    binding.scrollView.addView(
                        view.root, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            } else {
                // Without fill, the content sits directly in frame at wrap height and the scroll
                // view is hidden.
                binding.scrollView.visibility = View.GONE
                binding.frame.addView(
                    view.root, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            binding.scrollView.setInterceptTouchEvent(isInterceptTouchEvent())
        } else if (orientation == BuilderPopupWindow.PopupType.Horizontal) {
            val binding = ScrollPageBinding.inflate(LayoutInflater.from(activity))
            selfView = binding.root

            if (isShowDivider) {
                binding.actionText.visibility = View.VISIBLE
            } else {
                binding.actionText.visibility = View.GONE
            }

            binding.scrollView.addView(
                view.root, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
            binding.scrollView.setInterceptTouchEvent(isInterceptTouchEvent())
        } else {
            // Any other PopupType gets a bare LinearLayout with no header, divider or scroll view,
            // and no touch-interception setting.
            selfView = LinearLayout(activity)
            selfView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            (selfView as LinearLayout).addView(
                view.root, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /** The content binding, as subclasses read it. */
    fun getView(): V = view

    /** The host activity, as subclasses name it. */
    val mActivity: BaseActivity
        get() = activity

    abstract fun createView(inflater: LayoutInflater): V

    abstract fun initListeners()
}
