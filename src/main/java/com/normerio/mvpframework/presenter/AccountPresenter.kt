/*
 * Runs account verification by sending a verification id, activation code and phone or email to
 * VerificationRepository, then passing the boolean result to the view. updatePhone and updateEmail
 * send that boolean straight to navigateAfterLogin with false. validatePhoneCode and
 * validateEmailCode wrap it in a one-item Observable and send it through checkAccount under a
 * second key. checkAccount passes true as the second argument only for the email key. Each public
 * method returns early when no view is attached, and calls dismissLoading before subscribing. It
 * calls showLoading before any result or error reaches the view.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.VerificationRepository
import contract3.LoginView
import io.reactivex.Observable

class AccountPresenter(activity: BaseActivity) : BasePresenter<LoginView>(activity) {

  /**
   * Built with the presenter, so all four requests share this one repository instance.
   */
  private val accountModel = VerificationRepository()

  /**
   * Reads the base class's view on every access and may be null, which is why every view call uses
   * a safe call.
   */
  private val currentView: LoginView?
    get() = view

  fun updatePhone(verifyId: String, activationCode: String, phone: String) {

    // With no attached view the request is never started, so no callback can fire for it.
    if (!isViewAttached)
      return

    currentView?.dismissLoading()

    // Each public method uses its own key, so the four requests stay distinct when passed to the
    // activity.
    activity.subscribeWithAutoReset(
        "validaCodeAndUpdatePhone",
        accountModel.verifyPhoneActivation(verifyId, activationCode, phone),
        this::consumeCodeUpdate,
        this::onCodeUpdateError,
        true
    )
  }

  private fun consumeCodeUpdate(success: Boolean) {
    currentView?.showLoading()
    currentView?.navigateAfterLogin(success, false)
  }

  private fun onCodeUpdateError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }

  fun validateEmailCode(verifyId: String, activationCode: String, email: String) {

    if (!isViewAttached)
      return

    currentView?.dismissLoading()

    activity.subscribeWithAutoReset(
        "validaCodeByEmail",
        accountModel.validateEmailCode(verifyId, activationCode, email),
        this::consumeEmailValidation,
        this::onEmailValidationError,
        true
    )
  }

  private fun consumeEmailValidation(success: Boolean) {
    // Observable.just emits success once and completes, so checkAccount calls consumeAccountCheck
    // exactly once per validation.
    checkAccount("AccountByEmail", Observable.just(success))
  }

  private fun onEmailValidationError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }

  fun validatePhoneCode(verifyId: String, activationCode: String, phone: String) {

    if (!isViewAttached)
      return

    currentView?.dismissLoading()

    activity.subscribeWithAutoReset(
        "validaCodeByPhone",
        accountModel.validatePhoneCode(verifyId, activationCode, phone),
        this::consumePhoneValidation,
        this::onPhoneValidationError,
        true
    )
  }

  private fun consumePhoneValidation(success: Boolean) {
    checkAccount("AccountByPhone", Observable.just(success))
  }

  private fun onPhoneValidationError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }

  private fun checkAccount(requestKey: String, response: Observable<Boolean>) {

    activity.subscribeKeyed(
        requestKey,
        response,
        { consumeAccountCheck(requestKey, it) },
        this::onAccountCheckError
    )
  }

  private fun consumeAccountCheck(requestKey: String, registered: Boolean) {
    currentView?.showLoading()
    // The flag is true only for the "AccountByEmail" key; a result from validatePhoneCode arrives
    // under "AccountByPhone" and passes false.
    currentView?.navigateAfterLogin(registered, requestKey == "AccountByEmail")
  }

  private fun onAccountCheckError(throwable: Throwable) {

    currentView?.showLoading()
    currentView?.onError(throwable)

    // Only this error path also returns the view to the login page after reporting the error.
    currentView?.showLoginPage()
  }

  fun updateEmail(verifyId: String, activationCode: String, email: String) {

    if (!isViewAttached)
      return

    currentView?.dismissLoading()

    activity.subscribeWithAutoReset(
        "validaCodeAndUpdateEmail",
        accountModel.verifyEmailActivation(verifyId, activationCode, email),
        this::consumeEmailUpdate,
        this::onEmailUpdateError,
        true
    )
  }

  private fun consumeEmailUpdate(success: Boolean) {
    currentView?.showLoading()
    currentView?.navigateAfterLogin(success, false)
  }

  private fun onEmailUpdateError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }
}
