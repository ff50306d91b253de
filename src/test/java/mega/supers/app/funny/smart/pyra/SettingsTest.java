/*
 * Checks SetiingActivity's three switches: each shows sw_on or sw_of according to its stored
 * value, and a click flips both the picture and the value. The values survive an onCreate reload
 * without affecting one another.
 */
package mega.supers.app.funny.smart.pyra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import mega.supers.app.funny.smart.pyra.activity.SetiingActivity;
import mega.supers.app.funny.smart.pyra.unit.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachSwitchFlipsItsPictureAndStoredValue() {
        SetiingActivity settings = Robolectric.buildActivity(SetiingActivity.class).setup().get();
        // switches[i] pairs with keys[i]: music, notify and sound.
        int[] switches = {R.id.imageView141_s, R.id.imageView11, R.id.imageView11_s};
        String[] keys = {Const.KEY_MUSIC, Const.KEY_NOTIFY, Const.KEY_SOUND};
        for (int i = 0; i < switches.length; i++) {
            ImageView view = settings.findViewById(switches[i]);
            // The default is false for music and notify and true for sound (i == 2), matching what
            // each switch shows before any click.
            boolean before = MainApplication.getInstance().sharedPreferences.getBoolean(keys[i], i == 2);
            assertEquals(before ? R.drawable.sw_on : R.drawable.sw_of, picture(view));

            view.performClick();
            assertEquals(!before, MainApplication.getInstance().sharedPreferences.getBoolean(keys[i], before));
            assertEquals(before ? R.drawable.sw_of : R.drawable.sw_on, picture(view));
        }
    }

    @Test
    public void eachSettingIsKeptApartAcrossRestarts() {
        SetiingActivity settings = Robolectric.buildActivity(SetiingActivity.class).setup().get();
        // Sound is turned off and notify on; music is left alone and must still read false after
        // the reload.
        settings.findViewById(R.id.imageView11_s).performClick();
        settings.findViewById(R.id.imageView11).performClick();

        MainApplication.getInstance().onCreate();
        assertFalse(MainApplication.getInstance().isSound());
        assertTrue(MainApplication.getInstance().isNotify());
        assertFalse(MainApplication.getInstance().isMusic());
    }

    static int picture(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
