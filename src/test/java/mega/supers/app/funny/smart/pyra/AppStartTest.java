/*
 * Checks that MainApplication.onCreate loads each stored setting into its getters, and falls back
 * to defaults when a key is missing or the aps JSON cannot be parsed.
 */
package mega.supers.app.funny.smart.pyra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import mega.supers.app.funny.smart.pyra.unit.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsStoredSettings() {
        MainApplication app = MainApplication.getInstance();
        // commit writes synchronously, so every value is in place before onCreate reads it.
        app.sharedPreferences.edit().putInt(Const.KEY_SCORE, 120).putInt(Const.KEY_ID, 7)
                .putBoolean(Const.KEY_SOUND, false).putBoolean(Const.KEY_MUSIC, true)
                .putBoolean(Const.KEY_BLOCK, true).putString(Const.KEY_PARTNER, "partner")
                .putString(Const.KEY_APS, "[\"a\",\"b\"]").putString(Const.KEY_LINK, "http://127.0.0.1/")
                .putInt(Const.KEY_AWAIT, 1).putBoolean(Const.DATA_LAUNCH, true).commit();

        app.onCreate();

        assertEquals(120, app.getScore());
        assertEquals(7, app.getUserID());
        assertFalse(app.isSound());
        assertTrue(app.isMusic());
        assertTrue(app.isBlock());
        assertEquals("partner", app.getPartner());
        assertEquals(Arrays.asList("a", "b"), app.getApsData());
        assertEquals("http://127.0.0.1/", app.getLink());
        assertEquals(1, app.getAwait());
        // DATA_LAUNCH was stored as true but reads false afterwards, so onCreate overwrites it
        // while loading.
        assertFalse(app.sharedPreferences.getBoolean(Const.DATA_LAUNCH, true));
    }

    @Test
    public void absentOrUnreadableValuesGiveDefaults() {
        MainApplication app = MainApplication.getInstance();
        // Only the aps entry is set, and to text that is not a JSON array, so each asserted value
        // is a default: user id -1, sound on, link exit and an empty aps list.
        app.sharedPreferences.edit().putString(Const.KEY_APS, "not json").commit();
        app.onCreate();

        assertEquals(-1, app.getUserID());
        assertTrue(app.isSound());
        assertEquals("exit", app.getLink());
        assertTrue(app.getApsData().isEmpty());
    }
}
