package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.coorchice.library.SuperTextView;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;
import com.normerio.widget.OperationHolder;

/** View binding of layout recent_call_item (written from what its callers read). */
public final class RecentCallItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OperationHolder itemLayout;

  @NonNull
  public final SuperTextView title;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final SuperTextView callType;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView addButton;

  private RecentCallItemBinding(@NonNull RelativeLayout rootView, @NonNull OperationHolder itemLayout, @NonNull SuperTextView title, @NonNull TextView name, @NonNull TextView number, @NonNull SuperTextView callType, @NonNull TextView time, @NonNull TextView duration, @NonNull ImageView addButton) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.title = title;
    this.name = name;
    this.number = number;
    this.callType = callType;
    this.time = time;
    this.duration = duration;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentCallItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentCallItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.recent_call_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentCallItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_layout;
      OperationHolder itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.title;
      SuperTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.call_type;
      SuperTextView callType = ViewBindings.findChildViewById(rootView, id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.add_button;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      return new RecentCallItemBinding((RelativeLayout) rootView, itemLayout, title, name, number, callType, time, duration, addButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
