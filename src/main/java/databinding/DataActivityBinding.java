package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.HeaderBinding;
import com.normerio.R;
import com.wang.avi.AVLoadingIndicatorView;

/** View binding of layout data_activity (written from what its callers read). */
public final class DataActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final HeaderBinding toolbarMainTitleBarWe;

  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final WebView webView;

  @NonNull
  public final AVLoadingIndicatorView loadingView;

  private DataActivityBinding(@NonNull LinearLayout rootView, @NonNull View statusBar, @NonNull HeaderBinding toolbarMainTitleBarWe, @NonNull LinearLayout holder, @NonNull WebView webView, @NonNull AVLoadingIndicatorView loadingView) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.toolbarMainTitleBarWe = toolbarMainTitleBarWe;
    this.holder = holder;
    this.webView = webView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.F8;
      View toolbarMainTitleBarWe = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBarWe == null) {
        break missingId;
      }
      HeaderBinding binding_toolbarMainTitleBarWe = HeaderBinding.bind(toolbarMainTitleBarWe);

      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new DataActivityBinding((LinearLayout) rootView, statusBar, binding_toolbarMainTitleBarWe, holder, webView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
