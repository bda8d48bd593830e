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
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.OperationHolder;

/** View binding of layout record_item (written from what its callers read). */
public final class RecordItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout itemBackground;

  @NonNull
  public final TextView fromLabel;

  @NonNull
  public final TextView fromNumberText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final OperationHolder contentHolder;

  @NonNull
  public final SuperTextView secondaryButton;

  private RecordItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout itemBackground, @NonNull TextView fromLabel, @NonNull TextView fromNumberText, @NonNull TextView timeText, @NonNull TextView durationText, @NonNull OperationHolder contentHolder, @NonNull SuperTextView secondaryButton) {
    this.rootView = rootView;
    this.itemBackground = itemBackground;
    this.fromLabel = fromLabel;
    this.fromNumberText = fromNumberText;
    this.timeText = timeText;
    this.durationText = durationText;
    this.contentHolder = contentHolder;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_background;
      LinearLayout itemBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemBackground == null) {
        break missingId;
      }

      id = R.id.from_label;
      TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
      if (fromLabel == null) {
        break missingId;
      }

      id = R.id.from_number_text;
      TextView fromNumberText = ViewBindings.findChildViewById(rootView, id);
      if (fromNumberText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.content_holder;
      OperationHolder contentHolder = ViewBindings.findChildViewById(rootView, id);
      if (contentHolder == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      SuperTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      return new RecordItemBinding((RelativeLayout) rootView, itemBackground, fromLabel, fromNumberText, timeText, durationText, contentHolder, secondaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
