/*
 * Renders one phone number row in one of two layouts, chosen by isShowDelete. The delete-mode
 * layout (layoutB) shows a selection drawable. The normal layout (layoutA) sets its labels and
 * colors from PhoneNumberType, the row's layout position and the GreenDaoManager forwarding and
 * voicemail flags. Both branches format the number and rent text the same way. Both add a
 * parenthesized label when the normalized number is found in PingMeApplication's sipUsernames or
 * contactNames. Taps go straight to the caller's ViewClickListener: the whole row in delete mode,
 * only superTextA otherwise.
 */
package com.normerio.ui.viewHolder

import android.graphics.drawable.GradientDrawable
import android.view.View
import app.binding.DetailInfoBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener

class PhoneNumberViewHolder2(activity: BaseActivity, view: DetailInfoBinding) : BaseViewHolder<DetailInfoBinding>(activity, view) {


    /**
     * Myself always shows textF, while NewPhoneNumber and Anonymous show it only at layout
     * position 0. Only NewPhoneNumber can reveal textA.
     */
    enum class PhoneNumberType {
        Myself,
        NewPhoneNumber,
        Anonymous
    }


    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this
        @get:JvmName("factoryAlias")
        val factory: Factory get() = this

        /**
         * The binding is inflated without a parent view and wrapped in a new holder.
         */
        fun create(activity: BaseActivity): PhoneNumberViewHolder2 {
            val binding = DetailInfoBinding.inflate(activity.layoutInflater)
            return PhoneNumberViewHolder2(activity, binding)
        }
    }


    /**
     * This forwards the delete-mode row tap unchanged, and onItemClick does the same for the
     * normal-mode number view.
     */
    private fun onDeleteClick(clickListener: ViewClickListener, view: View) {
        clickListener.onClick(view)
    }

    private fun onItemClick(clickListener: ViewClickListener, view: View) {
        clickListener.onClick(view)
    }


    // Binds a phone number row
    fun bind(
        number: String, monthRent: String, isShowDelete: Boolean, isSelected: Boolean,
        type: PhoneNumberType,
        clickListener: ViewClickListener
    ) {
        // number2 keeps the original text for display. The shadowing number drops "(+" and ")" for
        // lookups, so "(+1)2345" becomes "12345".
        val number2 = number
        val number = number.replace("(+", "").replace(")", "")
        // Both label views are cleared up front so a recycled holder never keeps a label from its
        // previous number.
        itemBinding.textD.visibility = View.GONE
        itemBinding.textE.visibility = View.GONE
        itemBinding.textE.text = ""
        itemBinding.textD.text = ""

        if (isShowDelete) {
            itemBinding.layoutA.visibility = View.GONE
            itemBinding.layoutB.visibility = View.VISIBLE
            if (isSelected) {
                itemBinding.superTextC.setDrawable(R.mipmap.y4)
            } else {
                itemBinding.superTextC.setDrawable(R.drawable.drawableResLowerA0)
            }


            // A space is added after every ")", so "(+1)2345" is shown as "(+1) 2345", and text
            // without ")" is shown as is.
            itemBinding.superTextB.text = if (!number2.contains(")")) {
                number2
            } else {
                number2.replace(")", ") ")
            }

            // A space is put before each "(", so "a(b)" becomes "a (b)".
            itemBinding.textC.text = monthRent.replace("(", " (")

            // In delete mode the whole row root is the click target.
            itemBinding.root.setOnClickListener { onDeleteClick(clickListener, it) }

            itemBinding.superTextB.setTextColor(ResUtils.getColorById(R.color.colorResLowerN))
            itemBinding.textC.setTextColor(ResUtils.getColorById(R.color.colorResLowerN))
            // contactNames is checked after sipUsernames, so a number in both lists ends up with
            // the v8 label.
            if (PingMeApplication.instance.sipUsernames.contains(number)) {
                itemBinding.textE.visibility = View.VISIBLE
                itemBinding.textE.text =
                    "(" + ResUtils.getStringById(R.string.v2) + ")"
            }
            if (PingMeApplication.instance.contactNames.contains(number)) {
                itemBinding.textE.visibility = View.VISIBLE
                itemBinding.textE.text =
                    "(" + ResUtils.getStringById(R.string.v8) + ")"
            }
        } else {
            itemBinding.layoutA.visibility = View.VISIBLE
            itemBinding.layoutB.visibility = View.GONE
            // layoutC and textA are hidden first, and only the NewPhoneNumber case below can show
            // textA again.
            itemBinding.layoutC.visibility = View.GONE
            itemBinding.textA.visibility = View.GONE
            when (type) {
                PhoneNumberType.Myself -> {
                    itemBinding.textF.visibility = View.VISIBLE
                }
                PhoneNumberType.NewPhoneNumber -> {
                    // Only the row at layout position 0 shows textF for this type.
                    if (layoutPosition == 0) {
                        itemBinding.textF.visibility = View.VISIBLE
                    } else {
                        itemBinding.textF.visibility = View.GONE
                    }


                    // textA appears when either forwarding flag is on and the normalized number is
                    // not a SIP username, and its color follows the selection.
                    if ((GreenDaoManager.isForwardMissedCall || GreenDaoManager.isVoiceMail) && !PingMeApplication.instance.sipUsernames.contains(
                            number
                        )
                    ) {
                        itemBinding.textA.visibility = View.VISIBLE
                        if (isSelected) {
                            itemBinding.textA.setTextColor(
                                ResUtils.getColorById(
                                    R.color.colorResLowerH0
                                )
                            )
                        } else {
                            itemBinding.textA.setTextColor(
                                ResUtils.getColorById(
                                    R.color.colorResLowerP
                                )
                            )
                        }

                    } else
                        itemBinding.textA.visibility = View.GONE

                    // If both flags are on, the voicemail text assigned next wins. The text is set
                    // even when textA stays hidden.
                    if (GreenDaoManager.isForwardMissedCall) {
                        itemBinding.textA.text =
                            ResUtils.getStringById(R.string.vb)
                    }
                    if (GreenDaoManager.isVoiceMail) {
                        itemBinding.textA.text =
                            ResUtils.getStringById(R.string.V3)
                    }
                }

                PhoneNumberType.Anonymous -> {
                    if (layoutPosition == 0)
                        itemBinding.textF.visibility = View.VISIBLE
                    else
                        itemBinding.textF.visibility = View.GONE
                }

            }

            itemBinding.superTextA.text = if (!number2.contains(")")) {
                number2
            } else {
                number2.replace(")", ") ")
            }
            itemBinding.textB.text = monthRent.replace("(", " (")
            // The getAdjuster(0) null check lets the ripple be added only once, so rebinding a
            // recycled holder does not stack adjusters.
            if (itemBinding.superTextA.getAdjuster(0) == null) itemBinding.superTextA.addAdjuster(RippleAdjuster(R.color.colorResLowerU))
            itemBinding.superTextA.setOnClickListener { onItemClick(clickListener, it) }
            if (isSelected) {
                itemBinding.superTextA.setTextColor(ResUtils.getColorById(R.color.colorResLowerH0))
                itemBinding.textB.setTextColor(ResUtils.getColorById(R.color.colorResLowerH0))
                // The selected state also switches superTextA's show state and gives it the
                // selected background.
                itemBinding.superTextA.setShowState(true)
                itemBinding.textD.setTextColor(ResUtils.getColorById(R.color.colorResLowerH0))
                itemBinding.superTextA.setBackgroundResource(R.drawable.drawableResLowerS)

            } else {
                itemBinding.superTextA.setTextColor(ResUtils.getColorById(R.color.colorResLowerN))
                itemBinding.textB.setTextColor(ResUtils.getColorById(R.color.colorResLowerN))
                itemBinding.textD.setTextColor(ResUtils.getColorById(R.color.colorResLowerN))
                itemBinding.superTextA.setShowState(false)
                if (type == PhoneNumberType.Myself) {
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    gradientDrawable.setColor(
                        ResUtils.getColorById(R.color.colorResLowerP)
                    )
                    val radius =
                        ResUtils.getDimenPixels(R.dimen.dimenResUpperV).toFloat()
                    gradientDrawable.cornerRadii =
                        floatArrayOf(
                            radius,
                            radius,
                            radius,
                            radius,
                            0f,
                            0f,
                            0f,
                            0f
                        )


                    // An unselected Myself row gets the colorResLowerE background, and every other
                    // type gets colorResLowerH0.
                    itemBinding.superTextA.setBackgroundResource(R.color.colorResLowerE)
                } else {
                    itemBinding.superTextA.setBackgroundResource(R.color.colorResLowerH0)
                }



            }

            // This is the same label lookup as in delete mode, but written to textD, and again the
            // contactNames label wins when both match.
            if (PingMeApplication.instance.sipUsernames.contains(number)) {
                itemBinding.textD.visibility = View.VISIBLE
                itemBinding.textD.text =
                    "(" + ResUtils.getStringById(R.string.v2) + ")"
            }
            if (PingMeApplication.instance.contactNames.contains(number)) {
                itemBinding.textD.visibility = View.VISIBLE
                itemBinding.textD.text =
                    "(" + ResUtils.getStringById(R.string.v8) + ")"
            }
        }
    }
}
