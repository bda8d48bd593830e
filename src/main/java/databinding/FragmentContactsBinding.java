package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.ToolbarSearchBinding;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.BarIndexView;

/** View binding of layout fragment_contacts (written from what its callers read). */
public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final LinearLayout accountBar;

  @NonNull
  public final TextView accountSelector;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView localTab;

  @NonNull
  public final View localTabIndicator;

  @NonNull
  public final TextView cloudTab;

  @NonNull
  public final View cloudTabIndicator;

  @NonNull
  public final RelativeLayout localContactsLayout;

  @NonNull
  public final RecyclerView localRecyclerView;

  @NonNull
  public final BarIndexView localIndexBar;

  @NonNull
  public final TextView localHelpText;

  @NonNull
  public final RelativeLayout cloudContactsLayout;

  @NonNull
  public final RelativeLayout cloudListLayout;

  @NonNull
  public final RecyclerView cloudRecyclerView;

  @NonNull
  public final BarIndexView cloudIndexBar;

  @NonNull
  public final LinearLayout cloudEmptyLayout;

  @NonNull
  public final TextView cloudHelpText;

  @NonNull
  public final SuperTextView uploadButton;

  @NonNull
  public final LinearLayout importContactsLayout;

  @NonNull
  public final SuperTextView importContactsButton;

  @NonNull
  public final SuperTextView addContactButton;

  @NonNull
  public final View menuOverlay;

  @NonNull
  public final LinearLayout importMenuLayout;

  @NonNull
  public final TextView addContactMenuItem;

  @NonNull
  public final TextView uploadMenuItem;

  @NonNull
  public final TextView menuCancelButton;

  private FragmentContactsBinding(@NonNull RelativeLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull LinearLayout accountBar, @NonNull TextView accountSelector, @NonNull ImageView moreButton, @NonNull EditText searchEdit, @NonNull TextView localTab, @NonNull View localTabIndicator, @NonNull TextView cloudTab, @NonNull View cloudTabIndicator, @NonNull RelativeLayout localContactsLayout, @NonNull RecyclerView localRecyclerView, @NonNull BarIndexView localIndexBar, @NonNull TextView localHelpText, @NonNull RelativeLayout cloudContactsLayout, @NonNull RelativeLayout cloudListLayout, @NonNull RecyclerView cloudRecyclerView, @NonNull BarIndexView cloudIndexBar, @NonNull LinearLayout cloudEmptyLayout, @NonNull TextView cloudHelpText, @NonNull SuperTextView uploadButton, @NonNull LinearLayout importContactsLayout, @NonNull SuperTextView importContactsButton, @NonNull SuperTextView addContactButton, @NonNull View menuOverlay, @NonNull LinearLayout importMenuLayout, @NonNull TextView addContactMenuItem, @NonNull TextView uploadMenuItem, @NonNull TextView menuCancelButton) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.accountBar = accountBar;
    this.accountSelector = accountSelector;
    this.moreButton = moreButton;
    this.searchEdit = searchEdit;
    this.localTab = localTab;
    this.localTabIndicator = localTabIndicator;
    this.cloudTab = cloudTab;
    this.cloudTabIndicator = cloudTabIndicator;
    this.localContactsLayout = localContactsLayout;
    this.localRecyclerView = localRecyclerView;
    this.localIndexBar = localIndexBar;
    this.localHelpText = localHelpText;
    this.cloudContactsLayout = cloudContactsLayout;
    this.cloudListLayout = cloudListLayout;
    this.cloudRecyclerView = cloudRecyclerView;
    this.cloudIndexBar = cloudIndexBar;
    this.cloudEmptyLayout = cloudEmptyLayout;
    this.cloudHelpText = cloudHelpText;
    this.uploadButton = uploadButton;
    this.importContactsLayout = importContactsLayout;
    this.importContactsButton = importContactsButton;
    this.addContactButton = addContactButton;
    this.menuOverlay = menuOverlay;
    this.importMenuLayout = importMenuLayout;
    this.addContactMenuItem = addContactMenuItem;
    this.uploadMenuItem = uploadMenuItem;
    this.menuCancelButton = menuCancelButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.account_bar;
      LinearLayout accountBar = ViewBindings.findChildViewById(rootView, id);
      if (accountBar == null) {
        break missingId;
      }

      id = R.id.account_selector;
      TextView accountSelector = ViewBindings.findChildViewById(rootView, id);
      if (accountSelector == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.local_tab;
      TextView localTab = ViewBindings.findChildViewById(rootView, id);
      if (localTab == null) {
        break missingId;
      }

      id = R.id.local_tab_indicator;
      View localTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (localTabIndicator == null) {
        break missingId;
      }

      id = R.id.cloud_tab;
      TextView cloudTab = ViewBindings.findChildViewById(rootView, id);
      if (cloudTab == null) {
        break missingId;
      }

      id = R.id.cloud_tab_indicator;
      View cloudTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cloudTabIndicator == null) {
        break missingId;
      }

      id = R.id.local_contacts_layout;
      RelativeLayout localContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (localContactsLayout == null) {
        break missingId;
      }

      id = R.id.local_recycler_view;
      RecyclerView localRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (localRecyclerView == null) {
        break missingId;
      }

      id = R.id.local_index_bar;
      BarIndexView localIndexBar = ViewBindings.findChildViewById(rootView, id);
      if (localIndexBar == null) {
        break missingId;
      }

      id = R.id.local_help_text;
      TextView localHelpText = ViewBindings.findChildViewById(rootView, id);
      if (localHelpText == null) {
        break missingId;
      }

      id = R.id.cloud_contacts_layout;
      RelativeLayout cloudContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudContactsLayout == null) {
        break missingId;
      }

      id = R.id.cloud_list_layout;
      RelativeLayout cloudListLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudListLayout == null) {
        break missingId;
      }

      id = R.id.cloud_recycler_view;
      RecyclerView cloudRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cloudRecyclerView == null) {
        break missingId;
      }

      id = R.id.cloud_index_bar;
      BarIndexView cloudIndexBar = ViewBindings.findChildViewById(rootView, id);
      if (cloudIndexBar == null) {
        break missingId;
      }

      id = R.id.cloud_empty_layout;
      LinearLayout cloudEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudEmptyLayout == null) {
        break missingId;
      }

      id = R.id.cloud_help_text;
      TextView cloudHelpText = ViewBindings.findChildViewById(rootView, id);
      if (cloudHelpText == null) {
        break missingId;
      }

      id = R.id.upload_button;
      SuperTextView uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.import_contacts_layout;
      LinearLayout importContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (importContactsLayout == null) {
        break missingId;
      }

      id = R.id.import_contacts_button;
      SuperTextView importContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (importContactsButton == null) {
        break missingId;
      }

      id = R.id.add_contact_button;
      SuperTextView addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.menu_overlay;
      View menuOverlay = ViewBindings.findChildViewById(rootView, id);
      if (menuOverlay == null) {
        break missingId;
      }

      id = R.id.import_menu_layout;
      LinearLayout importMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (importMenuLayout == null) {
        break missingId;
      }

      id = R.id.add_contact_menu_item;
      TextView addContactMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (addContactMenuItem == null) {
        break missingId;
      }

      id = R.id.upload_menu_item;
      TextView uploadMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (uploadMenuItem == null) {
        break missingId;
      }

      id = R.id.menu_cancel_button;
      TextView menuCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (menuCancelButton == null) {
        break missingId;
      }

      return new FragmentContactsBinding((RelativeLayout) rootView, binding_toolbarMainTitleBar, accountBar, accountSelector, moreButton, searchEdit, localTab, localTabIndicator, cloudTab, cloudTabIndicator, localContactsLayout, localRecyclerView, localIndexBar, localHelpText, cloudContactsLayout, cloudListLayout, cloudRecyclerView, cloudIndexBar, cloudEmptyLayout, cloudHelpText, uploadButton, importContactsLayout, importContactsButton, addContactButton, menuOverlay, importMenuLayout, addContactMenuItem, uploadMenuItem, menuCancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
