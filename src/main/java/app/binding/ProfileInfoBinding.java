/*
 * Binds a RelativeLayout-rooted layout of three LinearLayout rows, two labels, three value
 * TextViews, a separator view and a footer, all required. inflate creates the tree and hands it to
 * bind, which checks ten children one after another. The first absent child stops the checks and
 * its resource name goes into a NullPointerException; otherwise the private constructor stores
 * them all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;

public final class ProfileInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView value1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  /**
   * Typed as plain View, so any view type under t7 is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView footer;

  /**
   * Parameters follow bind's lookup order, which is also the field order, so each argument lands
   * in the field of the same name.
   */
  private ProfileInfoBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout row1,
      @NonNull TextView label1, @NonNull TextView value1, @NonNull LinearLayout row2,
      @NonNull LinearLayout row3, @NonNull TextView label2, @NonNull TextView value2,
      @NonNull TextView value3, @NonNull View separator, @NonNull TextView footer) {
    this.rootView = rootView;
    this.row1 = row1;
    this.label1 = label1;
    this.value1 = value1;
    this.row2 = row2;
    this.row3 = row3;
    this.label2 = label2;
    this.value2 = value2;
    this.value3 = value3;
    this.separator = separator;
    this.footer = footer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root: null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.i0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileInfoBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // Ten lookups in order: row1, label1, value1, row2, row3, label2, value2, value3, separator,
      // footer. Since id is reassigned before each lookup, after a break it names the one that
      // failed; for example, with value1 under D0 missing, D0's name is reported even if later
      // views are also absent.
      id = R.id.z;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.T;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.D0;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.q4;
      LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.r4;
      LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.t4;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.W4;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.X4;
      TextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      id = R.id.t7;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.u8;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, after all ten
      // lookups succeed.
      return new ProfileInfoBinding((RelativeLayout) rootView, row1, label1, value1, row2, row3,
          label2, value2, value3, separator, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
