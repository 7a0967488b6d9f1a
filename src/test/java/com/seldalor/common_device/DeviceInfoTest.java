/*
 * Checks device-id caching, that the id derived from IMEI and serial depends on the IMEI, the
 * click-burst counter and a capitalize edge case, each on a fresh Robolectric activity.
 */
package com.seldalor.common_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.provider.Settings;

import com.seldalor.common_device.logic.DeviceCache;
import com.seldalor.common_device.logic.DeviceIdHelper;
import com.seldalor.common_utils.ContinuityClickUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.StringUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void idsAreCachedAndTheCacheWinsOnTheNextStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Empties the cache and removes ANDROID_ID, so the first onCreate has to build the cache
        // without that id.
        PreferenceUtil.putString(activity, DeviceCache.CACHE_DEVICE_INFO, "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);

        DeviceInfo.getInstance().onCreate(activity);
        JSONObject cache = DeviceCache.getCacheDeviceInfo(activity);
        assertNotNull(cache);
        // an id the device does not give is cached as "", not as JSON null ("null" on the next start)
        assertFalse(cache.toString(), cache.isNull("1"));

        // The cache keys "1" and "8" are expected to surface as android_id and user_agent, so a
        // second onCreate must prefer these cached values over what the device reports.
        DeviceCache.putDeviceDict(activity, "1", "cached-android-id");
        DeviceCache.putDeviceDict(activity, "8", "cached-ua");
        DeviceInfo.getInstance().onCreate(activity);
        assertEquals("cached-android-id", DeviceInfo.getInstance().getCommonDeviceData().get("android_id"));
        assertEquals("cached-ua", DeviceInfo.getInstance().getCommonDeviceData().get("user_agent"));
    }

    @Test
    public void deviceIdKeepsTheImeiWhenTheSerialHashIsNegative() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // "89860001".hashCode() < 0
        assertNotEquals(DeviceIdHelper.getDeviceUUID(activity, "imei-1", "89860001", "", ""),
                DeviceIdHelper.getDeviceUUID(activity, "imei-2", "89860001", "", ""));
    }

    @Test
    public void clickBurstFiresOnTheSetCountAndCapitalizeKeepsANonLetter() {
        // A one-element array lets the lambda raise the count.
        int[] bursts = {0};
        ContinuityClickUtils clicks = new ContinuityClickUtils(3, () -> bursts[0]++);
        for (int i = 0; i < 3; i++) {
            // Three clicks with a threshold of 3 must fire the callback exactly once; the view
            // argument may be null.
            clicks.onClick(null);
        }
        assertEquals(1, bursts[0]);
        assertEquals("1st", StringUtil.capitalize("1st"));
    }
}
