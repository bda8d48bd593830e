package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.NoScrollViewPager;

/** View binding of layout u (written from what its callers read). */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NoScrollViewPager mainPager;

  @NonNull
  public final TabLayout mainTabs;

  @NonNull
  public final TextView numberTab;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final SuperTextView rechargeEntry;

  @NonNull
  public final SuperTextView buyPlanEntry;

  @NonNull
  public final SuperTextView esimEntry;

  @NonNull
  public final SuperTextView callEntry;

  @NonNull
  public final SuperTextView virtualNumberEntry;

  @NonNull
  public final SuperTextView logoutAction;

  @NonNull
  public final SuperTextView manageDevicesEntry;

  @NonNull
  public final SuperTextView presenterAction;

  @NonNull
  public final SuperTextView inviteCodeEntry;

  @NonNull
  public final SuperTextView inviteFriendEntry;

  @NonNull
  public final SuperTextView registerButton;

  @NonNull
  public final SuperTextView webHelpEntry;

  @NonNull
  public final SuperTextView identityEntry;

  @NonNull
  public final RelativeLayout esimOverlay;

  @NonNull
  public final ImageView esimCloseButton;

  @NonNull
  public final RelativeLayout introOverlay;

  @NonNull
  public final ImageView introCloseButton;

  private MainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull NoScrollViewPager mainPager, @NonNull TabLayout mainTabs, @NonNull TextView numberTab, @NonNull TextView balanceText, @NonNull SuperTextView rechargeEntry, @NonNull SuperTextView buyPlanEntry, @NonNull SuperTextView esimEntry, @NonNull SuperTextView callEntry, @NonNull SuperTextView virtualNumberEntry, @NonNull SuperTextView logoutAction, @NonNull SuperTextView manageDevicesEntry, @NonNull SuperTextView presenterAction, @NonNull SuperTextView inviteCodeEntry, @NonNull SuperTextView inviteFriendEntry, @NonNull SuperTextView registerButton, @NonNull SuperTextView webHelpEntry, @NonNull SuperTextView identityEntry, @NonNull RelativeLayout esimOverlay, @NonNull ImageView esimCloseButton, @NonNull RelativeLayout introOverlay, @NonNull ImageView introCloseButton) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainPager = mainPager;
    this.mainTabs = mainTabs;
    this.numberTab = numberTab;
    this.balanceText = balanceText;
    this.rechargeEntry = rechargeEntry;
    this.buyPlanEntry = buyPlanEntry;
    this.esimEntry = esimEntry;
    this.callEntry = callEntry;
    this.virtualNumberEntry = virtualNumberEntry;
    this.logoutAction = logoutAction;
    this.manageDevicesEntry = manageDevicesEntry;
    this.presenterAction = presenterAction;
    this.inviteCodeEntry = inviteCodeEntry;
    this.inviteFriendEntry = inviteFriendEntry;
    this.registerButton = registerButton;
    this.webHelpEntry = webHelpEntry;
    this.identityEntry = identityEntry;
    this.esimOverlay = esimOverlay;
    this.esimCloseButton = esimCloseButton;
    this.introOverlay = introOverlay;
    this.introCloseButton = introCloseButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_pager;
      NoScrollViewPager mainPager = ViewBindings.findChildViewById(rootView, id);
      if (mainPager == null) {
        break missingId;
      }

      id = R.id.main_tabs;
      TabLayout mainTabs = ViewBindings.findChildViewById(rootView, id);
      if (mainTabs == null) {
        break missingId;
      }

      id = R.id.main_number;
      TextView numberTab = ViewBindings.findChildViewById(rootView, id);
      if (numberTab == null) {
        break missingId;
      }

      id = R.id.main_balance;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.main_recharge;
      SuperTextView rechargeEntry = ViewBindings.findChildViewById(rootView, id);
      if (rechargeEntry == null) {
        break missingId;
      }

      id = R.id.main_buy_plan;
      SuperTextView buyPlanEntry = ViewBindings.findChildViewById(rootView, id);
      if (buyPlanEntry == null) {
        break missingId;
      }

      id = R.id.main_esim;
      SuperTextView esimEntry = ViewBindings.findChildViewById(rootView, id);
      if (esimEntry == null) {
        break missingId;
      }

      id = R.id.main_call;
      SuperTextView callEntry = ViewBindings.findChildViewById(rootView, id);
      if (callEntry == null) {
        break missingId;
      }

      id = R.id.main_f;
      SuperTextView virtualNumberEntry = ViewBindings.findChildViewById(rootView, id);
      if (virtualNumberEntry == null) {
        break missingId;
      }

      id = R.id.main_logout;
      SuperTextView logoutAction = ViewBindings.findChildViewById(rootView, id);
      if (logoutAction == null) {
        break missingId;
      }

      id = R.id.main_devices;
      SuperTextView manageDevicesEntry = ViewBindings.findChildViewById(rootView, id);
      if (manageDevicesEntry == null) {
        break missingId;
      }

      id = R.id.main_action;
      SuperTextView presenterAction = ViewBindings.findChildViewById(rootView, id);
      if (presenterAction == null) {
        break missingId;
      }

      id = R.id.main_invite_code;
      SuperTextView inviteCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeEntry == null) {
        break missingId;
      }

      id = R.id.main_invite;
      SuperTextView inviteFriendEntry = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendEntry == null) {
        break missingId;
      }

      id = R.id.main_p;
      SuperTextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.main_help;
      SuperTextView webHelpEntry = ViewBindings.findChildViewById(rootView, id);
      if (webHelpEntry == null) {
        break missingId;
      }

      id = R.id.main_identity;
      SuperTextView identityEntry = ViewBindings.findChildViewById(rootView, id);
      if (identityEntry == null) {
        break missingId;
      }

      id = R.id.main_esim_overlay;
      RelativeLayout esimOverlay = ViewBindings.findChildViewById(rootView, id);
      if (esimOverlay == null) {
        break missingId;
      }

      id = R.id.main_esim_close;
      ImageView esimCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (esimCloseButton == null) {
        break missingId;
      }

      id = R.id.main_intro;
      RelativeLayout introOverlay = ViewBindings.findChildViewById(rootView, id);
      if (introOverlay == null) {
        break missingId;
      }

      id = R.id.main_intro_close;
      ImageView introCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (introCloseButton == null) {
        break missingId;
      }

      return new MainBinding((DrawerLayout) rootView, drawerLayout, mainPager, mainTabs, numberTab, balanceText, rechargeEntry, buyPlanEntry, esimEntry, callEntry, virtualNumberEntry, logoutAction, manageDevicesEntry, presenterAction, inviteCodeEntry, inviteFriendEntry, registerButton, webHelpEntry, identityEntry, esimOverlay, esimCloseButton, introOverlay, introCloseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
