package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * 简单文本绑定
 *
 */
public final class SimpleTextBinding implements ViewBinding {
    /**
     * Has no bind or inflate. getRoot() returns root as currently set.
     */
    private RelativeLayout root;

    /**文本*/
    public TextView textView;

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
