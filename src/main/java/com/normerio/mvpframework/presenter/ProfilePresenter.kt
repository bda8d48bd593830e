/*
 * Sends profile updates and builds a feedback share intent through ProfileModel. updateProfile
 * returns early without an attached view, calls dismissLoading, and subscribes. On the result it
 * calls showLoading and then showProfile, or showLoading and then onError. sendFeedback opens a
 * system chooser around the intent from the model and only logs errors.
 */
package com.normerio.mvpframework.presenter

import android.content.Intent
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.ProfileVO
import com.normerio.mvpframework.model.ProfileModel
import com.normerio.utils.ResUtils
import contract3.ProfileView
import logging.Logger

class ProfilePresenter(activity: BaseActivity) : BasePresenter<ProfileView>(activity) {

  private val currentView: ProfileView?
    get() = view

  private val profileModel = ProfileModel()

  fun sendFeedback() {
    // Unlike updateProfile there is no attached-view check, since the result only needs the
    // activity to start the chooser.
    activity.subscribeKeyed("feedback", profileModel.createShareIntent(), this::consumeFeedback, this::logFeedbackError)
  }

  /**
   * All ten values are passed to the model in this same order, so callers must keep the argument
   * order.
   */
  fun updateProfile(
    firstName: String,
    lastName: String,
    address: String,
    city: String,
    province: String,
    country: String,
    regionCode: String,
    postalCode: String,
    feature: String,
    userCase: String
  ) {

    if (!isViewAttached)
      return

    currentView?.dismissLoading()

    activity.subscribeKeyed(
        "updateProfile",
        profileModel.updateProfile(firstName, lastName, address, city, province, country, regionCode, postalCode, feature, userCase),
        this::consumeProfile,
        this::onProfileError,
        100022
    )
  }

  private fun consumeFeedback(intent: Intent) {
    // Wraps the intent in a chooser titled from string resource C3, so the user picks the target
    // app.
    activity.startActivity(Intent.createChooser(intent, ResUtils.getString(R.string.C3)))
  }

  private fun logFeedbackError(throwable: Throwable) {
    Logger.e(throwable)
  }

  private fun consumeProfile(profileVO: ProfileVO) {
    // showLoading runs before the profile or error is shown, in both outcomes.
    currentView?.showLoading()
    currentView?.showProfile(profileVO)
  }

  private fun onProfileError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }
}
