/*
 * Shows a text row that, when tapped, starts registration if the user session still needs it.
 * bindText sets the text and the click handler together, and bindPhone makes the same call under
 * another name. finishAfterBind is fixed at creation and decides whether the screen is left right
 * after RegisterActivity is started.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.view.ViewGroup
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.RegisterActivity
import com.normerio.utils.ResUtils
import app.binding.LinearTextViewBinding

class RegisterTipViewHolder(
        activity: BaseActivity, view: LinearTextViewBinding,
        private val finishAfterBind: Boolean
) : BaseViewHolder<LinearTextViewBinding>(activity, view) {

    fun bindText(string: String) {
        itemBinding.textView.setText(string)
        itemBinding.textView.setOnClickListener { this.onRegisterClick(it) }
    }

    fun bindPhone(phone: String) = bindText(phone)

    private fun onRegisterClick(view: View?) {
        // If no registration is needed, the tap does nothing, and the screen is not left even when
        // finishAfterBind is true.
        if (PingMeApplication.instance().userSessionManager.needsRegistration()) {
            RegisterActivity.startForMode(activity, ResUtils.helper.getStringById(R.string.M0), 10)
            // The activity is started first, and only then is onBackPressed called.
            if (finishAfterBind) {
                activity.onBackPressed()
            }
        }
    }

    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        fun create(activity: BaseActivity, parent: ViewGroup, finishAfterBind: Boolean): RegisterTipViewHolder {
            return RegisterTipViewHolder(activity, LinearTextViewBinding.inflate(activity.layoutInflater, parent, false), finishAfterBind)
        }
    }
}
