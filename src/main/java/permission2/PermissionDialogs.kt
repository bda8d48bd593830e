package permission2

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.normerio.R
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import permission.PermissionUtils

/**
 * The app's own notices shown before the system asks for a permission, and the photo-permission
 * requests of the album. permission.PermissionUtils is the request side.
 */
object PermissionDialogs {

    /**
     * The notice for the contacts permission: after the user accepts it once, later requests go to
     * the system directly. The action runs when the notice is accepted.
     */
    fun showRequestNotice(activity: Activity, message: CharSequence, method: () -> Unit) {
        CustomDialogBuilder(activity)
            .setIcon(DeepLinkHelper.getStatusIconRes())
            .setMessage(message)
            .setPositiveButton(R.string.ya) { di: DialogInterface, _: Int ->
                GreenDaoManager.setKeypadGuideShown(true)
                di.dismiss()
                method()
            }
            .setNegativeButton(null)
            .create()
            .show()
    }

    /** Asks for consent to upload the contacts; accepting it records the consent and runs block. */
    fun showContactsPermissionDialog(activity: Activity, message: CharSequence, block: () -> Unit) {
        CustomDialogBuilder(activity)
            .setIcon(DeepLinkHelper.getStatusIconRes())
            .setMessage(message)
            .setPositiveButton(R.string.ya) { di: DialogInterface, _: Int ->
                GreenDaoManager.setUploadContactAgreed(true)
                di.dismiss()
                block()
            }
            .setNegativeButton(null)
            .create()
            .show()
    }

    /** Android 13+: the photos permission. */
    fun requestImagesPermission(activity: FragmentActivity, onDenied: () -> Unit, onGranted: () -> Unit) =
        request(activity, Manifest.permission.READ_MEDIA_IMAGES, onDenied, onGranted)

    /** Before Android 13: the storage permission. */
    fun requestStoragePermission(activity: FragmentActivity, onDenied: () -> Unit, onGranted: () -> Unit) =
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, onDenied, onGranted)

    private fun request(activity: FragmentActivity, permission: String, onDenied: () -> Unit, onGranted: () -> Unit) {
        PermissionUtils.init(activity).permissions(permission).request { isAllGranted, _, _ ->
            if (isAllGranted) onGranted() else onDenied()
        }
    }
}
