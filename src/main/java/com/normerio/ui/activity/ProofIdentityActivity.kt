/*
 * Lets a user attach photos of an identity card and of themselves holding it, shows the
 * verification status fetched from the domain layer, and submits both groups of images. Each
 * onResumeRefresh calls loadKycInfo, whose success handler runs refreshStatusView, which styles
 * the status banner and then calls refreshImageViews; every photo pick, removal and submission
 * also ends in refreshImageViews. The shared state is kycInfo, holding server URLs and status,
 * plus four locally picked photos; in each of the four slots a non-blank server URL is shown in
 * preference to the local photo. A pick handler must set pendingPhotoSlot before the picker
 * returns, because onActivityResult uses it to choose the group that receives the photo.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.binding.ProfileHeaderBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.ImageMediaVO
import com.normerio.been.KYCInfoVO
import com.normerio.been.StatusVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.LoadingDialog
import com.normerio.widget.MyTextView
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import imageloader.ImageLoadListener
import io.reactivex.functions.Consumer
import logging.Logger

class ProofIdentityActivity : BaseViewBindingActivity<ProfileHeaderBinding>() {
    private var kycInfo = KYCInfoVO()
    /**
     * Group for the next picked photo: 0 for the card photos, 1 for the holding photos, -1 before
     * any pick. It is set by the two pick handlers and read in onActivityResult, and never reset,
     * so a later result goes to the last chosen group.
     */
    private var pendingPhotoSlot = -1
    /**
     * Locally picked photos, a front and a back per group. A slot's photo is displayed only while
     * the matching kycInfo URL is blank, and any non-null photo makes onBackClick ask before
     * leaving.
     */
    private var idCardPhoto1: ImageMediaVO? = null
    private var idCardPhoto2: ImageMediaVO? = null
    private var idHoldPhoto1: ImageMediaVO? = null
    private var idHoldPhoto2: ImageMediaVO? = null

    override fun createBinding(inflater: LayoutInflater) = ProfileHeaderBinding.inflate(inflater)
    /**
     * Each call refetches the KYC info and replaces kycInfo wholesale, so URL slots cleared
     * locally but not submitted come back from the server, while the four local photos are kept.
     */
    override fun onResumeRefresh() { super.onResumeRefresh(); loadKycInfo() }
    /**
     * Besides the base back-button wiring, attaches every click handler here; each handler
     * receives the activity and works on its fields.
     */
    override fun bindBackButton() {
        super.bindBackButton()
        titleBar?.setOnClickListener { onBackClick(this) }
        binding.addIdCard.setOnClickListener { onPickIdCardFront(this) }
        binding.addIdHold.setOnClickListener { onPickIdHoldFront(this) }
        binding.close11.setOnClickListener { onRemoveIdCardFront(this) }
        binding.close12.setOnClickListener { onRemoveIdCardBack(this) }
        binding.close21.setOnClickListener { onRemoveIdHoldFront(this) }
        binding.close22.setOnClickListener { onRemoveIdHoldBack(this) }
        binding.submit.setOnClickListener { submitKycInfo(this) }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 263 with data is handled; any other result leaves every slot untouched.
        if (resultCode != 263 || data == null) return
        // The typed getParcelableArrayList overload exists only from API 33, so older versions use
        // the untyped one. The !! operators throw if the result has no extras or no "photos" list.
        val photos: ArrayList<ImageMediaVO> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.extras!!.getParcelableArrayList("photos", ImageMediaVO::class.java)!!
        } else {
            data.extras!!.getParcelableArrayList("photos")!!
        }
        Logger.debug("RESULT_SELECT_PHOTO_CODE: ${photos.getOrNull(0)?.path}")
        // Only the first returned photo is used.
        if (photos.isEmpty()) return
        // The photo fills the front slot when that slot's URL is blank and its photo is null;
        // otherwise it fills the back slot only if the back photo is null, and when both are taken
        // it is dropped. Example: card front URL already on the server and no back photo gives
        // idCardPhoto2 = photos[0]. Any other pendingPhotoSlot, such as -1, matches no branch and
        // just redraws.
        when (pendingPhotoSlot) {
            0 -> if (FormatUtils.isBlankOrNull(kycInfo.idCardUrl1) && idCardPhoto1 == null) idCardPhoto1 = photos[0] else if (idCardPhoto2 == null) idCardPhoto2 = photos[0]
            1 -> if (FormatUtils.isBlankOrNull(kycInfo.idHoldUrl1) && idHoldPhoto1 == null) idHoldPhoto1 = photos[0] else if (idHoldPhoto2 == null) idHoldPhoto2 = photos[0]
        }
        refreshImageViews()
    }

    private fun loadKycInfo() {
        LoadingDialog.showLoading(this)
        subscribe("getKYCInfo", PingMeApplication.instance().domain().getKYCInfo(), Consumer<KYCInfoVO> { vo ->
            kycInfo = vo
            refreshStatusView()
            LoadingDialog.hideLoading(this)
        }, Consumer<Throwable> { err ->
            LoadingDialog.hideLoading(this)
            Logger.error(err)
        })
    }
    private fun refreshImageViews() {
        Logger.debug("initImageView")
        Logger.info(FormatUtils.toJson2(kycInfo))
        Logger.info(FormatUtils.toJson2(idCardPhoto1 ?: ImageMediaVO()))
        Logger.info(FormatUtils.toJson2(idCardPhoto2 ?: ImageMediaVO()))
        Logger.info(FormatUtils.toJson2(idHoldPhoto1 ?: ImageMediaVO()))
        Logger.info(FormatUtils.toJson2(idHoldPhoto2 ?: ImageMediaVO()))

        // Remove buttons are allowed only for statuses 0, 100 and -1; loadImage receives this
        // flag.
        val requiresKyc = kycInfo.status == 0 || kycInfo.status == 100 || kycInfo.status == -1

        // The server URL wins over the local photo; with neither the path is "" and the frame is
        // hidden.
        val idCardFrontPath = if (!FormatUtils.isBlankOrNull(kycInfo.idCardUrl1)) kycInfo.idCardUrl1 else idCardPhoto1?.path ?: ""
        if (!FormatUtils.isBlankOrNull(idCardFrontPath)) {
            binding.image11Layout.visibility = View.VISIBLE
            loadImage(idCardFrontPath, binding.image11, binding.close11, requiresKyc)
        } else {
            binding.image11Layout.visibility = View.GONE
        }

        // The add button is disabled and greyed only once the back slot holds an image, so each
        // group takes at most two images; a front image alone keeps it enabled.
        val idCardBackPath = if (!FormatUtils.isBlankOrNull(kycInfo.idCardUrl2)) kycInfo.idCardUrl2 else idCardPhoto2?.path ?: ""
        if (!FormatUtils.isBlankOrNull(idCardBackPath)) {
            binding.image12Layout.visibility = View.VISIBLE
            loadImage(idCardBackPath, binding.image12, binding.close12, requiresKyc)
            binding.addIdCard.isEnabled = false
            binding.addIdCard.setTextColor(Color.parseColor("#B6B6B6"))
            binding.addIdCard.setSolid(Color.parseColor("#EDEEEF"))
            binding.addIdCard.setStrokeWidth(0f)
        } else {
            binding.image12Layout.visibility = View.GONE
            binding.addIdCard.isEnabled = true
            binding.addIdCard.setTextColor(ResUtils.getColorById(R.color.colorResLowerP))
            binding.addIdCard.setSolid(ResUtils.getColorById(R.color.colorResLowerH0))
            binding.addIdCard.setStrokeWidth(ResUtils.dpToPx(1f))
        }

        val holdFrontPath = if (!FormatUtils.isBlankOrNull(kycInfo.idHoldUrl1)) kycInfo.idHoldUrl1 else idHoldPhoto1?.path ?: ""
        if (!FormatUtils.isBlankOrNull(holdFrontPath)) {
            binding.image21Layout.visibility = View.VISIBLE
            loadImage(holdFrontPath, binding.image21, binding.close21, requiresKyc)
        } else {
            binding.image21Layout.visibility = View.GONE
        }

        val holdBackPath = if (!FormatUtils.isBlankOrNull(kycInfo.idHoldUrl2)) kycInfo.idHoldUrl2 else idHoldPhoto2?.path ?: ""
        if (!FormatUtils.isBlankOrNull(holdBackPath)) {
            binding.image22Layout.visibility = View.VISIBLE
            loadImage(holdBackPath, binding.image22, binding.close22, requiresKyc)
            binding.addIdHold.isEnabled = false
            binding.addIdHold.setTextColor(Color.parseColor("#B6B6B6"))
            binding.addIdHold.setSolid(Color.parseColor("#EDEEEF"))
            binding.addIdHold.setStrokeWidth(0f)
        } else {
            binding.image22Layout.visibility = View.GONE
            binding.addIdHold.isEnabled = true
            binding.addIdHold.setTextColor(ResUtils.getColorById(R.color.colorResLowerP))
            binding.addIdHold.setSolid(ResUtils.getColorById(R.color.colorResLowerH0))
            binding.addIdHold.setStrokeWidth(ResUtils.dpToPx(1f))
        }

        // Statuses 1 and 2 always disable submit. Otherwise submit is enabled only when each group
        // has at least one image from either source. Example: idCardPhoto1 set and
        // kycInfo.idHoldUrl2 non-blank enables it; card images alone keep it disabled.
        if (kycInfo.status == 1 || kycInfo.status == 2) {
            binding.submit.isEnabled = false
            binding.submit.setSolid(Color.parseColor("#DDDDDD"))
        } else if ((idCardPhoto1 != null || idCardPhoto2 != null || !FormatUtils.isBlankOrNull(kycInfo.idCardUrl1) || !FormatUtils.isBlankOrNull(kycInfo.idCardUrl2)) &&
            (idHoldPhoto1 != null || idHoldPhoto2 != null || !FormatUtils.isBlankOrNull(kycInfo.idHoldUrl1) || !FormatUtils.isBlankOrNull(kycInfo.idHoldUrl2))
        ) {
            binding.submit.isEnabled = true
            binding.submit.setSolid(ResUtils.getColorById(R.color.colorResLowerP))
        } else {
            binding.submit.isEnabled = false
            binding.submit.setSolid(Color.parseColor("#DDDDDD"))
        }
    }

    /**
     * The old drawable is cleared and the remove button hidden before the asynchronous load, so a
     * pending or failed load shows an empty frame with no remove button; only onImageLoaded
     * reveals the button, and only when requiresKyc is true.
     */
    private fun loadImage(url: String, img: ImageView, delBtn: View, requiresKyc: Boolean) {
        Logger.verbose("loadImage -> $img: $url - showClose:$requiresKyc")
        img.setImageDrawable(null)
        delBtn.visibility = View.INVISIBLE
        PingMeApplication.instance().imageLoader().loadImage(url, object : ImageLoadListener {
            override fun onImageLoaded(drawable: Drawable, width: Int, height: Int) { img.setImageDrawable(drawable); delBtn.visibility = if (requiresKyc) View.VISIBLE else View.INVISIBLE }
            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Picks banner colours, icon, text and add-button visibility from kycInfo.status: 1 and 2 hide
     * both add buttons, 100 shows them with the rejected tip, and any other value hides the
     * banner, shows the add buttons and yields empty text.
     */
    private fun refreshStatusView() {
        Logger.debug("reView")
        binding.statusTip.visibility = View.VISIBLE
        // The ClickableSpan below captures this variable, so the link is drawn in the colour
        // chosen by the status branch.
        var accentColor = Color.WHITE
        val statusText = when (kycInfo.status) {
            1 -> {
                binding.statusTip.setSolid(Color.parseColor("#FFF7DD"))
                binding.statusTip.setDrawable(R.mipmap.ic_verify_reviewing)
                binding.statusTip.setDrawableTint(-99)
                accentColor = Color.parseColor("#C68F02")
                binding.statusTip.setTextColor(accentColor)
                binding.addIdCard.visibility = View.GONE
                binding.addIdHold.visibility = View.GONE
                ResUtils.getStringById(R.string.verify_reviewing_tip)
            }
            2 -> {
                binding.statusTip.setSolid(Color.parseColor("#E0F4E3"))
                binding.statusTip.setDrawable(R.mipmap.ic_verify_result)
                accentColor = Color.parseColor("#2F843D")
                binding.statusTip.setDrawableTint(accentColor)
                binding.statusTip.setTextColor(accentColor)
                binding.addIdCard.visibility = View.GONE
                binding.addIdHold.visibility = View.GONE
                ResUtils.getStringById(R.string.verify_approved_tip)
            }
            100 -> {
                binding.statusTip.setSolid(Color.parseColor("#FD5768"))
                binding.statusTip.setDrawable(R.mipmap.ic_verify_result)
                accentColor = ResUtils.getColorById(R.color.colorResLowerH0)
                binding.statusTip.setDrawableTint(accentColor)
                binding.statusTip.setTextColor(accentColor)
                binding.addIdCard.visibility = View.VISIBLE
                binding.addIdHold.visibility = View.VISIBLE
                ResUtils.getStringById(R.string.verify_rejected_tip)
            }
            else -> {
                binding.statusTip.visibility = View.GONE
                binding.addIdCard.visibility = View.VISIBLE
                binding.addIdHold.visibility = View.VISIBLE
                ""
            }
        }
        // Empty text skips the span setup, so the hidden banner keeps whatever text it had before.
        if (!FormatUtils.isBlankOrNull(statusText)) {
            val spannable = SpannableString(statusText)
            val contractText = ResUtils.getStringById(R.string.verify_tip_link)
            // The verify_tip_link string is looked up inside the status text, and both the bold
            // span and the clickable span that opens the terms cover exactly that range.
            val contractStart = statusText.indexOf(contractText)
            spannable.setSpan(StyleSpan(Typeface.BOLD), contractStart, contractStart + contractText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) { AppUtils.openTerms(this@ProofIdentityActivity) }
                override fun updateDrawState(tp: TextPaint) {
                    super.updateDrawState(tp)
                    tp.color = accentColor
                }
            }, contractStart, contractStart + contractText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.statusTip.text = spannable
            // Without a link movement method the clickable span would not respond to taps.
            binding.statusTip.movementMethod = CustomLinkMovementMethod.getSharedInstance() as CustomLinkMovementMethod
        }
        // Redrawing the slots afterwards keeps remove buttons, add buttons and the submit state in
        // step with the new status.
        refreshImageViews()
    }

    /**
     * pendingPhotoSlot is set before the picker opens so onActivityResult knows which group the
     * chosen photo belongs to.
     */
    private fun onPickIdCardFront(activity: ProofIdentityActivity) { activity.pendingPhotoSlot = 0; SelectPhotoActivity.startSelect(activity, false, ResUtils.getStringById(R.string.select_photo_title)) }
    private fun onPickIdHoldFront(activity: ProofIdentityActivity) { activity.pendingPhotoSlot = 1; SelectPhotoActivity.startSelect(activity, false, ResUtils.getStringById(R.string.select_photo_title)) }
    /**
     * Removing the front compacts the group: a back server URL moves into the front URL, otherwise
     * a clone of the back local photo moves to the front, so the front slot is refilled whenever
     * the back one held an image. Example: URL1 and URL2 both set; afterwards URL1 holds the old
     * URL2 and URL2 is "".
     */
    private fun onRemoveIdCardFront(activity: ProofIdentityActivity) {
        activity.idCardPhoto1 = null; activity.kycInfo.idCardUrl1 = ""
        if (!FormatUtils.isBlankOrNull(activity.kycInfo.idCardUrl2)) { activity.kycInfo.idCardUrl1 = activity.kycInfo.idCardUrl2; activity.kycInfo.idCardUrl2 = "" }
        else if (activity.idCardPhoto2 != null) { activity.idCardPhoto1 = activity.idCardPhoto2?.clone(); activity.idCardPhoto2 = null }
        activity.refreshImageViews()
    }
    /**
     * Clears both sources of the back slot with no shifting.
     */
    private fun onRemoveIdCardBack(activity: ProofIdentityActivity) { activity.idCardPhoto2 = null; activity.kycInfo.idCardUrl2 = ""; activity.refreshImageViews() }
    private fun onRemoveIdHoldFront(activity: ProofIdentityActivity) {
        activity.idHoldPhoto1 = null; activity.kycInfo.idHoldUrl1 = ""
        if (!FormatUtils.isBlankOrNull(activity.kycInfo.idHoldUrl2)) { activity.kycInfo.idHoldUrl1 = activity.kycInfo.idHoldUrl2; activity.kycInfo.idHoldUrl2 = "" }
        else if (activity.idHoldPhoto2 != null) { activity.idHoldPhoto1 = activity.idHoldPhoto2?.clone(); activity.idHoldPhoto2 = null }
        activity.refreshImageViews()
    }
    private fun onRemoveIdHoldBack(activity: ProofIdentityActivity) { activity.idHoldPhoto2 = null; activity.kycInfo.idHoldUrl2 = ""; activity.refreshImageViews() }
    /**
     * With no local photos it goes straight to confirmExit; otherwise it asks first and the
     * positive button then calls confirmExit, so the user can see two dialogs in a row.
     */
    private fun onBackClick(activity: ProofIdentityActivity) { if (activity.idCardPhoto1 == null && activity.idCardPhoto2 == null && activity.idHoldPhoto1 == null && activity.idHoldPhoto2 == null) activity.confirmExit() else CustomDialogBuilder(activity).setIcon(DeepLinkHelper.leaveIcon()).setTitle(R.string.upload_leave_title).setMessage(R.string.upload_leave_message).setPositiveButton(R.string.upload_leave_confirm) { d, _ -> d?.dismiss(); activity.confirmExit() }.setNegativeButton(R.string.upload_leave_cancel).create().show() }
    /**
     * Statuses 1 and 2 leave at once; any other status shows an exit confirmation whose message is
     * formatted with AppUtils.proofIdentityText().
     */
    private fun confirmExit() { if (kycInfo.status == 1 || kycInfo.status == 2) { onBackPressed() } else { CustomDialogBuilder(this).setTitle(R.string.verify_exit_title).setIcon(DeepLinkHelper.exitIcon()).setMessageText(String.format(ResUtils.getStringById(R.string.verify_exit_message), AppUtils.proofIdentityText())).setPositiveButton(R.string.verify_exit_confirm) { d, _ -> d.dismiss(); onBackPressed() }.setNegativeButton(R.string.verify_exit_cancel).create().show() } }

    /**
     * Sends all four local photos and all four URLs, blank ones included. On success only the
     * status is taken from the response, the banner is redrawn and a non-cancelable dialog opens
     * the list screen and closes this one. On error it only hides the loading dialog and logs,
     * leaving every field unchanged so the user can submit again.
     */
    private fun submitKycInfo(activity: ProofIdentityActivity) {
        LoadingDialog.showLoading(activity)
        activity.subscribe("updateKYCInfo", PingMeApplication.instance().domain().updateKYCInfo(activity.idCardPhoto1, activity.idCardPhoto2, activity.idHoldPhoto1, activity.idHoldPhoto2, activity.kycInfo.idCardUrl1, activity.kycInfo.idCardUrl2, activity.kycInfo.idHoldUrl1, activity.kycInfo.idHoldUrl2), Consumer<StatusVO> { vo ->
            LoadingDialog.hideLoading(activity)
            activity.kycInfo.status = vo.status
            activity.refreshStatusView()
            CustomDialogBuilder(activity).setIcon(DeepLinkHelper.successIcon()).setTitle(R.string.verify_submitted_title).setMessage(R.string.verify_submitted_message).setSingleButton(R.string.verify_submitted_ok, { d, _ -> d.dismiss(); ProofIdentityListActivity.start(activity); activity.onBackPressed() }, false).setCancelable(false).create().show()
        }, Consumer<Throwable> { err ->
            LoadingDialog.hideLoading(activity)
            Logger.error(err)
        })
    }

    /**
     * Started for a result with request code 254, which the caller's onActivityResult receives
     * when this screen finishes.
     */
    companion object { fun start(activity: BaseActivity) { activity.startActivityForResult(Intent(activity, ProofIdentityActivity::class.java), 254) }
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Companion get() = this

        /**
         * Same as start.
         */
        fun launch(activity: BaseActivity) = start(activity)
    }

}
