package contract

import com.normerio.base.MvpView
import com.normerio.been.BillVO
import com.normerio.been.ListVO

/** The bills screen: BillPresenter hands it each loaded page (showBillList = onBillsLoaded). */
interface BillingView : MvpView {

    /** Called when the screen comes back to the front; the screen reloads its bills. */
    fun onRevive() {}

    fun onBillsLoaded(result: ListVO<BillVO>)

    fun showBillList(result: ListVO<BillVO>) = onBillsLoaded(result)
}
