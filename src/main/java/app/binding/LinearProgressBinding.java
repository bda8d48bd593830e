/*
 * Gives typed access to the views of the linear_progress layout, among them text views, row
 * layouts, an image, a progress bar and one included layout. inflate creates the tree from the
 * resource, optionally adds it to a parent and passes the root to bind. bind resolves each
 * required child in a fixed order, throwing for the first absent id. The view found under
 * action_buttons is wrapped by ToolbarSearchBinding.bind and stored as includedFooter. All fields
 * are final and assigned once by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class LinearProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView headerText;

  @NonNull
  public final SuperTextView subtitleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final SuperTextView nameText;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SuperTextView statusText;

  /**
   * Holds the ToolbarSearchBinding built over the view with id action_buttons, not the raw view.
   * Its children are reached through this binding's own fields.
   */
  @NonNull
  public final ToolbarSearchBinding includedFooter;

  @NonNull
  public final TextView countText;

  /**
   * Only bind calls this, after every argument was found non-null, so the fields never start out
   * null.
   */
  private LinearProgressBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView headerText,
      @NonNull SuperTextView subtitleText, @NonNull LinearLayout contentLayout,
      @NonNull ImageView avatarImage, @NonNull SuperTextView nameText,
      @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo, @NonNull ProgressBar progressBar,
      @NonNull SuperTextView statusText, @NonNull ToolbarSearchBinding includedFooter,
      @NonNull TextView countText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.includedFooter = includedFooter;
    this.countText = countText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.linear_progress, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null and a
    // NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearProgressBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // The labeled block sends any failed lookup to the throw after it, with id holding the last id
    // tried. So the order of the lookups decides which missing view gets reported.
    missingId: {
      // The headerText field is bound to the label id, so look for label in the layout, not
      // header.
      id = R.id.label;
      SuperTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      SuperTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      SuperTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.row_one;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.row_two;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_text;
      SuperTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The included view must be present before it is wrapped. If it is absent, the break fires
      // and the message names action_buttons.
      id = R.id.action_buttons;
      View includedFooter = ViewBindings.findChildViewById(rootView, id);
      if (includedFooter == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_includedFooter = ToolbarSearchBinding.bind(includedFooter);

      // count_text is checked after the include. If both are missing, the error names
      // action_buttons, not count_text.
      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so the layout's root element must be one, or
      // ClassCastException is thrown here.
      return new LinearProgressBinding((LinearLayout) rootView, headerText, subtitleText,
          contentLayout, avatarImage, nameText, rowOne, rowTwo, progressBar, statusText,
          binding_includedFooter, countText);
    }
    // getResourceName converts the failing numeric id into its package:type/name string, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
