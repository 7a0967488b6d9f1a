/*
 * Tests the READ_PHONE_STATE flow of PermissionTools on a Robolectric activity. A request records
 * the permission with the activity and holds the callback until onRequestPermissionsResult arrives
 * with the matching request code. A permission that is already granted is answered at once. The
 * second test checks that a flag written through the components' PreferenceUtil is read by this
 * package's PreferenceUtil under the same key.
 */
package com.evdelix.union.dl_common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionToolsTest {

    /**
     * Each callback outcome becomes a "granted" or "denied" entry in a shared list, so the order
     * of outcomes across calls can be asserted as the list's text.
     */
    private static IPermissionCallback into(List<String> out) {
        return new IPermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                out.add("granted");
            }

            @Override
            public void onPermissionFail() {
                out.add("denied");
            }
        };
    }

    @Test
    public void asksForPhoneStateAndAnswersOnTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<String> out = new ArrayList<>();
        PermissionTools.getInstance().requestReadPhonePermission(activity, into(out));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No outcome is reported until a permission result is delivered.
        assertEquals(0, out.size());
        // A result under request code 1 with empty arrays must add nothing; after both calls the
        // list holds only the single "denied" entry.
        PermissionTools.getInstance().onRequestPermissionsResult(1, new String[0], new int[0]);
        PermissionTools.getInstance().onRequestPermissionsResult(PermissionTools.REQUEST_CODE_READ_PHONE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", out.toString());

        // Once the permission is granted on the shadow app, the next request calls
        // onPermissionSuccess straight away, with no result round trip. It appends to the same
        // list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionTools.getInstance().requestReadPhonePermission(activity, into(out));
        assertEquals("[denied, granted]", out.toString());
    }

    @Test
    public void theFlagWrittenByTheComponentsIsReadHere() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The flag is written as false through the other PreferenceUtil and read back here with a
        // default of true, so a false result proves both classes use the same storage for this
        // key.
        com.seldalor.common_utils.PreferenceUtil.putBoolean(activity, "permission_can_request", false);
        assertFalse(PreferenceUtil.getBoolean(activity, "permission_can_request", true));
    }
}
