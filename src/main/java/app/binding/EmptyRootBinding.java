/*
 * Wraps a layout whose root is a RelativeLayout and exposes nothing but that root. bind looks up
 * no children, so it can fail only on a null view or on a root of another type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.normerio.R;

public final class EmptyRootBinding implements ViewBinding{

    private final RelativeLayout rootView;

    private EmptyRootBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;

    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyRootBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.i1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyRootBinding bind(@NonNull View rootView) {
        // There is no child lookup to supply an ID here, so the message names the parameter
        // instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }



        // Throws ClassCastException if the inflated root is not a RelativeLayout.
        return new EmptyRootBinding((RelativeLayout) rootView);
    }
}
