/*
 * Binds a layout rooted in a LinearLayout that holds a MyRecyclerView, a MySwipeRefreshLayout and
 * an included toolbar layout, whose views ToolbarSearchBinding binds. bind resolves three ids in
 * order and throws naming the first missing one. inflate inflates unattached, optionally adds the
 * root to a parent, then binds.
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
 * 列表底部绑定
 *
 */
public final class ListFooterBinding implements ViewBinding {
    private final LinearLayout root;

    /**列表*/
    public final MyRecyclerView recyclerView;
    /**刷新*/
    public final MySwipeRefreshLayout refreshLayout;
    /**底部*/
    public final ToolbarSearchBinding toolbarMainTitleBar;

    /**
     * Private; only bind creates instances, passing views it has already checked for null.
     */
    private ListFooterBinding(LinearLayout linearLayout, MyRecyclerView myRecyclerView, MySwipeRefreshLayout mySwipeRefreshLayout, ToolbarSearchBinding toolbarSearchBinding) {
        this.root = linearLayout;
        this.recyclerView = myRecyclerView;
        this.refreshLayout = mySwipeRefreshLayout;
        this.toolbarMainTitleBar = toolbarSearchBinding;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The nested ToolbarSearchBinding.bind call sits in the constructor's argument list, so
     * anything it throws propagates out of here. The root must be a LinearLayout or the cast
     * throws.
     */
    public static ListFooterBinding bind(View view) {
        // i tracks the id being tried; if the recycler and refresh lookups succeed but the third
        // returns null, i still holds that third id at the throw.
        int i = R.id.v6;
        MyRecyclerView myRecyclerView = (MyRecyclerView) ViewBindings.findChildViewById(view, i);
        if (myRecyclerView != null) {
            i = R.id.x6;
            MySwipeRefreshLayout mySwipeRefreshLayout = (MySwipeRefreshLayout) ViewBindings.findChildViewById(view, i);
            if (mySwipeRefreshLayout != null) {
                i = R.id.E8;
                View footerView = ViewBindings.findChildViewById(view, i);
                if (footerView != null) {
                    return new ListFooterBinding((LinearLayout) view, myRecyclerView, mySwipeRefreshLayout, ToolbarSearchBinding.bind(footerView));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ListFooterBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false: no parent layout params, nothing attached.
        return inflate(layoutInflater, null, false);
    }
    /**
     * Inflated unattached. addView runs only when attachToParent is true, which needs a non-null viewGroup.
     */
    public static ListFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root, which is what bind
        // expects.
        View root = layoutInflater.inflate(R.layout.h, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
