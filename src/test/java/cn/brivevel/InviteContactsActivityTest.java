/*
 * Robolectric tests for InviteContactsActivity against a local AppServer and a fake contacts
 * provider. open starts the server with the registered phones and stores its address and user id 7
 * in SPUtils. It then installs the provider rows and grants READ_CONTACTS before building the
 * activity. Loading and the invite and add calls finish asynchronously, so tests poll with
 * waitFor, which also drains the main looper. Each row's state is read from freshly built row
 * views, and the server is stopped after each test.
 */
package cn.brivevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;
import cn.brivevel.Activity.InviteContactsActivity;
import cn.brivevel.utils.ContactInfo;
import cn.brivevel.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InviteContactsActivityTest {
    private AppServer server;
    /**
     * Appended to the server address in open; the non-JSON-reply test sets it before calling open.
     */
    private String serverPath = "";

    /** The host's address book: raw contacts as {name, phone}, their ids from 1. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so the rows can only be
         * handed over through the class.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                // Null args means the listing query, answered with {id, name} rows; otherwise
                // args[0] is a contact id, answered with that contact's phone alone or nothing
                // when it has none. With BOOK, args {"2"} gives one row, 13900002222. MatrixCursor
                // needs each row to match the projection's column count, so the listing must ask
                // for two columns and the phone lookup for one.
                if (args == null) {
                    cursor.addRow(new Object[]{String.valueOf(i + 1), rows[i][0]});
                } else if (args[0].equals(String.valueOf(i + 1)) && rows[i][1] != null) {
                    cursor.addRow(new Object[]{rows[i][1]});
                }
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private InviteContactsActivity open(String[][] contacts, String... registered) throws Exception {
        server = new AppServer(0, registered);
        // User 7 already follows 13900002222, so that contact can end up shown as already added.
        server.follows.computeIfAbsent("7", id -> ConcurrentHashMap.newKeySet()).add("13900002222");
        SPUtils.getInstance(RuntimeEnvironment.getApplication())
                .putValue("server", "http://127.0.0.1:" + server.getPort() + serverPath).putValue("ID", "7");
        Contacts.rows = contacts;
        // Registered under the contacts authority so the activity's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        return Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks 20 ms apart, about 10 seconds, each draining the main looper so results
        // posted by background work get applied; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View row(InviteContactsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_content);
        // Passing no recycled view makes the adapter build a new one showing its current data for
        // that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private static String state(InviteContactsActivity activity, int position) {
        View row = row(activity, position);
        String added = text(row, R.id.tv_is_add);
        // The added label wins when visible; otherwise the invite button's text is the state.
        return added != null ? added : text(row, R.id.tv_invite);
    }

    /**
     * Six entries whose phones reduce to five: 张三's "138-0000 1111" loses its dash and space to
     * give 13800001111, and Bobby's number equals Bob's 13900002222, so only Bob's row remains.
     */
    private static final String[][] BOOK = {{"张三", "138-0000 1111"}, {"Bob", "13900002222"}, {"李四", "13700003333"},
            {"123", "13600004444"}, {"Lily", "13500005555"}, {"Bobby", "139 0000 2222"}};

    private InviteContactsActivity openBook() throws Exception {
        InviteContactsActivity activity = open(BOOK, "13900002222", "13800001111", "13500005555");
        assertEquals("正在加载", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Rows appear before the registration reply, so the wait is for Bob's row to reach "已添加",
        // which only the reply sets.
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_content)).getAdapter() != null && "已添加".equals(state(activity, 0)));
        return activity;
    }

    @Test
    public void loadsSortedContactsWithHeadersAndRegistration() throws Exception {
        InviteContactsActivity activity = openBook();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = activity.findViewById(R.id.lv_content);
        // Names sort by pinyin with Latin names mixed in: Bob (B), Lily (L), 李四 (li), 张三 (zhang),
        // then 123 under #. 李四 shows no header because it shares L with Lily. States follow
        // registration: followed Bob is "已添加", registered Lily and 张三 are "添加", and unregistered
        // 李四 and 123 are "邀请".
        String[] names = {"Bob", "Lily", "李四", "张三", "123"};
        String[] headers = {"B", "L", null, "Z", "#"};
        String[] states = {"已添加", "添加", "邀请", "添加", "邀请"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(activity, i), R.id.tv_name));
            assertEquals(headers[i], text(row(activity, i), R.id.tv_index));
            assertEquals(states[i], state(activity, i));
        }
        // Row 3 is 张三, whose stored phone has its dash and space removed.
        assertEquals("13800001111", ((ContactInfo) list.getAdapter().getItem(3)).phone);
    }

    @Test
    public void inviteAndAddUpdateRowsAndServer() throws Exception {
        InviteContactsActivity activity = openBook();
        // The same tv_invite view invites an unregistered phone, recorded in server.invites, and
        // follows a registered one, recorded under user 7 in server.follows.
        row(activity, 2).findViewById(R.id.tv_invite).performClick();
        waitFor(() -> "已邀请".equals(state(activity, 2)));
        assertTrue(server.invites.contains("13700003333"));

        row(activity, 3).findViewById(R.id.tv_invite).performClick();
        waitFor(() -> "已添加".equals(state(activity, 3)));
        assertTrue(server.follows.get("7").contains("13800001111"));
    }

    @Test
    public void contactWithoutNumberStaysAndItsInviteIsRefused() throws Exception {
        // A contact with no phone is still listed, at row 1 after Ann, with phone ""; inviting it
        // toasts "邀请失败" and leaves the row at "邀请".
        InviteContactsActivity activity = open(new String[][]{{"Ann", "13100001111"}, {"无号", null}});
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_content)).getAdapter() != null && "邀请".equals(state(activity, 0)));
        assertEquals("", ((ContactInfo) ((ListView) activity.findViewById(R.id.lv_content)).getAdapter().getItem(1)).phone);
        row(activity, 1).findViewById(R.id.tv_invite).performClick();
        waitFor(() -> "邀请失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请", state(activity, 1));
    }

    @Test
    public void nonJsonRegistrationReplyIsIgnored() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on background threads would not fail the test by themselves, so the default
        // handler records them; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        serverPath = "/none";
        try {
            InviteContactsActivity activity = open(new String[][]{{"Ann", "13100001111"}});
            waitFor(() -> ((ListView) activity.findViewById(R.id.lv_content)).getAdapter() != null);
            // Allows a late crash about a second to show up after the list appears.
            for (int i = 0; i < 50 && crash[0] == null; i++) Thread.sleep(20);
            assertNull(crash[0]);
            // Ann keeps "添加", the state rows have before any reply, since an unreadable reply
            // changes nothing.
            assertEquals("添加", state(activity, 0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void searchScrollsToFirstMatch() throws Exception {
        InviteContactsActivity activity = openBook();
        EditText search = activity.findViewById(R.id.et_search);
        // Searching "李" smooth-scrolls to row 2, 李四, the first matching name.
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, shadowOf((ListView) activity.findViewById(R.id.lv_content)).getSmoothScrolledPosition());
    }

    @Test
    public void refusedPermissionToastsAndLoadsNothing() {
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        // A denied result for the READ_CONTACTS request toasts "拒绝权限" and never sets an adapter.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.lv_content)).getAdapter());
        EditText search = activity.findViewById(R.id.et_search);
        // Searching with no list loaded must not throw; nothing is asserted afterwards.
        search.setText("A");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void backCloses() {
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
