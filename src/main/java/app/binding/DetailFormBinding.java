/*
 * Binds a form layout rooted in a LinearLayout. bind resolves fifteen required ids in a fixed
 * order, passes the included footer's view to FooterBinding.bind, and throws naming the first id
 * it cannot find. The private constructor stores those views, then fills eleven more public fields
 * by searching the root with findViewById; bind does not check these, so each is null when the
 * tree has no view with that id. inflate only inflates, optionally attaches and hands off to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MySwipeRefreshLayout;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 明细表单绑定
 *
 */
public final class DetailFormBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is also the view the constructor searches when filling the eleven
     * unchecked fields.
     */
    private final LinearLayout root;

    /**标题*/
    public final MyTextView titleView;
    /**按钮，一个*/
    public final SuperTextView firstButton;
    /**按钮，二个*/
    public final SuperTextView secondButton;
    /**按钮，三个*/
    public final SuperTextView thirdButton;
    /**内容底部*/
    public final LinearLayout innerLayout;
    /**列表*/
    public final MyRecyclerView recyclerView;
    /**刷新*/
    public final MySwipeRefreshLayout refreshLayout;
    /**按钮，四个*/
    public final SuperTextView fourthButton;
    /**提示*/
    public final MyTextView hintView;
    /**底部*/
    public final FooterBinding includedBinding;
    /**输入*/
    public final EditText inputField;
    /**提交*/
    public final SuperTextView submitButton;
    /**底部*/
    public final LinearLayout footerLayout;
    /**标签，一个*/
    public final TextView labelOne;
    /**标签，二个*/
    public final TextView labelTwo;

  // Views read by callers under these names (looked up from the root).
  public final TextView addContact;
  public final TextView freeTag;
  public final TextView inputEdit;
  public final TextView photoButton;
  public final TextView sendButton;
  public final SuperTextView titleBrief;
  public final TextView titleDesc;
  public final LinearLayout titleLayout;
  public final TextView titleName;
  public final TextView titleNumber;
  public final TextView unknownTag;

    /**
     * Private and called only from bind with fifteen checked views. The parameter order must match
     * bind's call, because neighbouring parameters share types (five SuperTextView, two
     * MyTextView, three LinearLayout counting the root, two TextView) and a swapped pair would
     * still compile.
     */
    private DetailFormBinding(LinearLayout linearLayout, MyTextView myTextView, SuperTextView superTextView, SuperTextView superTextView2, SuperTextView superTextView3, LinearLayout linearLayout2, MyRecyclerView myRecyclerView, MySwipeRefreshLayout mySwipeRefreshLayout, SuperTextView superTextView4, MyTextView myTextView2, FooterBinding footerBinding, EditText editText, SuperTextView superTextView5, LinearLayout linearLayout3, TextView textView, TextView textView2) {
        this.root = linearLayout;
        this.titleView = myTextView;
        this.firstButton = superTextView;
        this.secondButton = superTextView2;
        this.thirdButton = superTextView3;
        this.innerLayout = linearLayout2;
        this.recyclerView = myRecyclerView;
        this.refreshLayout = mySwipeRefreshLayout;
        this.fourthButton = superTextView4;
        this.hintView = myTextView2;
        // Holds the nested binding built in bind, so the footer's own views are reached through
        // this object rather than through fields of this class.
        this.includedBinding = footerBinding;
        this.inputField = editText;
        this.submitButton = superTextView5;
        this.footerLayout = linearLayout3;
        this.labelOne = textView;
        this.labelTwo = textView2;
        // These eleven lookups run after the checked fields are set and search from the root with
        // findViewById, which returns null when no view carries the id. Callers must allow for
        // null in any of them. The declared field type decides the cast, so a view of a different
        // type under one of these ids throws ClassCastException during construction.
        this.addContact = linearLayout.findViewById(R.id.add_contact);
        this.freeTag = linearLayout.findViewById(R.id.free_tag);
        this.inputEdit = linearLayout.findViewById(R.id.input_edit);
        this.photoButton = linearLayout.findViewById(R.id.photo_button);
        this.sendButton = linearLayout.findViewById(R.id.send_button);
        this.titleBrief = linearLayout.findViewById(R.id.title_brief);
        this.titleDesc = linearLayout.findViewById(R.id.title_desc);
        this.titleLayout = linearLayout.findViewById(R.id.title_layout);
        this.titleName = linearLayout.findViewById(R.id.title_name);
        this.titleNumber = linearLayout.findViewById(R.id.title_number);
        this.unknownTag = linearLayout.findViewById(R.id.unknown_tag);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Fifteen lookups in a fixed order; any failure falls through to the single throw, with i
     * holding the id tried last. The casts throw ClassCastException for a view of another type,
     * and the root must be a LinearLayout.
     */
    public static DetailFormBinding bind(View view) {
        // i is reassigned before every lookup; for example, if the first nine succeed and the
        // tenth, the footer view, returns null, the message names that tenth id.
        int i = R.id.b;
        MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
        if (myTextView != null) {
            i = R.id.y;
            SuperTextView superTextView = (SuperTextView) ViewBindings.findChildViewById(view, i);
            if (superTextView != null) {
                i = R.id.m2;
                SuperTextView superTextView2 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                if (superTextView2 != null) {
                    i = R.id.K2;
                    SuperTextView superTextView3 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                    if (superTextView3 != null) {
                        i = R.id.T3;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            i = R.id.v6;
                            MyRecyclerView myRecyclerView = (MyRecyclerView) ViewBindings.findChildViewById(view, i);
                            if (myRecyclerView != null) {
                                i = R.id.x6;
                                MySwipeRefreshLayout mySwipeRefreshLayout = (MySwipeRefreshLayout) ViewBindings.findChildViewById(view, i);
                                if (mySwipeRefreshLayout != null) {
                                    i = R.id.g7;
                                    SuperTextView superTextView4 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                                    if (superTextView4 != null) {
                                        i = R.id.i7;
                                        MyTextView myTextView2 = (MyTextView) ViewBindings.findChildViewById(view, i);
                                        if (myTextView2 != null) {
                                            i = R.id.G7;
                                            // The included layout's root is taken as a plain View
                                            // and bound by FooterBinding. Anything that call
                                            // throws propagates out of this method before the last
                                            // five lookups run.
                                            View footerView = ViewBindings.findChildViewById(view, i);
                                            if (footerView != null) {
                                                FooterBinding bind = FooterBinding.bind(footerView);
                                                i = R.id.k8;
                                                EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                                                if (editText != null) {
                                                    i = R.id.w8;
                                                    SuperTextView superTextView5 = (SuperTextView) ViewBindings.findChildViewById(view, i);
                                                    if (superTextView5 != null) {
                                                        i = R.id.s8;
                                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (linearLayout2 != null) {
                                                            i = R.id.x8;
                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                            if (textView != null) {
                                                                i = R.id.y8;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView2 != null) {
                                                                    // Reached only with all fifteen views found; the
                                                                    // constructor then performs the unchecked lookups.
                                                                    return new DetailFormBinding((LinearLayout) view, myTextView, superTextView, superTextView2, superTextView3, linearLayout, myRecyclerView, mySwipeRefreshLayout, superTextView4, myTextView2, bind, editText, superTextView5, linearLayout2, textView, textView2);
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
                    }
                }
            }
        }
        // Reports the id as a resource name looked up through the view's Resources, not as a raw
        // integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DetailFormBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false mean no parent supplies layout params and the root is left
        // unattached.
        return inflate(layoutInflater, null, false);
    }
    /**
     * Inflated with attachToRoot false so params come from viewGroup. A null viewGroup with attachToParent true
     * throws at addView.
     */
    public static DetailFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false because with true the inflater returns the parent, while bind must
        // receive the layout root.
        View root = layoutInflater.inflate(R.layout.g, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // Runs after any addView, so a missing view makes bind throw after the root is already in
        // viewGroup.
        return bind(root);
    }
}
