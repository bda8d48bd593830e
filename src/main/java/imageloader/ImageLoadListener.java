package imageloader;

import android.graphics.drawable.Drawable;

/**
 * The answer of an image load. The loader calls onImageLoaded, which by default hands the image
 * to onLoaded, so a listener overrides either. onProgress gets 0..100 while a remote image comes
 * in, and -1000 when the load failed.
 */
public interface ImageLoadListener {
    int FAILED = -1000;

    default void onImageLoaded(Drawable drawable, int width, int height) {
        onLoaded(drawable, width, height);
    }

    default void onLoaded(Drawable drawable, int width, int height) {
    }

    void onProgress(int progress);
}
