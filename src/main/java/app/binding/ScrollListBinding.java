/*
 * Binds a layout whose root is a NestedScrollView, holding two RecyclerViews, several text views,
 * a RelativeLayout and an included bar wrapped as ToolbarSearchBinding. bind looks up nine ids in
 * a fixed order, from n through o8 and finally E8, and throws a NullPointerException naming the
 * first one that is absent. The included bar is bound only after its view is found. All fields are
 * final, so the binding reflects only the tree passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding implements ViewBinding {
  @NonNull private final NestedScrollView rootView;

  @NonNull public final MyTextView captionText;

  @NonNull public final RelativeLayout contentLayout;

  @NonNull public final TextView footerText;

  @NonNull public final MyTextView headerText;

  @NonNull public final RecyclerView itemList;

  /**
   * Holds the nested binding for the included bar found under E8; the field name differs from the
   * constructor parameter footer.
   */
  @NonNull public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull public final RecyclerView secondList;

  @NonNull public final TextView subtitleText;

  @NonNull public final TextView titleText;

  private ScrollListBinding(@NonNull NestedScrollView rootView, @NonNull MyTextView captionText,
      @NonNull RelativeLayout contentLayout, @NonNull TextView footerText,
      @NonNull MyTextView headerText, @NonNull RecyclerView itemList,
      @NonNull ToolbarSearchBinding footer, @NonNull RecyclerView secondList,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
    this.headerText = headerText;
    this.itemList = itemList;
    this.toolbarMainTitleBar = footer;
    this.secondList = secondList;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout z is inflated without attaching so bind receives the NestedScrollView root.
    View root = inflater.inflate(R.layout.z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {

    int id;
    // Lookup order decides which id the exception names when several are missing: with both n and
    // o8 absent, only n is reported.
    missingId: {
      id = R.id.n;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.o;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.A;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.A2;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.w4;
      // A second RecyclerView, separate from itemList; both are required, and a missing one stops
      // binding.
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.Y4;
      MyTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.w5;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.o8;
      MyTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // E8 is fetched as a plain View and passed to ToolbarSearchBinding.bind as that binding's
      // root.
      id = R.id.E8;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      ToolbarSearchBinding footerBinding = ToolbarSearchBinding.bind(footer);

      // Several fields share TextView or MyTextView and two are RecyclerView, so swapped arguments
      // of the same type would compile; keep this order in step with the constructor.
      return new ScrollListBinding((NestedScrollView) rootView, captionText, contentLayout,
          footerText, headerText, itemList, footerBinding, secondList, subtitleText, titleText);
    }
    // The id left by the failed lookup becomes its resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
