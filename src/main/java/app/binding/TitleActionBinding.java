/*
 * Wraps an existing RelativeLayout-rooted title bar with a title, a subtitle, an action text and
 * the root itself as the action area. bind is the only way to get an instance, since the
 * constructor is private. bind requires three children by id and throws, naming the first absent
 * one. The constructor also fills contacts and menu through findViewById lookups that are not
 * checked.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class TitleActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MyTextView title;

  @NonNull
  public final MyTextView subtitle;

  /**
   * Holds the root view itself, cast in bind.
   */
  @NonNull
  public final RelativeLayout actionArea;

  @NonNull
  public final MyTextView actionText;

  /** Contacts and menu icons of the title bar. */
  @NonNull
  public final ImageView contacts;

  @NonNull
  public final ImageView menu;

  private TitleActionBinding(@NonNull RelativeLayout rootView, @NonNull MyTextView title,
      @NonNull MyTextView subtitle, @NonNull RelativeLayout actionArea,
      @NonNull MyTextView actionText) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.actionArea = actionArea;
    this.actionText = actionText;
    // findViewById returns null when no view under the root has the id, and bind does not check
    // these two, so contacts or menu can be null.
    this.contacts = rootView.findViewById(R.id.contacts);
    this.menu = rootView.findViewById(R.id.menu);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleActionBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // With H0 present but p4 and A8 both absent, the exception names p4.
      id = R.id.H0;
      MyTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.p4;
      MyTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      RelativeLayout actionArea = (RelativeLayout) rootView;

      id = R.id.A8;
      MyTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new TitleActionBinding((RelativeLayout) rootView, title, subtitle, actionArea,
          actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
