/*
 * Robolectric tests for the messages tab in MainActivity. Its two buttons open WebViewActivity for
 * the user id saved under "ID", and a tapped conversation starts ChatActivity only once
 * RECORD_AUDIO is granted. The list reloads on a received message or on selection, and destroying
 * the activity removes the chat listener. conversations finds the tab's ListView below
 * fragment_container with ScreensTest.find. rowOf locates a conversation by the "id:" prefix of
 * its row text.
 */
package cn.brivevel.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.brivevel.Chat.ChatActivity;
import cn.brivevel.R;
import cn.brivevel.ScreensTest;
import cn.brivevel.utils.SPUtils;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {
    /**
     * Built fresh for each test method through the full start-up lifecycle, so its list holds only
     * conversations that existed at that moment.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static ListView conversations(MainActivity main) {
        return ScreensTest.find(main.findViewById(R.id.fragment_container), ListView.class);
    }

    private static int rowOf(MainActivity main, String id) {
        ListAdapter adapter = conversations(main).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The colon keeps a short id from matching a longer one, so "car" does not match a row
            // starting "carol:"; -1 means no such row.
            if (((String) adapter.getItem(i)).startsWith(id + ":")) return i;
        }
        return -1;
    }

    @Test
    public void pageButtonsOpenWebPagesForStoredId() {
        // The buttons must append this stored id as ynid=7.
        SPUtils.getInstance(main).putValue("ID", "7");
        main.findViewById(R.id.btn_lianxiren).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/portal/lianxiren.html?ynid=7"));
        assertEquals("联系人", page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra("isHide", false));
        main.findViewById(R.id.btn_kanguo).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/portal/kanguowo.html?ynid=7"));
        assertEquals("看过我", page.getStringExtra("title"));

        // With no stored id the click must toast and start nothing.
        SPUtils.getInstance(main).remove("ID");
        main.findViewById(R.id.btn_kanguo).performClick();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingConversationOpensChatOnlyWithRecordAudio() {
        ScreensTest.sendInChat("alice", "hello");
        // A second activity is built after the message is sent, so its list already contains the
        // new conversation.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = conversations(opened);
        int row = rowOf(opened, "alice");
        assertTrue(row >= 0);

        // The row index serves as both position and id.
        list.performItemClick(null, row, row);
        // Without the grant, the tap only requests RECORD_AUDIO with request code 1 and opens no
        // chat.
        assertEquals(1, shadowOf(opened).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(opened).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(opened).getNextStartedActivity().getComponent()); // the permission request
        assertNull(shadowOf(opened).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        list.performItemClick(null, row, row);
        Intent chat = shadowOf(opened).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("alice", chat.getStringExtra("userId"));
    }

    @Test
    public void receivedMessageAndSelectionReloadList() {
        MessagesFragment fragment = (MessagesFragment) main.getSupportFragmentManager().getFragments().get(0);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hey", "carol"));
        assertEquals(-1, rowOf(main, "carol"));
        // The list changes only when the listener fires; an empty message list is enough, so the
        // reload does not depend on the messages passed in.
        fragment.msgListener.onMessageReceived(Collections.<EMMessage>emptyList());
        assertTrue(rowOf(main, "carol") >= 0);

        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("yo", "dave"));
        // Selecting the tab reloads the list the same way.
        fragment.onSelected();
        assertTrue(rowOf(main, "dave") >= 0);
    }

    @Test
    public void destroyedTabStopsListening() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MessagesFragment fragment = (MessagesFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // Reads the chat manager's private listener list by reflection; the same list object is
        // checked again after destroy to see the listener gone.
        Field field = EMChatManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMClient.getInstance().chatManager());
        assertTrue(listeners.contains(fragment.msgListener));
        controller.destroy();
        assertFalse(listeners.contains(fragment.msgListener));
    }
}
