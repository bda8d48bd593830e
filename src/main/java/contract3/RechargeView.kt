/*
 * Declares recharge callbacks for products, payment methods, a Google recharge result, a payment
 * result string, and a width and height passed as floats.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.PaymentMethod
import com.normerio.been.Prodlist

interface RechargeView : MvpView {
    fun showPaymentResult(result: String)
    fun showProducts(result: List<Prodlist>)
    fun showGoogleRecharge(result: GoogleRechargeVO)
    fun setSize(width: Float, height: Float)
    fun showPaymentMethods(list: List<PaymentMethod>)
}
