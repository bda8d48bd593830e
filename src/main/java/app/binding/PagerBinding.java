/*
 * Binds a paging layout rooted in a LinearLayout: three MyTextView children, a ViewPager and an
 * included toolbar whose views ToolbarSearchBinding binds. bind resolves five ids in a fixed order
 * and throws naming the first one missing. inflate inflates unattached, optionally adds the root
 * to a parent, and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 页绑定
 *
 */
public final class PagerBinding implements ViewBinding {
    private final LinearLayout root;

    /**标题文本*/
    public final MyTextView titleText;
    /**副标题文本*/
    public final MyTextView subtitleText;
    /**底部*/
    public final ToolbarSearchBinding toolbarMainTitleBar;
    /**标题文本*/
    public final MyTextView captionText;
    /**视图页*/
    public final ViewPager viewPager;

    /**
     * Private and called only from bind. Three parameters share the type MyTextView, so their
     * order must match bind's call; a swapped pair would compile and then point the wrong field at
     * the wrong view.
     */
    private PagerBinding(LinearLayout linearLayout, MyTextView myTextView, MyTextView myTextView2, ToolbarSearchBinding toolbarSearchBinding, MyTextView myTextView3, ViewPager viewPager) {
        this.root = linearLayout;
        this.titleText = myTextView;
        this.subtitleText = myTextView2;
        this.toolbarMainTitleBar = toolbarSearchBinding;
        this.captionText = myTextView3;
        this.viewPager = viewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The root must be a LinearLayout, and each cast throws ClassCastException if the view under
     * its id has another type.
     */
    public static PagerBinding bind(View view) {
        // i follows each lookup; if the first two succeed and the toolbar view is missing, i holds
        // that third id when the throw is reached.
        int i = R.id.Z0;
        MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
        if (myTextView != null) {
            i = R.id.H5;
            MyTextView myTextView2 = (MyTextView) ViewBindings.findChildViewById(view, i);
            if (myTextView2 != null) {
                i = R.id.E8;
                // Bound through ToolbarSearchBinding before the last two lookups, so a failure
                // inside that call ends bind before those ids are checked.
                View footerView = ViewBindings.findChildViewById(view, i);
                if (footerView != null) {
                    ToolbarSearchBinding bind = ToolbarSearchBinding.bind(footerView);
                    i = R.id.u9;
                    MyTextView myTextView3 = (MyTextView) ViewBindings.findChildViewById(view, i);
                    if (myTextView3 != null) {
                        i = R.id.w9;
                        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, i);
                        if (viewPager != null) {
                            return new PagerBinding((LinearLayout) view, myTextView, myTextView2, bind, myTextView3, viewPager);
                        }
                    }
                }
            }
        }
        // Reports the id by its resource name, obtained through the view's Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static PagerBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false leave the root without parent layout params and unattached.
        return inflate(layoutInflater, null, false);
    }
    /**
     * The parent only supplies layout params. attachToParent true needs a non-null viewGroup.
     */
    public static PagerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root that bind needs, not the
        // parent.
        View root = layoutInflater.inflate(R.layout.J, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
