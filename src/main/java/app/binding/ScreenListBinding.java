/*
 * Binds a screen whose root is a LinearLayout, holding a header row, a RelativeLayout content
 * area, a MyRecyclerView list, a MyTextView and two included sections wrapped in SearchBarBinding
 * and ToolbarSearchBinding. inflate builds the tree and calls bind. bind looks up each required
 * view in order, binds each included section as soon as its view is found, and throws naming the
 * first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;

public final class ScreenListBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so this binding cannot wrap a root of another layout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final RelativeLayout contentArea;

  @NonNull
  public final MyRecyclerView list;

  @NonNull
  public final SearchBarBinding header;

  @NonNull
  public final ToolbarSearchBinding toolbarSection;

  @NonNull
  public final MyTextView emptyText;

  private ScreenListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerRow,
      @NonNull RelativeLayout contentArea, @NonNull MyRecyclerView list,
      @NonNull SearchBarBinding header, @NonNull ToolbarSearchBinding toolbarSection,
      @NonNull MyTextView emptyText) {
    this.rootView = rootView;
    this.headerRow = headerRow;
    this.contentArea = contentArea;
    this.list = list;
    this.header = header;
    this.toolbarSection = toolbarSection;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.w, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.r;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.J;
      RelativeLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.V6;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The child binding is built as soon as the header view is found, so its failure surfaces
      // before E8 and l9 are checked.
      SearchBarBinding headerBinding = SearchBarBinding.bind(header);

      id = R.id.E8;
      View toolbarSection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSection == null) {
        break missingId;
      }
      // Same pattern for the section under E8, bound through ToolbarSearchBinding, which in turn
      // requires its own children under y, R2, s4, G7 and A8.
      ToolbarSearchBinding toolbarSectionBinding = ToolbarSearchBinding.bind(toolbarSection);

      id = R.id.l9;
      MyTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root cast happens only here, after every child is found; a root that is not a
      // LinearLayout then throws ClassCastException.
      return new ScreenListBinding((LinearLayout) rootView, headerRow, contentArea, list,
          headerBinding, toolbarSectionBinding, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
