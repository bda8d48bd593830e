package com.normerio.data;

import static org.junit.Assert.*;

import com.normerio.greendao.entry.MessageVO;
import com.normerio.greendao.entry.RecentVO;
import com.normerio.greendao.entry.UserSession;
import com.normerio.greendao.manager.MessageManager;
import com.normerio.greendao.manager.RecentManager;
import com.normerio.greendao.manager.UserSessionManager;
import com.normerio.init.PingMeApplication;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's rules the jobs rest on, through the managers PingMeApplication creates. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

  @Test
  public void theLastStoredAccountIsTheCurrentOne() {
    UserSessionManager users = PingMeApplication.getInstance().getUserSessionManager();
    assertFalse("no account before the first start", users.isLoggedIn());
    users.saveUser(new UserSession("1", "", "", "111", "1", "", "0", "0"));
    users.saveUser(new UserSession("2", "5550100", "", "222", "1", "5550100", "0", "3.5"));
    assertEquals("222", users.getCurrentUser().getCALLPIN());
    assertTrue(users.isRegistered());
  }

  @Test
  public void recentCallsComeNewestFirstAndOnlyUnseenMissedOnesCountAsUnread() {
    RecentManager recents = PingMeApplication.getInstance().getRecentManager();
    recents.save(new RecentVO(null, "1", "+1 5550100", "", "US", "", 0L, false, 1000L, false));   // missed
    recents.save(new RecentVO(null, "1", "+1 5550101", "", "US", "", 65L, false, 3000L, false));  // answered
    recents.save(new RecentVO(null, "1", "+1 5550102", "", "US", "", 0L, true, 2000L, false));    // dialled
    List<RecentVO> all = recents.loadAll();
    assertEquals("+1 5550101", all.get(0).getPhone());
    assertEquals("+1 5550100", all.get(2).getPhone());
    assertEquals(1, recents.countUnread());
    recents.markAllRead();
    assertEquals(0, recents.countUnread());
  }

  @Test
  public void aConversationHoldsOnlyItsRoomsMessagesNewestFirst() {
    MessageManager messages = PingMeApplication.getInstance().getMessageDaoManager();
    MessageVO second = messages.insertMessage("-1", "sms", "1", "5550100", "15550100", "44", "7700900", "447700900",
        2000L, "second", false, false, 0, false, false, "", "", "");
    messages.insertMessage("-1", "sms", "1", "5550100", "15550100", "44", "7700900", "447700900",
        1000L, "first", false, true, 0, false, false, "", "", "");
    messages.insertMessage("-1", "sms", "1", "5550199", "15550199", "44", "7700900", "447700900",
        1500L, "other room", false, false, 0, false, false, "", "", "");
    List<MessageVO> room = messages.loadMessagePage(second.getRoomId(), 0, false);
    assertEquals(2, room.size());
    assertEquals("second", room.get(0).getContent());
    assertEquals("first", room.get(1).getContent());
    assertNotEquals("the two local ids differ", room.get(0).getId(), room.get(1).getId());
  }
}
