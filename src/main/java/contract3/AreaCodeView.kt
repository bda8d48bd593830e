/*
 * Declares the view callbacks that receive an area-code tree and a new number result.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO

interface AreaCodeView : MvpView {
    fun showAreaCodes(result: AreaCodeTreeVO)
    fun showNewNumber(result: NewNumberVO)
}
