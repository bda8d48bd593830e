package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout country_code_item (written from what its callers read). */
public final class CountryCodeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SuperTextView codeItem;

  @NonNull
  public final SuperTextView itemText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final RecyclerView recyclerView;

  private CountryCodeItemBinding(@NonNull RelativeLayout rootView, @NonNull SuperTextView codeItem, @NonNull SuperTextView itemText, @NonNull RecyclerView itemList, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.codeItem = codeItem;
    this.itemText = itemText;
    this.itemList = itemList;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCodeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_code_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.code_item;
      SuperTextView codeItem = ViewBindings.findChildViewById(rootView, id);
      if (codeItem == null) {
        break missingId;
      }

      id = R.id.item_text;
      SuperTextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new CountryCodeItemBinding((RelativeLayout) rootView, codeItem, itemText, itemList, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
