/*
 * Binds a row rooted in a RelativeLayout with a SuperTextView, a TextView and a MyTextView. bind
 * resolves three ids in order and throws naming the first one missing; inflate inflates
 * unattached, optionally adds the root to a parent, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 文本行绑定
 *
 */
public final class TextRowBinding implements ViewBinding {
    private final RelativeLayout root;

    /**超级文本*/
    public final SuperTextView superTextView;
    /**文本*/
    public final TextView textView;
    /**我的文本*/
    public final MyTextView myTextView;

    /**
     * Private; only bind creates instances, after all three views are found.
     */
    private TextRowBinding(RelativeLayout relativeLayout, SuperTextView superTextView, TextView textView, MyTextView myTextView) {
        this.root = relativeLayout;
        this.superTextView = superTextView;
        this.textView = textView;
        this.myTextView = myTextView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Each cast throws ClassCastException for a view of another type, and the root must be a
     * RelativeLayout.
     */
    public static TextRowBinding bind(View view) {
        // i follows each lookup; if the first succeeds and the second returns null, the message
        // names the second id.
        int i = R.id.W0;
        SuperTextView superTextView = (SuperTextView) ViewBindings.findChildViewById(view, i);
        if (superTextView != null) {
            i = R.id.g8;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.k8;
                MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
                if (myTextView != null) {
                    return new TextRowBinding((RelativeLayout) view, superTextView, textView, myTextView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static TextRowBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false leave the root unattached and without parent layout params.
        return inflate(layoutInflater, null, false);
    }
    /**
     * The parent is passed only for layout params. Attaching happens through addView, and only
     * when attachToParent is true.
     */
    public static TextRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind needs; bind
        // runs after any addView, so a missing child throws with the root already added.
        View root = layoutInflater.inflate(R.layout.H1, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
