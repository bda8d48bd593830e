/*
 * Binds a RelativeLayout-rooted title bar: bind looks up the include under R.id.q3, binds it
 * through IncludedBarBinding.bind, then requires a TextView, then constructs. The constructor also
 * binds a second include found by findViewById through ItemNumberInfoCellBinding.bind. That
 * include is handled with whatever findViewById returned, outside bind's missing-ID check.
 */
package app.binding;

import android.widget.LinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludedBarBinding includedBar;

  @NonNull
  public final TextView titleText;

  // Views read by callers under these names (looked up from the root).
  public final ItemNumberInfoCellBinding itemNumberInfoCellLayout;

  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull IncludedBarBinding includedBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.includedBar = includedBar;
    this.titleText = titleText;
    // This lookup is not part of bind's checks: if nothing has the ID, findViewById passes null
    // straight to ItemNumberInfoCellBinding.bind.
    this.itemNumberInfoCellLayout = ItemNumberInfoCellBinding.bind(rootView.findViewById(R.id.item_number_info_cell_layout));
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.W0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.q3;
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      // The included bar is bound before titleText is looked up, so a missing view inside the
      // include is reported ahead of a missing title.
      IncludedBarBinding binding_includedBar = IncludedBarBinding.bind(includedBar);

      id = R.id.q8;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new TitleBarBinding((RelativeLayout) rootView, binding_includedBar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
