/*
 * Holds typed references to the eleven child views of one card layout whose root is a FrameLayout.
 * The inflate overloads inflate the layout unattached, optionally add it to a parent, then pass
 * the root to bind. bind looks up each child by id in a fixed order and builds the binding only
 * when every lookup succeeds, otherwise it throws. All fields are final, so a binding stays tied
 * to the one view tree it was bound from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;
import com.normerio.widget.OperationHolder;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 卡片项绑定
 *
 */
public final class CardItemBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; bind sets it to the view it was given, cast to
     * FrameLayout.
     */
    private final FrameLayout root;

    /**徽章文本*/
    public final SuperTextView badgeText;
    /**卡片视图*/
    public final CardView cardView;
    /**标题文本*/
    public final TextView titleText;
    /**分隔符*/
    public final View separator;
    /**副标题文本*/
    public final TextView subtitleText;
    /**时间文本*/
    public final TextView timeText;
    /**操作持有者*/
    public final OperationHolder operationHolder;
    /**状态文本*/
    public final TextView statusText;
    /**描述文本*/
    public final MyTextView descriptionText;
    /**计数文本*/
    public final TextView countText;
    /**操作底部*/
    public final LinearLayout actionsLayout;

    /**
     * Private, so instances come only from bind, which passes each argument after checking it is
     * non-null. The parameter order must match the call in bind, since several neighbouring
     * parameters share the type TextView and a swapped pair would still compile.
     */
    private CardItemBinding(FrameLayout frameLayout, SuperTextView superTextView, CardView cardView, TextView textView, View view, TextView textView2, TextView textView3, OperationHolder operationHolder, TextView textView4, MyTextView myTextView, TextView textView5, LinearLayout linearLayout) {
        this.root = frameLayout;
        this.badgeText = superTextView;
        this.cardView = cardView;
        this.titleText = textView;
        this.separator = view;
        this.subtitleText = textView2;
        this.timeText = textView3;
        this.operationHolder = operationHolder;
        this.statusText = textView4;
        this.descriptionText = myTextView;
        this.countText = textView5;
        this.actionsLayout = linearLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * Succeeds only if all eleven lookups return a view; a null at any step skips the rest and
     * falls through to the throw. Each cast throws ClassCastException if the view under that id
     * has another type, and the root cast requires view to be a FrameLayout.
     */
    public static CardItemBinding bind(View view) {
        // i is reassigned before every lookup so the exception can name the one that failed; for
        // example, if the first three lookups succeed and the fourth returns null, i still holds
        // the fourth id when the throw runs.
        int i = R.id.s;
        SuperTextView superTextView = (SuperTextView) ViewBindings.findChildViewById(view, i);
        if (superTextView != null) {
            i = R.id.U;
            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
            if (cardView != null) {
                i = R.id.J0;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = R.id.i1;
                    // Kept as a plain View with no cast, so any view type is accepted under this
                    // id.
                    View separatorView = ViewBindings.findChildViewById(view, i);
                    if (separatorView != null) {
                        i = R.id.k5;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = R.id.q5;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView3 != null) {
                                i = R.id.t5;
                                OperationHolder operationHolder = (OperationHolder) ViewBindings.findChildViewById(view, i);
                                if (operationHolder != null) {
                                    i = R.id.R5;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView4 != null) {
                                        i = R.id.D6;
                                        MyTextView myTextView = (MyTextView) ViewBindings.findChildViewById(view, i);
                                        if (myTextView != null) {
                                            i = R.id.m8;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView5 != null) {
                                                i = R.id.G8;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (linearLayout != null) {
                                                    // Reached only when all eleven lookups have returned
                                                    // non-null views.
                                                    return new CardItemBinding((FrameLayout) view, superTextView, cardView, textView, separatorView, textView2, textView3, operationHolder, textView4, myTextView, textView5, linearLayout);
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
        // Turns the missing id into its resource name through the view's Resources, so the message
        // shows a name rather than a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes a null parent and false, so no parent supplies layout params and nothing is attached.
     */
    public static CardItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    /**
     * Inflated unattached so viewGroup only supplies params. attachToParent true needs a non-null viewGroup.
     */
    public static CardItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false because with true the inflater would return the parent rather
        // than the layout root, and bind needs the layout root.
        View root = layoutInflater.inflate(R.layout.b1, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // Runs after any addView, so if a child is missing bind throws after the root has already
        // been added to viewGroup.
        return bind(root);
    }
}
