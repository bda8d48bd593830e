/*
 * Binds a row rooted in a RelativeLayout with a MyTextView and a TextView. bind checks both ids in
 * order and throws naming the first missing one, and inflate inflates unattached, optionally
 * attaches, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 标题行绑定
 *
 */
public final class TitleRowBinding implements ViewBinding {
    private final RelativeLayout root;

    /**标题文本*/
    public final MyTextView titleText;
    /**副标题文本*/
    public final TextView subtitleText;

    private TitleRowBinding(RelativeLayout relativeLayout, MyTextView myTextView, TextView textView) {
        this.root = relativeLayout;
        this.titleText = myTextView;
        this.subtitleText = textView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Both casts throw ClassCastException for a view of another type, and the root must be a
     * RelativeLayout.
     */
    public static TitleRowBinding bind(View view) {
        // i holds the id being tried; if this lookup succeeds and the next returns null, the
        // message names the second id.
        int i = R.id.X;
        MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
        if (myTextView != null) {
            i = R.id.o8;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                return new TitleRowBinding((RelativeLayout) view, myTextView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static TitleRowBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false: nothing attached, no parent layout params.
        return inflate(layoutInflater, null, false);
    }
    /**
     * The parent gives layout params only. attachToParent true needs a non-null viewGroup.
     */
    public static TitleRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false so the returned view is the layout root that bind expects.
        View root = layoutInflater.inflate(R.layout.I1, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
