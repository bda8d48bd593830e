/*
 * Declares two loading callbacks, showLoading2 and hideLoading.
 */
package contract3

import com.normerio.base.MvpView

interface SimpleActionView : MvpView {
    fun showLoading2()
    fun hideLoading()
}
