package delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.ui.adapter.MelteRexAdapter

/**
 * The row logic MelteRexAdapter hands its work to (one per list mode). The adapter calls the
 * on-/has-/updateSettings names; a delegate may implement them or their short forms
 * (createViewHolder, bindViewHolder, update, isShowing), which the defaults forward to.
 */
interface AdapterDelegate {

    fun getItemCount(data: MelteRexListVO?): Int

    fun getItemViewType(position: Int, data: MelteRexListVO?): Int

    fun reset()

    fun setShowing(showing: Boolean)

    fun setListener(listener: MelteRexAdapter.OnPhoneSelectedListener)

    fun isShowMore(data: MelteRexListVO): Boolean

    fun release() {}

    fun isShowing(): Boolean = false

    /** Whether row clicks reach the adapter's listener: while the list is showing. */
    fun hasStableIds(): Boolean = isShowing()

    fun update(mData: MelteRexListVO, showAnonymous: Boolean, showVerificationCode: Boolean) {}

    fun updateSettings(mData: MelteRexListVO, showAnonymous: Boolean, showVerificationCode: Boolean) =
        update(mData, showAnonymous, showVerificationCode)

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        throw IllegalStateException("no view holder for type $viewType")

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createViewHolder(parent, viewType)

    fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: MelteRexListVO,
        listener: MelteRexAdapter.MelteRexListener,
        change: MelteRexAdapter.OnPositionClickListener,
    ) {
    }

    fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: MelteRexListVO,
        listener: MelteRexAdapter.MelteRexListener,
        change: MelteRexAdapter.OnPositionClickListener,
    ) = bindViewHolder(holder, position, data, listener, change)

    fun clearSelection() {}

    fun getSelectedPhone(): MelteRex? = null

    fun melteRex(): MelteRex? = getSelectedPhone()
}
