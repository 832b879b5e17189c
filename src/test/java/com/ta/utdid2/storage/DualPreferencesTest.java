/*
 * Checks DualPreferences against the app's "prefs" shared preferences. Committed values must
 * survive reopening, a cleared app store must be refilled from the external copy, and the
 * alternate timestamp mode must keep the first-stamped side. Removed or reserved keys must read
 * back empty.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualPreferencesTest {
    private Context context;
    private SharedPreferences internal;

    @Before
    public void mountExternalStorage() {
        // Marks external storage as mounted before each test, since the restore test depends on
        // the external copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        internal = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private DualPreferences open(boolean useAltTimestamp) {
        // The third argument matches the store name opened in setUp, so the tests can change
        // DualPreferences' backing store directly.
        return new DualPreferences(context, "utdid", "prefs", false, useAltTimestamp);
    }

    @Test
    public void committedValueIsReadByANewInstance() {
        DualPreferences prefs = open(false);
        prefs.putString("id", "abc");
        assertTrue(prefs.commit());
        assertEquals("abc", open(false).getString("id"));
    }

    @Test
    public void clearedAppPrefsAreRestoredFromTheExternalCopy() {
        // Puts int, float and boolean values straight into the app store before DualPreferences
        // writes, so the restore also covers types other than strings.
        internal.edit().putInt("count", 3).putFloat("ratio", 1.5f).putBoolean("flag", true).commit();
        DualPreferences prefs = open(false);
        prefs.putString("id", "abc");
        prefs.commit();
        // Wipes only the app store; the next open must bring back id and all three typed values.
        internal.edit().clear().commit();

        assertEquals("abc", open(false).getString("id"));
        assertEquals(3, internal.getInt("count", 0));
        assertEquals(1.5f, internal.getFloat("ratio", 0f), 0f);
        assertTrue(internal.getBoolean("flag", false));
    }

    @Test
    public void altTimestampKeepsTheSideStampedFirst() {
        DualPreferences prefs = open(true);
        prefs.putString("id", "first");
        prefs.commit();
        // Overwrites id in the app store and raises t2 there by 1000, yet the reopened instance
        // must still return the first value.
        internal.edit().putString("id", "later").putLong("t2", internal.getLong("t2", 0L) + 1000L).commit();
        assertEquals("first", open(true).getString("id"));
    }

    @Test
    public void removedKeysAreGoneAndReservedKeysIgnored() {
        DualPreferences prefs = open(true);
        prefs.putString("id", "abc");
        prefs.putString("t", "x");
        // The key t and an empty key are expected to be dropped on put, so they read back like the
        // removed id.
        prefs.putString("", "y");
        prefs.commit();
        prefs.remove("id");
        prefs.commit();

        DualPreferences reopened = open(true);
        // A missing key reads as an empty string here, not null.
        assertEquals("", reopened.getString("id"));
        assertEquals("", reopened.getString("t"));
        assertEquals("", reopened.getString(""));
    }
}
