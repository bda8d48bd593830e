/*
 * Declares callbacks for image folders, given as a list or as a map keyed by string, and for the
 * images they hold.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.ImageFolderVO
import com.normerio.been.ImageMediaVO

interface ImageFolderView : MvpView {
    fun showFolders(it: List<ImageFolderVO>)
    fun showImages(result: List<ImageMediaVO>)
    fun showFolderMap(result: LinkedHashMap<String, ImageFolderVO>)
}
