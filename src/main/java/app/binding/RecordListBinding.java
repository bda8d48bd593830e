package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.coorchice.library.SuperTextView;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;

/** View binding of layout record_list (written from what its callers read). */
public final class RecordListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final TextView titleNumber;

  @NonNull
  public final SuperTextView titleBrief;

  @NonNull
  public final SuperTextView playButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final RecyclerView recyclerView;

  private RecordListBinding(@NonNull LinearLayout rootView, @NonNull TextView titleName, @NonNull TextView titleNumber, @NonNull SuperTextView titleBrief, @NonNull SuperTextView playButton, @NonNull SeekBar seekBar, @NonNull TextView progressText, @NonNull TextView durationText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleName = titleName;
    this.titleNumber = titleNumber;
    this.titleBrief = titleBrief;
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.progressText = progressText;
    this.durationText = durationText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.title_number;
      TextView titleNumber = ViewBindings.findChildViewById(rootView, id);
      if (titleNumber == null) {
        break missingId;
      }

      id = R.id.title_brief;
      SuperTextView titleBrief = ViewBindings.findChildViewById(rootView, id);
      if (titleBrief == null) {
        break missingId;
      }

      id = R.id.play_button;
      SuperTextView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RecordListBinding((LinearLayout) rootView, titleName, titleNumber, titleBrief, playButton, seekBar, progressText, durationText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
