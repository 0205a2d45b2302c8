package cn.brivevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ListView;

import cn.brivevel.Activity.InviteContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteContactsActivityTest {

    @Test
    public void refusedPermissionToastsAndLoadsNothing() {
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.lv_content)).getAdapter());
    }

    @Test
    public void backCloses() {
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
