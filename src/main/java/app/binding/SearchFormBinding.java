/*
 * Binds a search form rooted in a LinearLayout with buttons, a divider, two EditText fields, a
 * list, an empty-state text and an included toolbar that ToolbarSearchBinding binds. bind resolves
 * eleven ids in a fixed order and throws naming the first one not found. inflate inflates
 * unattached, optionally adds the root to a parent, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 搜索表单绑定
 *
 */
public final class SearchFormBinding implements ViewBinding {
    /**
     * Returned by getRoot; set by bind to the view it was given, cast to LinearLayout.
     */
    private final LinearLayout root;

    /**工具按钮*/
    public final SuperTextView toolbarButton;
    /**分隔线*/
    public final View divider;
    /**搜索*/
    public final EditText searchField;
    /**内容底部*/
    public final LinearLayout contentLayout;
    /**动作按钮*/
    public final SuperTextView actionButton;
    /**列表*/
    public final MyRecyclerView listView;
    /**过滤按钮*/
    public final SuperTextView filterButton;
    /**空文本*/
    public final MyTextView emptyText;
    /**排序按钮*/
    public final SuperTextView sortButton;
    /**评论*/
    public final EditText commentField;
    /**底部*/
    public final ToolbarSearchBinding footerBinding;

    /**
     * Private and called only from bind. Four parameters share the type SuperTextView and two
     * share EditText, so the order must match bind's call; a swapped pair would compile and
     * silently point a field at the wrong view.
     */
    private SearchFormBinding(LinearLayout linearLayout, SuperTextView superTextView, View view, EditText editText, LinearLayout linearLayout2, SuperTextView superTextView2, MyRecyclerView myRecyclerView, SuperTextView superTextView3, MyTextView myTextView, SuperTextView superTextView4, EditText editText2, ToolbarSearchBinding toolbarSearchBinding) {
        this.root = linearLayout;
        this.toolbarButton = superTextView;
        this.divider = view;
        this.searchField = editText;
        this.contentLayout = linearLayout2;
        this.actionButton = superTextView2;
        this.listView = myRecyclerView;
        this.filterButton = superTextView3;
        this.emptyText = myTextView;
        this.sortButton = superTextView4;
        this.commentField = editText2;
        this.footerBinding = toolbarSearchBinding;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Eleven lookups in a fixed order; any null falls through to the throw. Each cast throws
     * ClassCastException for a view of another type, and the root must be a LinearLayout.
     */
    public static SearchFormBinding bind(View view) {
        // i is reassigned before every lookup; for example, if the first six succeed and the
        // seventh returns null, the message names that seventh id.
        int i = R.id.E0;
        SuperTextView superTextView = (SuperTextView) ViewBindings.findChildViewById(view, i);
        if (superTextView != null) {
            i = R.id.F0;
            // Taken as a plain View, so any view type is accepted under this id.
            View dividerView = ViewBindings.findChildViewById(view, i);
            if (dividerView != null) {
                i = R.id.q1;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = R.id.J2;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.K2;
                        SuperTextView superTextView2 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                        if (superTextView2 != null) {
                            i = R.id.v6;
                            MyRecyclerView myRecyclerView = (MyRecyclerView) ViewBindings.findChildViewById(view, i);
                            if (myRecyclerView != null) {
                                i = R.id.g7;
                                SuperTextView superTextView3 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                                if (superTextView3 != null) {
                                    i = R.id.i7;
                                    MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
                                    if (myTextView != null) {
                                        i = R.id.g8;
                                        SuperTextView superTextView4 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                                        if (superTextView4 != null) {
                                            i = R.id.k8;
                                            EditText editText2 = (EditText) ViewBindings.findChildViewById(view, i);
                                            if (editText2 != null) {
                                                i = R.id.E8;
                                                // Last lookup; the included view is handed to
                                                // ToolbarSearchBinding inside the constructor call,
                                                // so anything that bind throws propagates out of
                                                // this method.
                                                View footerView = ViewBindings.findChildViewById(view, i);
                                                if (footerView != null) {
                                                    // Reached only when all eleven lookups succeed.
                                                    return new SearchFormBinding((LinearLayout) view, superTextView, dividerView, editText, linearLayout, superTextView2, myRecyclerView, superTextView3, myTextView, superTextView4, editText2, ToolbarSearchBinding.bind(footerView));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the missing id by its resource name through the view's Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static SearchFormBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false mean no parent layout params and no attaching.
        return inflate(layoutInflater, null, false);
    }
    /**
     * The parent supplies layout params only. attachToParent true needs a non-null viewGroup, because addView
     * is called on it.
     */
    public static SearchFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root that bind expects.
        View root = layoutInflater.inflate(R.layout.I, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // Runs after any addView, so a missing child throws after the root is already in
        // viewGroup.
        return bind(root);
    }
}
