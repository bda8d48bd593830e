package imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads pictures (URLs, file paths, resources) with Glide, into a view or to a listener, and
 * keeps the download settings the file downloader uses.
 */
class ImageLoader private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    var config: ImageLoaderConfig? = null
        private set

    fun init(config: ImageLoaderConfig) {
        this.config = config
    }

    /** The picture into the view. */
    fun display(model: Any?, imageView: ImageView) {
        Glide.with(imageView).load(model).into(imageView)
    }

    fun load(model: Any?, imageView: ImageView) = display(model, imageView)

    /** The picture into the view, and its size to the listener once shown. */
    fun load(model: Any?, imageView: ImageView, listener: ImageLoadListener) {
        Glide.with(imageView).load(model).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                listener.onImageLoaded(resource, resource.intrinsicWidth, resource.intrinsicHeight)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onProgress(ImageLoadListener.FAILED)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /** The picture to the listener only. */
    fun loadImage(model: Any?, listener: ImageLoadListener) {
        Glide.with(appContext).load(model).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                listener.onImageLoaded(resource, resource.intrinsicWidth, resource.intrinsicHeight)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onProgress(ImageLoadListener.FAILED)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    fun display(model: Any?, listener: ImageLoadListener) = loadImage(model, listener)

    fun load(model: Any?, listener: ImageLoadListener) = loadImage(model, listener)

    companion object {
        @Volatile
        private var instance: ImageLoader? = null

        @JvmStatic
        fun getInstance(context: Context): ImageLoader =
            instance ?: synchronized(this) {
                instance ?: ImageLoader(context).also { instance = it }
            }
    }
}
