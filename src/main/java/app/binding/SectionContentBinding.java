/*
 * Binds a section layout rooted in a LinearLayout: a RelativeLayout header, an included detail
 * layout bound by DetailScreenBinding, and an included title bar bound by TitleActionBinding. bind
 * resolves three ids in order and throws naming the first one missing. fragmentProfileWePhone
 * refers to the same nested binding as sectionBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.normerio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 栏目内容绑定
 *
 */
public final class SectionContentBinding implements ViewBinding {
    private final LinearLayout root;

    /**标题底部*/
    public final RelativeLayout headerLayout;
    /**部分*/
    public final DetailScreenBinding sectionBinding;
    /**底部*/
    public final TitleActionBinding toolbarMainTitleBar;

  /** The same as {@link #sectionBinding}, under the name other callers read. */
  public final DetailScreenBinding fragmentProfileWePhone;

    /**
     * Private; only bind creates instances, with all three lookups already checked.
     */
    private SectionContentBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, DetailScreenBinding detailScreenBinding, TitleActionBinding titleActionBinding) {
        this.root = linearLayout;
        this.headerLayout = relativeLayout;
        this.sectionBinding = detailScreenBinding;
        this.toolbarMainTitleBar = titleActionBinding;
        // Must follow the assignment to sectionBinding, since it copies that reference; both
        // fields then point to one DetailScreenBinding.
        this.fragmentProfileWePhone = sectionBinding;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * DetailScreenBinding.bind runs before the third lookup, so a failure inside it ends bind
     * before the title bar id is checked. The root must be a LinearLayout.
     */
    public static SectionContentBinding bind(View view) {
        // i holds the id being tried; if the header and section lookups succeed and the third
        // returns null, the message names that third id.
        int i = R.id.U1;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
            i = R.id.i2;
            View sectionView = ViewBindings.findChildViewById(view, i);
            if (sectionView != null) {
                DetailScreenBinding bind = DetailScreenBinding.bind(sectionView);
                i = R.id.E8;
                View footerView = ViewBindings.findChildViewById(view, i);
                if (footerView != null) {
                    return new SectionContentBinding((LinearLayout) view, relativeLayout, bind, TitleActionBinding.bind(footerView));
                }
            }
        }
        // Reports the id by its resource name, looked up through the view's Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static SectionContentBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false: no parent layout params, nothing attached.
        return inflate(layoutInflater, null, false);
    }
    /**
     * attachToParent true requires a non-null viewGroup. Otherwise the parent is used only for layout params.
     */
    public static SectionContentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false so bind receives the layout root rather than the parent.
        View root = layoutInflater.inflate(R.layout.v0, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
