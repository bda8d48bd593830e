/*
 * Builds the app's main screen as a five-tab fragment host and starts a Tapjoy placement request.
 * onCreate sets the layout, then setupTabs turns each index of three parallel arrays (fragment
 * class, icon, title) into one tab. A "showSetting" extra switches to the fifth tab, both at
 * creation and in onNewIntent when the activity is relaunched. createTabView keeps references to
 * the fifth tab's views so setBadgeText can attach a badge to its icon. The Tapjoy listener
 * callbacks do nothing.
 */
package com.normerio.wetext.ui.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.normerio.R;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.left.AcountinformationActivity;
import com.normerio.wetext.ui.left.CallLeftFragment;
import com.normerio.wetext.ui.left.LeftFragment;
import com.normerio.wetext.ui.message.RecentsFragment;
import com.normerio.wetext.ui.contacts.ContactsFragment;
import com.normerio.wetext.util.BadgeView;

public class MainTabActivity extends MyFragmentActivity implements TJPlacementListener {
    private FragmentTabHost tabHost;
    private LayoutInflater inflater;
    /**
     * The three arrays are parallel: index i gives tab i its fragment class, icon and title, so
     * they must keep the same length and order. setupTabs loops up to tabClasses.length and
     * indexes the other two arrays with the same i.
     */
    private Class[] tabClasses=new Class[]{
            ActiveCallHolder.class,
            RecentsFragment.class,
            ContactsFragment.class,
            CallLeftFragment.class,
            LeftFragment.class
    };
    private int[] tabIcons = new int[]{
            R.drawable.dialertab_select,
            R.drawable.recentstab_select,
            R.drawable.contactstab_select,
            R.drawable.storetab_select,
            R.drawable.profiletab_select
    };
    /**
     * Resolved from the application object when the field is initialized, so MyApplication.app
     * must already be set when this activity is constructed; each title also serves as its tab's
     * tag.
     */
    private String[] tabTitles = new String[]{
            MyApplication.app.getString(R.string.str_keypad),
            MyApplication.app.getString(R.string.str_recents),
            MyApplication.app.getString(R.string.str_contacts),
            MyApplication.app.getString(R.string.str_store),
            MyApplication.app.getString(R.string.str_profile)
    };
    private TJPlacement placement;


    /**
     * These refer only to the views of the tab at index 4, captured in createTabView; setBadgeText
     * anchors its badge on tabIconView.
     */
    private ImageView tabIconView=null;
    BadgeView badgeView=null;
    View tabView=null;
    TextView tabTitleView=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_layout);
        setupTabs();
        Intent intent=getIntent();
        boolean showSetting=intent.getBooleanExtra("showSetting",false);
        // Index 4 is the fifth tab, LeftFragment, titled with str_profile.
        if(showSetting)
            tabHost.setCurrentTab(4);

        initTapjoy();
    }

    private void initTapjoy(){
        Tapjoy.setActivity(this);
        // The placement object is always created, but content is requested only if Tapjoy is
        // already connected; otherwise no request is made here.
        placement = Tapjoy.getPlacement("PingMeAppAndroid", this);

        if (Tapjoy.isConnected()) {
            placement.requestContent();
        }
    }

    public void onRequestSuccess(TJPlacement placement) {
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
    }

    public void onContentReady(TJPlacement placement) {
    }

    /**
     * Invoked upon display of Tapjoy content.
     */
    public void onContentShow(TJPlacement placement) {
    }

    /**
     * Invoked upon dismissal of Tapjoy content.
     */
    public void onContentDismiss(TJPlacement placement) {

    }

    /**
     * Invoked upon click of Tapjoy content.
     */
    public void onClick(TJPlacement placement) {

    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }

    private void setupTabs() {
        inflater = LayoutInflater.from(this);
        tabHost=(FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; tab fragments are placed in the realtabcontent
        // container.
        tabHost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);

        int count=tabClasses.length;
        for(int i=0;i<count;i++){
            TabHost.TabSpec tabSpec=tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabClasses[i], null);
            // Child i of the tab widget exists only after addTab for index i, so its background is
            // set inside the loop, after the add.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
        }
    }
    private View createTabView(int index) {
        View view = inflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView=(ImageView)view.findViewById(R.id.imageview);
        imageView.setImageResource(tabIcons[index]);

        TextView tv=(TextView)view.findViewById(R.id.textview);
        tv.setText(tabTitles[index]);

        // Only the fifth tab's views are kept, so the badge can later be drawn on that tab's icon.
        if(index==4){
            tabView=view;
            tabIconView=imageView;
            tabTitleView=tv;
        }

        return view;
    }

    /**
     * An empty string hides the badge and any other text shows it. The badge is created on the
     * first call and anchored on tabIconView, which is set only after setupTabs has run in
     * onCreate.
     */
    public void setBadgeText(String text){
        if(badgeView==null){
            badgeView=new BadgeView(this,tabIconView);
        }
        if(text.equals("")){
            badgeView.hide();
        }
        else{
            badgeView.setText(text);
            badgeView.setBadgePosition(5);
            badgeView.show();
        }
    }

    @Override
    public void onContactsUpdated() {
        // Overrides the base-class hook by switching to index 3, the CallLeftFragment tab titled
        // str_store.
        tabHost.setCurrentTab(3);
    }

    @Override
    public void onLoginRequired(){
        Intent intent=new Intent(this,AcountinformationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // setIntent runs first so that the getIntent calls below read the new intent's extras
        // rather than those of the launch intent.
        setIntent(intent);
        super.onNewIntent(intent);
        boolean needReloadLeft=this.getIntent().getBooleanExtra("needReloadLeft",false);
        if(needReloadLeft){
            // Resetting the shared timestamp to 0 lets the next onResume in MyFragmentActivity run
            // its status fetch without waiting out the ten-minute throttle.
            MyFragmentActivity.lastUpgradeCheck=0;
            tabHost.setCurrentTab(0);
        }
        // When both extras are set, this check runs last, so the fifth tab wins over tab 0.
        boolean showSetting=this.getIntent().getBooleanExtra("showSetting",false);
        if(showSetting)
            tabHost.setCurrentTab(4);
    }
}
