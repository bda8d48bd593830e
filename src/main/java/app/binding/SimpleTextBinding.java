package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import y0.a_2;

/**
 * 简单文本绑定
 *
 */
public final class SimpleTextBinding implements a_2 {
    /**
     * Has no bind or inflate. a() returns root as currently set.
     */
    private RelativeLayout root;

    /**文本*/
    public TextView textView;

    @Override
    public RelativeLayout a() {
        return root;
    }
}
