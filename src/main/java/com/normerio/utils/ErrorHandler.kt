package com.normerio.utils

import android.app.Activity
import com.normerio.R

/** What a screen shows for a failed request. */
object ErrorHandler {

    /** The "no network" message; the error's own text is only logged. */
    fun showNetworkError(activity: Activity, error: Throwable) {
        logging.Logger.e(error)
        if (AppUtils.isActivityAlive(activity)) AppUtils.showShortToastById(R.string.tc)
    }
}
