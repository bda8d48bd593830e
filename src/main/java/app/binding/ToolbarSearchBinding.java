package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

/**
 * There is no inflate method, so this binds to a Toolbar already in a hierarchy, as
 * MainListBinding and ScreenListBinding do.
 */
public final class ToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final SuperTextView leftAction;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MyTextView subtitle;

  @NonNull
  public final FooterBinding searchBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SuperTextView rightAction;

  /** The same view as {@link #subtitle}, under the name some screens read. */
  @NonNull
  public final MyTextView titleText;

  /** The same view as {@link #subtitle}, under the name some screens read. */
  @NonNull
  public final MyTextView titleView;

  /** The same view as {@link #subtitle}, under the name some screens read. */
  @NonNull
  public final MyTextView toolbarTitle;

  /** The same view as {@link #subtitle}, under the name some screens read. */
  @NonNull
  public final MyTextView tvTitle;

  /** The same view as {@link #leftAction}, under the name some screens read. */
  @NonNull
  public final SuperTextView backButton;

  /** The same view as {@link #leftAction}, under the name some screens read. */
  @NonNull
  public final SuperTextView toolbarBack;

  /** The same view as {@link #rightAction}, under the name some screens read. */
  @NonNull
  public final SuperTextView rightButton;

  private ToolbarSearchBinding(@NonNull Toolbar rootView, @NonNull SuperTextView leftAction,
      @NonNull ImageView logo, @NonNull MyTextView subtitle, @NonNull FooterBinding searchBar,
      @NonNull Toolbar toolbar, @NonNull SuperTextView rightAction) {
    this.rootView = rootView;
    this.leftAction = leftAction;
    this.logo = logo;
    this.subtitle = subtitle;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
    this.rightAction = rightAction;
    this.titleText = subtitle;
    this.titleView = subtitle;
    this.toolbarTitle = subtitle;
    this.tvTitle = subtitle;
    this.backButton = leftAction;
    this.toolbarBack = leftAction;
    this.rightButton = rightAction;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.y;
      SuperTextView leftAction = ViewBindings.findChildViewById(rootView, id);
      if (leftAction == null) {
        break missingId;
      }

      id = R.id.R2;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.s4;
      MyTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.G7;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // The searchBar view is the root of an included layout and is stored as its FooterBinding,
      // not as the view.
      FooterBinding searchBarBinding = FooterBinding.bind(searchBar);

      // toolbar and rootView are the same object. The cast throws ClassCastException if the bound
      // view is not a Toolbar, even after the first four lookups have passed.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.A8;
      SuperTextView rightAction = ViewBindings.findChildViewById(rootView, id);
      if (rightAction == null) {
        break missingId;
      }

      return new ToolbarSearchBinding((Toolbar) rootView, leftAction, logo, subtitle,
          searchBarBinding, toolbar, rightAction);
    }
    // Names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
