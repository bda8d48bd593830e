package strategy

import android.view.LayoutInflater
import android.view.View
import com.coorchice.library.SuperTextView
import com.normerio.been.InviteCodeVO
import com.normerio.been.InviteInfoVO

/**
 * The body of the invite screen for one app version (B = its binding). The screen calls
 * inflate / bind / setBonus; a view implements inflateBinding / bindViews / showBonusGif.
 */
interface BindableView<B> {

    fun inflateBinding(layoutInflater: LayoutInflater): B
    fun inflate(layoutInflater: LayoutInflater): B = inflateBinding(layoutInflater)

    fun bindViews(viewBinding: B)
    fun bind(viewBinding: B) = bindViews(viewBinding)

    fun getInviteCodeView(): SuperTextView

    fun getShareView(): View

    fun getCopyView(): SuperTextView

    fun showInviteCode(result: InviteCodeVO)

    fun showInviteInfo(result: InviteInfoVO)

    fun showBonusGif(bonusGif: String)
    fun setBonus(bonus: String) = showBonusGif(bonus)
}
