/*
 * Shows a device list in a RecyclerView with one placeholder row at adapter position 0, so adapter
 * position p always maps to deviceList[p - 1]. getItemViewType picks header, own-device or
 * other-device type from that mapping, and onCreateViewHolder builds a placeholder only for the
 * header type. Each device row gets the running count of non-own devices; other-device rows also
 * get a listener that forwards changes to the constructor's listener. setData recounts that
 * number, and removeDevice keeps it in step while offsetting notifications by one for the header.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.DevicesBeenVO
import com.normerio.been.DevicesVO
import com.normerio.ui.viewHolder.DeviceHolder
import com.normerio.ui.viewHolder.PlaceholderViewHolder
import com.normerio.widget.ItemListener

class DeviceListAdapter(private val activity: BaseActivity, private val l: ItemListener<DevicesBeenVO>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerType) {
            PlaceholderViewHolder.create(activity)
        } else
            DeviceHolder.create(activity)
    }

    /**
     * Returned only for position 0; onCreateViewHolder and onBindViewHolder both compare against
     * it to single out the placeholder row.
     */
    private var headerType = 0
    private val myDeviceType = 1
    private val otherDeviceType = 2
    /**
     * Number of devices whose isMyDevice is false, kept in step by setData and removeDevice and
     * passed to every DeviceHolder.bind.
     */
    private var otherDeviceCount = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The placeholder row is created but never bound.
        if (viewType != headerType) {
            // Own devices always get true as the third argument; others get true only when the
            // device right before them is an own device. The position >= 2 check keeps index
            // position - 2 from reaching -1 on the first device row.
            if (viewType == myDeviceType) {
                (holder as DeviceHolder).bind(otherDeviceCount, devices.deviceList[position - 1], true, null, position - 1)
            } else if (viewType == otherDeviceType) {
                (holder as DeviceHolder).bind(
                    otherDeviceCount,
                    devices.deviceList[position - 1],
                    position >= 2 && devices.deviceList[position - 2].isMyDevice,
                    object : ItemListener<DevicesBeenVO> {
                        override fun onItemChanged(position: Int, m: DevicesBeenVO) {
                            l.onItemChanged(position, m)
                        }

                    },
                    position - 1
                )
            }
        }

    }

    /**
     * Example: for deviceList [own, other], position 0 is headerType, 1 is myDeviceType and 2 is
     * otherDeviceType.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            headerType
        else if (devices.deviceList[position - 1].isMyDevice) {
            myDeviceType
        } else
            otherDeviceType
    }

    /**
     * Starts empty, so before setData the adapter shows just the placeholder row.
     */
    private var devices: DevicesVO = DevicesVO()

    fun setData(result: DevicesVO) {
        devices = result
        otherDeviceCount = 0
        devices.deviceList.forEach {
            if (!it.isMyDevice)
                otherDeviceCount++
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // One extra row for the placeholder at position 0.
        return devices.deviceList.size + 1
    }

    /**
     * position is an index into deviceList, not an adapter position.
     */
    fun removeDevice(position: Int) {
        val list = devices.deviceList
        if (list.isNotEmpty() && list.size > position) {
            if (!list.removeAt(position).isMyDevice)
                otherDeviceCount--
            notifyItemRemoved(position + 1)
            // Example: with 3 devices, removing index 1 notifies removal of row 2, then a change
            // over 1 row starting at row 2, so the shifted row rebinds with its new index.
            notifyItemRangeChanged(position + 1, devices.deviceList.size - position)
        }
    }
}
