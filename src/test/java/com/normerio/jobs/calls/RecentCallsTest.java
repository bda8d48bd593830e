package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import viewbinding.AddContactBinding;
import app.binding.RecentCallItemBinding;
import com.normerio.App;
import com.normerio.R;
import com.normerio.greendao.entry.RecentVO;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.AddContactActivity;
import com.normerio.ui.activity.ChooseLineActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.CallHistoryFragment;
import com.normerio.ui.fragment.RecentCallsFragment;
import com.normerio.ui.viewHolder.RecentCallViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: the recents tab lists a call; its row redials, blocks and unblocks the number, saves it to contacts and is deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size
public class RecentCallsTest {

  @Test
  public void redialBlockUnblockSaveAndDelete() {
    PingMeApplication.getInstance().getRecentManager().save(
        new RecentVO(null, "1", "+1 4155550123", "", "US", "", 65_000L, true, System.currentTimeMillis(), true));
    MainActivity main = App.startMain();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_RECENTS).select();
    CallHistoryFragment history = (CallHistoryFragment) main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof CallHistoryFragment).findFirst().get();
    RecentCallsFragment recents = (RecentCallsFragment) history.getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof RecentCallsFragment).findFirst().get();
    assertTrue("the call is listed", App.waitFor(() -> App.showsText(recents.getView(), "(+1)4155550123")
        && App.showsText(recents.getView(), "1 min, 5 sec")));
    App.showsText(history.getView(), "");
    assertTrue("the pages get the height under the title bar", history.getBinding().contentPager.getHeight() > 0);
    RecentCallItemBinding listed = row(recents);
    int[] avatar = new int[2], number = new int[2];
    listed.title.getLocationInWindow(avatar);
    listed.number.getLocationInWindow(number);
    assertTrue("the avatar stands at the row's start, left of its number and level with it", listed.title.isShown()
        && avatar[0] + listed.title.getWidth() <= number[0] && avatar[1] < number[1] + listed.number.getHeight()
        && number[1] < avatar[1] + listed.title.getHeight());
    String callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();

    Shadows.shadowOf(main).clearNextStartedActivities();
    row(recents).itemLayout.performClick();
    assertTrue("tapping the row dials it again", App.waitFor(() -> App.started(main) != null));
    assertEquals(ChooseLineActivity.class.getName(), App.started(main).getComponent().getClassName());

    menu(recents, 0);
    assertTrue("the server blocks the number", App.waitFor(() ->
        BackendServer.account(callpin).blacklist.contains("14155550123")));
    assertTrue("the row now offers to unblock it", App.waitFor(() ->
        !PingMeApplication.getInstance().getCacheDaoManager().getBlockNumbers().isEmpty()));
    menu(recents, 0);
    assertTrue("the server unblocks it", App.waitFor(() -> BackendServer.account(callpin).blacklist.isEmpty()));

    row(recents).addButton.performClick();
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // the privacy notice
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().findViewById(R.id.L8).performClick(); // new contact
    Intent form = Shadows.shadowOf(main).getNextStartedActivity();
    assertEquals(AddContactActivity.class.getName(), form.getComponent().getClassName());
    AddContactActivity screen = Robolectric.buildActivity(AddContactActivity.class, form).setup().get();
    AddContactBinding b = screen.getBinding();
    b.nameInput.setText("Ann Lee");
    b.saveButton.performClick();
    assertTrue("the number is saved to contacts", App.waitFor(() -> BackendServer.account(callpin).contacts.values().stream()
        .anyMatch(c -> c.get("name").getAsString().equals("Ann Lee") && c.toString().contains("4155550123"))));

    menu(recents, 1);
    assertTrue("delete takes the call out of recents", App.waitFor(() ->
        PingMeApplication.getInstance().getRecentManager().loadAll().isEmpty() && !App.showsText(recents.getView(), "(+1)4155550123")));
  }

  private static RecentCallItemBinding row(RecentCallsFragment recents) {
    App.showsText(recents.getView(), "");
    return ((RecentCallViewHolder) recents.getBinding().itemList.findViewHolderForAdapterPosition(0)).getItemBinding();
  }

  /** Long-presses the row, picks the menu item and confirms. */
  private static void menu(RecentCallsFragment recents, int item) {
    row(recents).itemLayout.performLongClick();
    ShadowLooper.idleMainLooper();
    ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    ShadowLooper.idleMainLooper();
    if (item == 0) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
  }
}
