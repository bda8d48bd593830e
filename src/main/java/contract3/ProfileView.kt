/*
 * Declares the single callback through which a view receives a ProfileVO.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.ProfileVO

interface ProfileView : MvpView {
    fun showProfile(vo: ProfileVO)
}
