/*
 * Binds a RelativeLayout-rooted screen with header and footer rows, a title SuperTextView, a
 * MyRecyclerView, a bottom action and two included sections. Each section gets its own child
 * binding: SearchBarBinding for the view under V6 and ToolbarSearchBinding for the one under E8.
 * inflate creates the tree and calls bind, which finds every required view in order and throws on
 * the first absent one. The constructor then adds one unchecked findViewById lookup for
 * changePlan.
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

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;

public final class MainListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final SuperTextView titleText;

  @NonNull
  public final MyRecyclerView list;

  @NonNull
  public final SearchBarBinding header;

  @NonNull
  public final LinearLayout footerRow;

  /**
   * Child binding for the included section under E8; the constructor stores its toolbarSection
   * parameter here.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final SuperTextView bottomAction;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView changePlan;

  private MainListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout headerRow,
      @NonNull SuperTextView titleText, @NonNull MyRecyclerView list,
      @NonNull SearchBarBinding header, @NonNull LinearLayout footerRow,
      @NonNull ToolbarSearchBinding toolbarSection, @NonNull SuperTextView bottomAction) {
    this.rootView = rootView;
    this.headerRow = headerRow;
    this.titleText = titleText;
    this.list = list;
    this.header = header;
    this.footerRow = footerRow;
    this.toolbarMainTitleBar = toolbarSection;
    this.bottomAction = bottomAction;
    // findViewById searches the root and its descendants and returns null when no view has the id;
    // bind does not require this view, so changePlan may be null.
    this.changePlan = rootView.findViewById(R.id.change_plan);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.J;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.W;
      SuperTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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
      // Each nested bind runs right after its view is found, so an exception from the child
      // binding reaches the caller before later ids such as q8 or E8 are checked.
      SearchBarBinding headerBinding = SearchBarBinding.bind(header);

      id = R.id.q8;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.E8;
      View toolbarSection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSection == null) {
        break missingId;
      }
      ToolbarSearchBinding toolbarSectionBinding = ToolbarSearchBinding.bind(toolbarSection);

      id = R.id.l9;
      SuperTextView bottomAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomAction == null) {
        break missingId;
      }

      return new MainListBinding((RelativeLayout) rootView, headerRow, titleText, list,
          headerBinding, footerRow, toolbarSectionBinding, bottomAction);
    }
    // id is the first absent id in lookup order: with J present and W missing, the message carries
    // W's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
