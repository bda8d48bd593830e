/*
 * Declares the callbacks through which a view receives bonus, video bonus, check-in, virtual phone
 * list and several boolean results.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.BonusVO
import com.normerio.been.CheckInVO
import com.normerio.been.VideoBonusVO
import com.normerio.been.MelteRexListVO

interface BonusView : MvpView {
    /**
     * One callback carries results for any kind of action, and the type string tells the view
     * which one the boolean belongs to; showTypeStatus follows the same pattern.
     */
    fun showTypeResult(type: String, result: Boolean)
    fun showTypeStatus(type: String, result: Boolean)
    fun showSuccess(result: Boolean)
    fun showBonus(result: BonusVO)
    fun showVideoBonus(result: VideoBonusVO)
    fun showDeletedId(id: String)
    fun showVirtualPhones(result: MelteRexListVO)
    fun showFlag(result: Boolean)
    fun showEnabled(result: Boolean)
    fun showCheckIn(result: CheckInVO)
}
