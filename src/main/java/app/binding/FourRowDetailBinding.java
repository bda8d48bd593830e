/*
 * Binds a RelativeLayout-rooted layout whose required views are a primary SuperTextView, four
 * LinearLayout rows, a caption, an action button and a footer. The constructor also fills eight
 * more fields with plain findViewById lookups on the root. bind never checks those eight, so they
 * hold null whenever the layout lacks the matching id. inflate creates the tree and passes it to
 * bind, which validates the required views in order and throws on the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class FourRowDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SuperTextView primaryText;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final TextView caption;

  @NonNull
  public final SuperTextView actionButton;

  @NonNull
  public final TextView footer;

  // Views read by callers under these names (looked up from the root).
  public final LinearLayout planListContainer;
  public final LinearLayout planContainer;
  public final TextView tvPlanName;
  public final TextView tvPopular;
  public final LinearLayout briefContainer;
  public final TextView tvChoose;
  public final LinearLayout expandButton;
  public final ImageView expandArrow;

  private FourRowDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull SuperTextView primaryText, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow,
      @NonNull LinearLayout fourthRow, @NonNull TextView caption,
      @NonNull SuperTextView actionButton, @NonNull TextView footer) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.caption = caption;
    this.actionButton = actionButton;
    this.footer = footer;
    // These lookups run after the required fields are set and search the root and all its
    // descendants. Unlike the required views, a missing one leaves null in its field rather than
    // throwing, so readers of these fields must handle null.
    this.planListContainer = rootView.findViewById(R.id.plan_list_container);
    this.planContainer = rootView.findViewById(R.id.plan_container);
    this.tvPlanName = rootView.findViewById(R.id.tv_plan_name);
    this.tvPopular = rootView.findViewById(R.id.tv_popular);
    this.briefContainer = rootView.findViewById(R.id.brief_container);
    this.tvChoose = rootView.findViewById(R.id.tv_choose);
    this.expandButton = rootView.findViewById(R.id.expand_button);
    this.expandArrow = rootView.findViewById(R.id.expand_arrow);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourRowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourRowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.N0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FourRowDetailBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // Eight required lookups in this order: primary text, rows under R3, U3, V3 and W3, caption,
      // action button, footer. If U3 and b9 are both absent, the exception names U3.
      id = R.id.A3;
      SuperTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.R3;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.U3;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.V3;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.W3;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.u5;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.K7;
      SuperTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.b9;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, even after
      // every child was found.
      return new FourRowDetailBinding((RelativeLayout) rootView, primaryText, firstRow, secondRow,
          thirdRow, fourthRow, caption, actionButton, footer);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
