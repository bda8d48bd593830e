package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.OperationHolder3;

/** View binding of layout activity_message (written from what its callers read). */
public final class ActivityMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final OperationHolder3 menuButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final SuperTextView noticeBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SuperTextView sendByPhone;

  @NonNull
  public final SuperTextView sendByVirtualNumber;

  private ActivityMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout menuLayout, @NonNull OperationHolder3 menuButton, @NonNull EditText searchEdit, @NonNull SuperTextView noticeBar, @NonNull RecyclerView recyclerView, @NonNull SuperTextView sendByPhone, @NonNull SuperTextView sendByVirtualNumber) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.menuButton = menuButton;
    this.searchEdit = searchEdit;
    this.noticeBar = noticeBar;
    this.recyclerView = recyclerView;
    this.sendByPhone = sendByPhone;
    this.sendByVirtualNumber = sendByVirtualNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menu_layout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.menu_button;
      OperationHolder3 menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.notice_bar;
      SuperTextView noticeBar = ViewBindings.findChildViewById(rootView, id);
      if (noticeBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send_by_phone;
      SuperTextView sendByPhone = ViewBindings.findChildViewById(rootView, id);
      if (sendByPhone == null) {
        break missingId;
      }

      id = R.id.send_by_virtual_number;
      SuperTextView sendByVirtualNumber = ViewBindings.findChildViewById(rootView, id);
      if (sendByVirtualNumber == null) {
        break missingId;
      }

      return new ActivityMessageBinding((LinearLayout) rootView, menuLayout, menuButton, searchEdit, noticeBar, recyclerView, sendByPhone, sendByVirtualNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
