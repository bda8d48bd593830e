/*
 * Binds a FrameLayout-rooted screen holding a WebView, two LinearLayouts, a divider view and an
 * included title bar wrapped as TitleActionBinding. bind looks up J0, H2, n7, F7 and F8 in that
 * order and throws a NullPointerException naming the first one that is absent. The bar is bound
 * from the F8 view once that view is found. The constructor also reads holder from the root with
 * findViewById, outside that checked sequence.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout bottomLayout;

  /**
   * Typed as a plain View, so a view of any type under F7 satisfies the lookup.
   */
  @NonNull public final View divider;

  @NonNull public final TitleActionBinding toolbarMainTitleBarWe;

  @NonNull public final LinearLayout topLayout;

  @NonNull public final WebView webView;

  // Views read by callers under these names (looked up from the root).
  public final LinearLayout holder;

  private WebViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomLayout,
      @NonNull View divider, @NonNull TitleActionBinding footer, @NonNull LinearLayout topLayout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.divider = divider;
    // The nested binding passed in as footer is stored as toolbarMainTitleBarWe.
    this.toolbarMainTitleBarWe = footer;
    this.topLayout = topLayout;
    this.webView = webView;
    // findViewById returns null when no view under the root has this id, so holder has no non-null
    // guarantee, unlike the fields bind checks.
    this.holder = rootView.findViewById(R.id.holder);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout o0 is inflated unattached so that bind gets the FrameLayout root, not the parent.
    View root = inflater.inflate(R.layout.o0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.J0;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.H2;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.n7;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.F7;
      // Any view found under F7 is accepted, since the field needs no narrower type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.F8;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // TitleActionBinding.bind receives the F8 view as its own root and runs only after that view
      // is found.
      TitleActionBinding footerBinding = TitleActionBinding.bind(footer);

      // bottomLayout and topLayout share the LinearLayout type, so their order here must match the
      // constructor's for each to reach the right field.
      return new WebViewBinding((FrameLayout) rootView, bottomLayout, divider, footerBinding,
          topLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
