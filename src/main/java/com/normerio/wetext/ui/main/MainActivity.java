/*
 * Main screen built on a SlidingMenu with left, center and right panels, each filled with a
 * fragment in onCreate. Callbacks inherited from MyFragmentActivity swap the fragment in the left
 * frame (contacts updated, settings changed, logout) or in the right frame (login required, splash
 * done). onResume consumes the isForeground and isPaused flags, and onNewIntent reacts to the
 * "showSetting" and "current" extras when the activity is reused.
 */
package com.normerio.wetext.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.normerio.R;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.ui.center.CenterFragment;
import com.normerio.wetext.ui.left.CallLeftFragment;
import com.normerio.wetext.ui.left.LeftFragment;
import com.normerio.wetext.ui.left.SettingFragment;
import com.normerio.wetext.ui.main.view.SlidingMenu;
import com.normerio.wetext.ui.contacts.ContactsFragment;
import com.normerio.wetext.ui.right.LoginFragment;

import org.simple.eventbus.EventBus;

public class MainActivity extends MyFragmentActivity {
    SlidingMenu slidingMenu;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymain);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The left panel's width comes from the left_frame_width dimension, not from the screen
        // size.
        slidingMenu.setAlignScreenWidth((int) getResources().getDimension(R.dimen.left_frame_width));
        slidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
        slidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
        slidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LeftFragment left = new LeftFragment();
        ContactsFragment right = new ContactsFragment();
        CenterFragment center = new CenterFragment();
        transaction.replace(R.id.left_frame, left);
        transaction.replace(R.id.right_frame, right);
        transaction.replace(R.id.center_frame, center);

        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that the change may be lost if the activity is later restored; the fragment
        // swaps below use it for the same reason.
        transaction.commitAllowingStateLoss();
        if (this.getIntent().getBooleanExtra("showSetting", false)) {
            openSettingMenu();
        }
    }

    public void openSettingMenu() {
        slidingMenu.showLeftMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared after use so its refresh runs once per setting: isForeground
        // reloads the left frame with CallLeftFragment, and isPaused, set for example by the email
        // validation screen, puts LeftFragment back through logout.
        if (isForeground) {
            onContactsUpdated();
            isForeground = false;
        }
        if (isPaused) {
            logout();
            isPaused = false;
        }
    }

    public void showSyncToastAndRefresh() {
        // The toast only warns that contacts are still syncing; the right menu opens either way.
        if (AppSession.contactsSyncing) {
            Toast.makeText(MyApplication.app, R.string.contactssync, Toast.LENGTH_SHORT).show();
        }
        slidingMenu.showRightMenu();
    }

    @Override
    public void onContactsUpdated() {
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        CallLeftFragment left = new CallLeftFragment();
        transaction.replace(R.id.left_frame, left);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSettingsChanged() {
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        SettingFragment left = new SettingFragment();
        transaction.replace(R.id.left_frame, left);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoginRequired() {
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        LoginFragment right = new LoginFragment();
        transaction.replace(R.id.right_frame, right);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSplashDone() {
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        ContactsFragment right = new ContactsFragment();
        transaction.replace(R.id.right_frame, right);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void logout() {

        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        LeftFragment left = new LeftFragment();
        transaction.replace(R.id.left_frame, left);

        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because the showSetting check below reads getIntent, which would
        // otherwise return the intent that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);

        String current = intent.getStringExtra("current");
        if (this.getIntent().getBooleanExtra("showSetting", false)) {
            openSettingMenu();
            logout();
        }
        // A missing or empty "current" falls back to "call".
        if (current == null || current.equals("")) {
            current = "call";
        }
        if (current.equals("call")) {
            slidingMenu.showCenterView("call");
            EventBus.getDefault().post(new BalanceChangeEvent(),
                    "com.normerio.wetext.centerFragment_showCall");
        }
        // "message" shows the same center view as "call" but posts the showMessage tag instead of
        // showCall; the BalanceChangeEvent object only serves as the payload for the tag.
        if (current.equals("message")) {
            slidingMenu.showCenterView("call");
            EventBus.getDefault().post(new BalanceChangeEvent(),
                    "com.normerio.wetext.centerFragment_showMessage");

        }
        if (current.equals("left")) {
        }
        if (current.equals("right")) {
        }
        if (current.equals("setting")) {

        }
    }
}
