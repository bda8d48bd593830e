/*
 * Binds a layout rooted in a LinearLayout with a MyRecyclerView and a MySwipeRefreshLayout. bind
 * checks both ids in order and throws naming the first missing one; inflate inflates unattached,
 * optionally adds the root to a parent, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MySwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 刷新列表绑定
 *
 */
public final class RefreshListBinding implements ViewBinding {
    /**
     * Binds the refresh-list layout. getRoot() returns this root, which bind takes as a LinearLayout.
     */
    private final LinearLayout root;

    /**列表*/
    public final MyRecyclerView recyclerView;
    /**刷新*/
    public final MySwipeRefreshLayout refreshLayout;

    /**
     * Private; instances come only from bind, after both child views are found.
     */
    private RefreshListBinding(LinearLayout linearLayout, MyRecyclerView myRecyclerView, MySwipeRefreshLayout mySwipeRefreshLayout) {
        this.root = linearLayout;
        this.recyclerView = myRecyclerView;
        this.refreshLayout = mySwipeRefreshLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Both casts throw ClassCastException if the view under that id has a different type.
     */
    public static RefreshListBinding bind(View view) {
        // i holds the id being tried; if the recycler lookup succeeds and the refresh lookup
        // returns null, the message names the second id.
        int i = R.id.v6;
        MyRecyclerView myRecyclerView = (MyRecyclerView) ViewBindings.findChildViewById(view, i);
        if (myRecyclerView != null) {
            i = R.id.x6;
            MySwipeRefreshLayout mySwipeRefreshLayout = (MySwipeRefreshLayout) ViewBindings.findChildViewById(view, i);
            if (mySwipeRefreshLayout != null) {
                // The root cast requires the bound view to be a LinearLayout.
                return new RefreshListBinding((LinearLayout) view, myRecyclerView, mySwipeRefreshLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static RefreshListBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false: nothing attached and no parent layout params.
        return inflate(layoutInflater, null, false);
    }
    /**
     * Inflated with attachToRoot false so viewGroup only supplies layout params. When attachToParent is true,
     * viewGroup must not be null.
     */
    public static RefreshListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Runs bind on the layout root in both cases; with attachToParent true, a missing child
        // throws after addView has already run.
        View root = layoutInflater.inflate(R.layout.u0, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
