package browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in a browser app on the device. When no app can show it, the listener is called
 * instead so the caller can show the page itself.
 */
object ExternalLinkOpener {

    /** Called when no browser took the link. */
    interface LinkOpenListener {
        fun onLinkOpened(activity: Activity, uri: Uri)
    }

    @JvmStatic
    fun open(activity: Activity, title: String?, uri: Uri, fallback: LinkOpenListener?) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!title.isNullOrEmpty()) intent.putExtra(Intent.EXTRA_TITLE, title)
        if (intent.resolveActivity(activity.packageManager) != null) {
            try {
                activity.startActivity(intent)
                return
            } catch (e: ActivityNotFoundException) {
                logging.Logger.e(e)
            }
        }
        fallback?.onLinkOpened(activity, uri)
    }
}
