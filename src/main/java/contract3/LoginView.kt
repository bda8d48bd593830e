/*
 * Declares the two login outcomes a view must handle: navigating onward after login, or showing
 * the login page.
 */
package contract3

import com.normerio.base.MvpView

interface LoginView : MvpView {
    /**
     * 登录完成后的页面跳转
     */
    fun navigateAfterLogin(hasSetInviter: Boolean, isEmailVerifyToLogin: Boolean)

    /**
     * 显示登录界面
     */
    fun showLoginPage()
}
