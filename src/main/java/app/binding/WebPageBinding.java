/*
 * Binds the web_page layout: a LinearLayout root holding a header, a WebView, a title, a divider,
 * an included footer, a toolbar, an action row and an action text. inflate creates the tree from
 * the resource, optionally adds it to a parent and passes the root to bind. bind resolves the
 * required children in order, wrapping the footer with FooterBinding.bind, and throws naming the
 * first absent id. downloadButton is looked up separately by the constructor, outside the checked
 * sequence.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView header;

  @NonNull
  public final WebView webView;

  @NonNull
  public final MyTextView titleText;

  @NonNull
  public final View divider;

  /**
   * Holds the FooterBinding for the included view with id footer, so the footer's children are
   * reached through this field.
   */
  @NonNull
  public final FooterBinding includedBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final SuperTextView actionText;

  /** The receipt page's download button (hidden on other pages). */
  @NonNull
  public final SuperTextView downloadButton;

  /**
   * bind supplies the checked views; downloadButton is filled in here from the root instead.
   */
  private WebPageBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView header,
      @NonNull WebView webView, @NonNull MyTextView titleText, @NonNull View divider,
      @NonNull FooterBinding includedBar, @NonNull Toolbar toolbar,
      @NonNull LinearLayout actionLayout, @NonNull SuperTextView actionText) {
    this.rootView = rootView;
    this.header = header;
    this.webView = webView;
    this.titleText = titleText;
    this.divider = divider;
    this.includedBar = includedBar;
    this.toolbar = toolbar;
    this.actionLayout = actionLayout;
    this.actionText = actionText;
    // View.findViewById searches the root and its descendants for download_button. This value
    // never passes through bind's missing-view check.
    this.downloadButton = rootView.findViewById(R.id.download_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // A failed lookup breaks to the throw with id still set, so the first missing view in this
    // order is the one reported.
    missingId: {
      // The header field is bound to title_text and titleText to page_title, so the field names do
      // not match the layout ids.
      id = R.id.title_text;
      SuperTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.page_title;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The footer is checked before toolbar, action_layout and action_text, so an absent footer
      // is reported even if those are also missing.
      id = R.id.footer;
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      FooterBinding binding_includedBar = FooterBinding.bind(includedBar);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.action_text;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; any other root type throws ClassCastException after
      // every lookup has succeeded.
      return new WebPageBinding((LinearLayout) rootView, header, webView, titleText, divider,
          binding_includedBar, toolbar, actionLayout, actionText);
    }
    // Reached only by a break. The numeric id becomes its package:type/name string in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
