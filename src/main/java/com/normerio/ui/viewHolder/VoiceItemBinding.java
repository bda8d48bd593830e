package com.normerio.ui.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.coorchice.library.SuperTextView;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;
import com.normerio.widget.OperationHolder;
import com.wang.avi.AVLoadingIndicatorView;

/** View binding of layout voice_item (written from what its callers read). */
public final class VoiceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OperationHolder voiceBubble;

  @NonNull
  public final LinearLayout speechLayout;

  @NonNull
  public final TextView speechText;

  @NonNull
  public final SuperTextView speechNotice;

  @NonNull
  public final AVLoadingIndicatorView speechProgress;

  @NonNull
  public final AVLoadingIndicatorView downloadProgress;

  private VoiceItemBinding(@NonNull LinearLayout rootView, @NonNull OperationHolder voiceBubble, @NonNull LinearLayout speechLayout, @NonNull TextView speechText, @NonNull SuperTextView speechNotice, @NonNull AVLoadingIndicatorView speechProgress, @NonNull AVLoadingIndicatorView downloadProgress) {
    this.rootView = rootView;
    this.voiceBubble = voiceBubble;
    this.speechLayout = speechLayout;
    this.speechText = speechText;
    this.speechNotice = speechNotice;
    this.speechProgress = speechProgress;
    this.downloadProgress = downloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.voice_bubble;
      OperationHolder voiceBubble = ViewBindings.findChildViewById(rootView, id);
      if (voiceBubble == null) {
        break missingId;
      }

      id = R.id.speech_layout;
      LinearLayout speechLayout = ViewBindings.findChildViewById(rootView, id);
      if (speechLayout == null) {
        break missingId;
      }

      id = R.id.speech_text;
      TextView speechText = ViewBindings.findChildViewById(rootView, id);
      if (speechText == null) {
        break missingId;
      }

      id = R.id.speech_notice;
      SuperTextView speechNotice = ViewBindings.findChildViewById(rootView, id);
      if (speechNotice == null) {
        break missingId;
      }

      id = R.id.speech_progress;
      AVLoadingIndicatorView speechProgress = ViewBindings.findChildViewById(rootView, id);
      if (speechProgress == null) {
        break missingId;
      }

      id = R.id.download_progress;
      AVLoadingIndicatorView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      return new VoiceItemBinding((LinearLayout) rootView, voiceBubble, speechLayout, speechText, speechNotice, speechProgress, downloadProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
