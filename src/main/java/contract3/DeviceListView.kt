/*
 * Declares callbacks that show the devices and remove a single device by its list position.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.DevicesVO

interface DeviceListView : MvpView {
    fun showDevices(result: DevicesVO)
    fun removeDevice(position: Int)
}
