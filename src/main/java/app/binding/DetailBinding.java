/*
 * Binds a frame-rooted detail screen: a header and a footer, a record list, an avatar image, plain
 * and styled text views, an action text and an included search toolbar. inflate builds the view
 * tree and bind checks ten required children in a fixed order, throwing on the first absent one
 * with its resource name. The toolbar include becomes a nested ToolbarSearchBinding before the
 * status text is checked. The finished object only holds references and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;

public final class DetailBinding implements ViewBinding {

  @NonNull public final ImageView avatarImage;

  @NonNull public final RelativeLayout footerLayout;

  @NonNull public final RelativeLayout headerLayout;

  @NonNull public final MyRecyclerView recordList;

  @NonNull private final FrameLayout rootView;

  /**
   * One declaration covers three TextView fields; each of them is assigned once in the
   * constructor.
   */
  @NonNull public final TextView dateText,subtitleText,statusText;

  @NonNull public final SuperTextView priceText,summaryText;

  @NonNull public final MyTextView actionText;

  public final ToolbarSearchBinding toolbarMainTitleBar;

  /**
   * Parameters follow bind's lookup order, not the field order.
   */
  private DetailBinding(
          @NonNull FrameLayout rootView,
          @NonNull RelativeLayout headerLayout,
          @NonNull SuperTextView summaryText,
          @NonNull TextView dateText,
          @NonNull ImageView avatarImage,
          @NonNull TextView subtitleText,
          @NonNull MyRecyclerView recordList,
          @NonNull RelativeLayout footerLayout,
          @NonNull MyTextView actionText,
          @NonNull SuperTextView priceText,
          ToolbarSearchBinding toolbarPanel,
          @NonNull TextView statusText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.summaryText = summaryText;
    this.dateText = dateText;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.recordList = recordList;
    this.footerLayout = footerLayout;
    this.actionText = actionText;
    this.priceText = priceText;
    this.toolbarMainTitleBar = toolbarPanel;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only provides layout parameters; the view is
    // added by hand below when attachToParent is true.
    View root = inflater.inflate(R.layout.j, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    int id;
    // Example: if the summary view is absent, id is R.id.X at the moment of the break, so the
    // exception message carries that resource's name.
    missingId:
    {
      id = R.id.K;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.X;
      SuperTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }
      id = R.id.v2;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = R.id.C3;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.N5;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.v6;
      MyRecyclerView recordList = ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.K6;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      id = R.id.R7;
      MyTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }
      id = R.id.o8;
      SuperTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }
      id = R.id.E8;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      // The nested bind runs before the status text lookup, so an error inside the include shows
      // up ahead of a missing status view.
      ToolbarSearchBinding toolbarPanelBinding = ToolbarSearchBinding.bind(toolbarPanel);

      id = R.id.f9;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Arguments must match the constructor's order. Several parameters share a type (two
      // SuperTextViews, three TextViews, two RelativeLayouts), so swapping two of them would still
      // compile and silently bind the wrong view.
      return new DetailBinding(
          (FrameLayout) rootView, headerLayout, summaryText,dateText,avatarImage,subtitleText, recordList, footerLayout,actionText,priceText,toolbarPanelBinding,statusText);
    }
    // Runs only after a break, when id holds the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
