package strategy

import android.view.LayoutInflater
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.Prodlist

/**
 * The body of the recharge screen for one app version (B = its binding). The screen calls the
 * names on the right-hand side of each default; a page implements the others.
 */
interface RechargeStrategy<B> {

    fun createBinding(layoutInflater: LayoutInflater): B

    fun bindView(viewBinding: B)
    fun bindViews(viewBinding: B) = bindView(viewBinding)

    fun setupViews()
    fun refresh() = setupViews()

    fun setupListeners()
    fun bindBackButton() = setupListeners()

    fun onViewReady()
    fun onPostCreated() = onViewReady()

    fun setDrawableSize(width: Float, height: Float)
    fun setSize(width: Float, height: Float) = setDrawableSize(width, height)

    fun showProducts(result: List<Prodlist>)

    fun showBalance(result: GoogleRechargeVO?)
    fun showGoogleRecharge(result: GoogleRechargeVO?) = showBalance(result)

    /** Shows the formatted balance. */
    fun setTabText(result: String)
    fun setBalance(balance: String) = setTabText(balance)
}
