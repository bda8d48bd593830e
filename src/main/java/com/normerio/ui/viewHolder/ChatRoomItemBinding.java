package com.normerio.ui.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;
import com.wang.avi.AVLoadingIndicatorView;

/** View binding of layout chat_room_item (written from what its callers read). */
public final class ChatRoomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView friendTime;

  @NonNull
  public final AVLoadingIndicatorView friendBubble;

  @NonNull
  public final TextView friendText;

  @NonNull
  public final LinearLayout friendTextView;

  @NonNull
  public final LinearLayout friendImageList;

  @NonNull
  public final LinearLayout friendVoiceList;

  @NonNull
  public final LinearLayout friendUnknownList;

  @NonNull
  public final LinearLayout myselfRoot;

  @NonNull
  public final TextView myselfTime;

  @NonNull
  public final AVLoadingIndicatorView myself;

  @NonNull
  public final AVLoadingIndicatorView myselfStatus;

  @NonNull
  public final ImageView myselfSendFail;

  @NonNull
  public final TextView myselfText;

  @NonNull
  public final LinearLayout myselfImageList;

  @NonNull
  public final LinearLayout myselfVoiceList;

  @NonNull
  public final LinearLayout myselfUnknownList;

  private ChatRoomItemBinding(@NonNull LinearLayout rootView, @NonNull TextView friendTime, @NonNull AVLoadingIndicatorView friendBubble, @NonNull TextView friendText, @NonNull LinearLayout friendTextView, @NonNull LinearLayout friendImageList, @NonNull LinearLayout friendVoiceList, @NonNull LinearLayout friendUnknownList, @NonNull LinearLayout myselfRoot, @NonNull TextView myselfTime, @NonNull AVLoadingIndicatorView myself, @NonNull AVLoadingIndicatorView myselfStatus, @NonNull ImageView myselfSendFail, @NonNull TextView myselfText, @NonNull LinearLayout myselfImageList, @NonNull LinearLayout myselfVoiceList, @NonNull LinearLayout myselfUnknownList) {
    this.rootView = rootView;
    this.friendTime = friendTime;
    this.friendBubble = friendBubble;
    this.friendText = friendText;
    this.friendTextView = friendTextView;
    this.friendImageList = friendImageList;
    this.friendVoiceList = friendVoiceList;
    this.friendUnknownList = friendUnknownList;
    this.myselfRoot = myselfRoot;
    this.myselfTime = myselfTime;
    this.myself = myself;
    this.myselfStatus = myselfStatus;
    this.myselfSendFail = myselfSendFail;
    this.myselfText = myselfText;
    this.myselfImageList = myselfImageList;
    this.myselfVoiceList = myselfVoiceList;
    this.myselfUnknownList = myselfUnknownList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_room_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRoomItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.friend_time;
      TextView friendTime = ViewBindings.findChildViewById(rootView, id);
      if (friendTime == null) {
        break missingId;
      }

      id = R.id.friend_bubble;
      AVLoadingIndicatorView friendBubble = ViewBindings.findChildViewById(rootView, id);
      if (friendBubble == null) {
        break missingId;
      }

      id = R.id.friend_text;
      TextView friendText = ViewBindings.findChildViewById(rootView, id);
      if (friendText == null) {
        break missingId;
      }

      id = R.id.friend_text_view;
      LinearLayout friendTextView = ViewBindings.findChildViewById(rootView, id);
      if (friendTextView == null) {
        break missingId;
      }

      id = R.id.friend_image_list;
      LinearLayout friendImageList = ViewBindings.findChildViewById(rootView, id);
      if (friendImageList == null) {
        break missingId;
      }

      id = R.id.friend_voice_list;
      LinearLayout friendVoiceList = ViewBindings.findChildViewById(rootView, id);
      if (friendVoiceList == null) {
        break missingId;
      }

      id = R.id.friend_unknown_list;
      LinearLayout friendUnknownList = ViewBindings.findChildViewById(rootView, id);
      if (friendUnknownList == null) {
        break missingId;
      }

      id = R.id.myself_root;
      LinearLayout myselfRoot = ViewBindings.findChildViewById(rootView, id);
      if (myselfRoot == null) {
        break missingId;
      }

      id = R.id.myself_time;
      TextView myselfTime = ViewBindings.findChildViewById(rootView, id);
      if (myselfTime == null) {
        break missingId;
      }

      id = R.id.myself;
      AVLoadingIndicatorView myself = ViewBindings.findChildViewById(rootView, id);
      if (myself == null) {
        break missingId;
      }

      id = R.id.myself_status;
      AVLoadingIndicatorView myselfStatus = ViewBindings.findChildViewById(rootView, id);
      if (myselfStatus == null) {
        break missingId;
      }

      id = R.id.myself_send_fail;
      ImageView myselfSendFail = ViewBindings.findChildViewById(rootView, id);
      if (myselfSendFail == null) {
        break missingId;
      }

      id = R.id.myself_text;
      TextView myselfText = ViewBindings.findChildViewById(rootView, id);
      if (myselfText == null) {
        break missingId;
      }

      id = R.id.myself_image_list;
      LinearLayout myselfImageList = ViewBindings.findChildViewById(rootView, id);
      if (myselfImageList == null) {
        break missingId;
      }

      id = R.id.myself_voice_list;
      LinearLayout myselfVoiceList = ViewBindings.findChildViewById(rootView, id);
      if (myselfVoiceList == null) {
        break missingId;
      }

      id = R.id.myself_unknown_list;
      LinearLayout myselfUnknownList = ViewBindings.findChildViewById(rootView, id);
      if (myselfUnknownList == null) {
        break missingId;
      }

      return new ChatRoomItemBinding((LinearLayout) rootView, friendTime, friendBubble, friendText, friendTextView, friendImageList, friendVoiceList, friendUnknownList, myselfRoot, myselfTime, myself, myselfStatus, myselfSendFail, myselfText, myselfImageList, myselfVoiceList, myselfUnknownList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
