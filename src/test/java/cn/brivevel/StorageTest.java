/*
 * Robolectric tests of the app's local storage, which all share one application Context: a user
 * table reached through DBUtils and a preferences helper from SPUtils. The first test writes one
 * user twice and reads it back. The others store values of several types, a list and a bitmap
 * through the same helper instance, then read, remove or null them and check the defaults and the
 * rejected types.
 */
package cn.brivevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import cn.brivevel.bean.ChatUser;
import cn.brivevel.db.DBUtils;
import cn.brivevel.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric supplies the Android framework inside the JVM, so Context, Bitmap and the storage
 * calls run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userTableInsertsOnceThenOverwrites() {
        // The second write uses the same id, so the reads below expect the newer name and icon,
        // "Anna" and the 2.png link, in place of the first pair.
        DBUtils.updateUserinfo("u1", "Ann", "http://a/1.png", context);
        DBUtils.updateUserinfo("u1", "Anna", "http://a/2.png", context);
        ChatUser user = DBUtils.getChatUser("u1", context);
        assertEquals("u1", user.getUserId());
        assertEquals("Anna", user.getUserName());
        assertEquals("http://a/2.png", user.getIcon());
        // An id that was never written is expected to give null.
        assertNull(DBUtils.getChatUser("nobody", context));
    }

    @Test
    public void preferencesKeepEachSupportedType() {
        SPUtils sp = SPUtils.getInstance(context);
        // putValue returns the helper itself, so the five writes chain and cover String, Integer,
        // Boolean, Float and Long.
        sp.putValue("s", "text").putValue("i", 3).putValue("b", true).putValue("f", 1.5f).putValue("l", 9L);
        assertEquals("text", sp.getValue("s", ""));
        // Each read passes a default of the stored value's type, and the result comes back boxed,
        // so it is compared with Integer.valueOf.
        assertEquals(Integer.valueOf(3), sp.getValue("i", 0));
        assertEquals(Boolean.TRUE, sp.getValue("b", false));
        assertEquals(Float.valueOf(1.5f), sp.getValue("f", 0f));
        assertEquals(Long.valueOf(9L), sp.getValue("l", 0L));
        sp.remove("s");
        // Once the key is removed, the supplied default comes back.
        assertEquals("gone", sp.getValue("s", "gone"));
        try {
            // Double is not among the accepted types, so both the write and the read must throw
            // IllegalArgumentException, and fail() flags it if they don't.
            sp.putValue("d", 2.0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            sp.getValue("d", 2.0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void preferencesRoundTripObjectAndBitmap() {
        SPUtils sp = SPUtils.getInstance(context);
        sp.putObject("o", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), sp.getObject("o"));
        // A key that was never stored reads as null.
        assertNull(sp.getObject("absent"));

        // The test checks only the 4 by 3 size after the round trip, not the red pixels.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        sp.putBitmapObject("p", bitmap);
        Bitmap read = sp.getBitmapObject("p");
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        assertNull(sp.getBitmapObject("absent"));

        // Storing null under a used key must clear it, so the reads that follow give null for both
        // the object and the bitmap.
        sp.putObject("o", null);
        assertNull(sp.getObject("o"));
        sp.putBitmapObject("p", null);
        assertNull(sp.getBitmapObject("p"));
    }
}
