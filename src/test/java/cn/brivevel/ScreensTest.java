/*
 * Robolectric tests for single screens and for the contact-row adapter, plus two helpers reused by
 * MessagesFragmentTest. find searches a view tree for the first view of a type. sendInChat opens
 * ChatActivity for a user and sends a text through its input and button. The tests cover chat
 * sending, WebViewActivity loading, ContantsAdapter binding and click, Glide icon loading on
 * recycled rows, and WXEntryActivity closing.
 */
package cn.brivevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivevel.Activity.WebViewActivity;
import cn.brivevel.Chat.ChatActivity;
import cn.brivevel.adapter.ContantsAdapter;
import cn.brivevel.bean.Contants;
import cn.brivevel.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Depth-first, pre-order: the root itself counts, children are searched in index order, the
     * first match wins, and null means none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types and sends a text in a chat opened for that user. */
    public static ListView sendInChat(String userId, String text) {
        // The "userId" extra reaches EaseChatFragment as its arguments, which picks the
        // conversation.
        Activity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        View root = chat.findViewById(android.R.id.content);
        // Relies on the first EditText and first Button in the tree being the message box and the
        // send button.
        find(root, EditText.class).setText(text);
        find(root, Button.class).performClick();
        return find(root, ListView.class);
    }

    @Test
    public void chatSendsTextToTheUserAndListsIt() {
        ListView messages = sendInChat("alice", "hi alice");
        // The sent text must be both the list's last item and the last message of the conversation
        // stored for that user.
        assertEquals("hi alice", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
        assertEquals("hi alice", EMClient.getInstance().chatManager().getConversation("alice").getLastMessage().getText());
    }

    @Test
    public void webViewLoadsUrlUnderTitle() {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", "https://example.org/p.html").putExtra("title", "联系人")).setup().get();
        WebView webView = find(web.findViewById(android.R.id.content), WebView.class);
        // The shadow records the URL handed to loadUrl without any network access.
        assertEquals("https://example.org/p.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("联系人", web.getTitle());
    }

    @Test
    public void contantsRowsBindAndOpenChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's reader accepts this relaxed JSON with unquoted names and single quotes, and fills
        // the private fields directly.
        List<Contants> rows = new Gson().fromJson("[{contantsId:'u1',userName:'Ann',icon:'',message:'hello',time:'10:00'},"
                + "{contantsId:'u2',userName:'Ben',icon:'file:///none.png',message:'bye',time:'11:00'}]",
                new TypeToken<List<Contants>>() {}.getType());
        ContantsAdapter adapter = new ContantsAdapter(activity, rows);
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        ContantsAdapter.viewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Row 0 has an empty icon, so binding must not start Glide, whose request manager fragment
        // would otherwise appear under its tag.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Ann", ((TextView) holder.itemView.findViewById(R.id.contantsName)).getText().toString());
        assertEquals("hello", ((TextView) holder.itemView.findViewById(R.id.contantsContent)).getText().toString());
        assertEquals("10:00", ((TextView) holder.itemView.findViewById(R.id.contantsTime)).getText().toString());
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag("com.bumptech.glide.manager"));

        ContantsAdapter.viewHolder second = adapter.onCreateViewHolder(parent, 0);
        // Row 1 has an icon address, so binding starts a Glide load, and Glide attaches its
        // manager fragment to the activity.
        adapter.onBindViewHolder(second, 1);
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("com.bumptech.glide.manager"));

        // Clicking the row layout opens ChatActivity with the row's contantsId as "userId".
        second.itemView.findViewById(R.id.layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u2", started.getStringExtra("userId"));
    }

    @Test
    public void reboundContantsRowShowsOnlyItsOwnIcon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(activity.getCacheDir(), "a.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Contants> rows = new Gson().fromJson("[{contantsId:'u1',icon:'" + Uri.fromFile(png) + "'},{contantsId:'u2',icon:''}]",
                new TypeToken<List<Contants>>() {}.getType());
        ContantsAdapter adapter = new ContantsAdapter(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        // Two holders: recycled is bound to row 0, whose icon is a real PNG, then rebound to row 1
        // with no icon, while loaded stays on row 0.
        ContantsAdapter.viewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        ContantsAdapter.viewHolder loaded = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(loaded, 0);
        // If row 0's load still landed in recycled, its icon would end up as the PNG instead of
        // the icon_cover placeholder checked below.
        adapter.onBindViewHolder(recycled, 1);
        ImageView icon = loaded.itemView.findViewById(R.id.icon);
        // Polls up to 500 times, 20 ms apart, idling the main looper so Glide's decoded result is
        // delivered; a drawable not built from a resource reports -1.
        for (int i = 0; i < 500 && (icon.getDrawable() == null || shadowOf(icon.getDrawable()).getCreatedFromResId() != -1); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(-1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ImageView other = recycled.itemView.findViewById(R.id.icon);
        // The rebound row keeps the icon_cover drawable set for an empty icon.
        assertEquals(R.drawable.icon_cover, shadowOf(other.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wxEntryTakesCallbackAndCloses() {
        // The activity finishes during setup when started with the wx.callback action.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent("wx.callback")).setup().get();
        assertTrue(entry.isFinishing());
    }
}
