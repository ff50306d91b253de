/*
 * Checks, under Robolectric, how MainApplication handles install attribution and deep links, which
 * it reads from the appsflyer.conversion and appsflyer.deeplink system properties. Each test calls
 * start, which sets the properties, reruns onCreate, wraps the listener to record what it is told,
 * drains the main looper and clears the properties again. The assertions then read the partner,
 * the aps list, shared preferences and the recorded list.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.unit.Const;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    /**
     * Tests rerun onCreate on this instance rather than building a new one, so each run rereads
     * whatever was stored before it.
     */
    MainApplication app = MainApplication.getInstance();

    /** What the game's listener was told of deep links. */
    final List<Object> reported = new ArrayList<>();

    /**
     * start also calls this at its end, so a second start in the same test sees only its own
     * values; running it after each test stops properties leaking into the next one if start fails
     * midway.
     */
    @After
    public void clearSettings() {
        System.clearProperty("appsflyer.conversion");
        System.clearProperty("appsflyer.deeplink");
    }

    @Test
    public void installKeepsTheFirstPartnerAndItsSubsInOrder() {
        // The second install's partner and subs must be ignored: only the first partner is kept,
        // and its subs come back ordered af_sub1 to af_sub3 (a, b, c) even though the query lists
        // them as sub2, sub3, sub1.
        start("af_sub4=partner&af_sub2=b&af_sub3=c&af_sub1=a", null);
        start("af_sub4=other&af_sub1=z", null);

        assertEquals("partner", app.getPartner());
        assertEquals(Arrays.asList("a", "b", "c"), app.getApsData());
        // The stored copy is the JSON array text of that same list.
        assertEquals("[\"a\",\"b\",\"c\"]", app.sharedPreferences.getString(Const.KEY_APS, null));
    }

    @Test
    public void installWithoutPartnerKeepsNothing() {
        // With subs but no af_sub4, neither the partner nor the aps list is written.
        start("af_sub1=a&af_sub2=b", null);

        assertNull(app.getPartner());
        assertFalse(app.sharedPreferences.contains(Const.KEY_APS));
    }

    @Test
    public void deepLinkParametersAreMergedSavedAndReported() throws Exception {
        // For a key present in both, the deep link's value wins (af_sub4 becomes link), while keys
        // that appear only in the conversion, such as media, stay.
        start("af_sub4=partner&media=ads", "funnysmart://open?af_sub4=link&campaign=c1");

        JSONObject saved = new JSONObject(saved());
        assertEquals("link", saved.getString("af_sub4"));
        assertEquals("ads", saved.getString("media"));
        assertEquals("c1", saved.getString("campaign"));
        // Exactly one attribution callback reached the wrapper, and it carries the merged map.
        assertEquals(1, reported.size());
        assertEquals("c1", ((Map<?, ?>) reported.get(0)).get("campaign"));
    }

    @Test
    public void deepLinkWithoutParametersSavesTheMapAndReportsFailure() throws Exception {
        // A deep link with no query still saves the conversion map alone, and the listener is
        // given a failure string naming the link.
        start("media=ads", "funnysmart://open");

        assertEquals("{\"media\":\"ads\"}", saved());
        assertEquals(Arrays.asList("no parameters in funnysmart://open"), reported);
    }

    @Test
    public void imitApsKeepsNews() {
        // imitAps runs before onCreate and its list still shows afterwards, holding only news.
        app.imitAps();
        app.onCreate();
        assertEquals(Arrays.asList("news"), app.getApsData());
    }

    /** Starts the app with this install's attribution and deep link, wrapping the game's listener to see what it is told. */
    void start(String conversion, String deepLink) {
        if (conversion != null) System.setProperty("appsflyer.conversion", conversion);
        if (deepLink != null) System.setProperty("appsflyer.deeplink", deepLink);
        // onCreate runs first so that the listener is read after the app has set it; the wrapper
        // records attribution results and passes all four calls on.
        app.onCreate();
        AppsFlyerConversionListener game = AppsFlyerLib.ॱˊ;
        AppsFlyerLib.ॱˊ = new AppsFlyerConversionListener() {
            public void onInstallConversionDataLoaded(Map<String, String> data) {
                game.onInstallConversionDataLoaded(data);
            }

            public void onInstallConversionFailure(String error) {
                game.onInstallConversionFailure(error);
            }

            public void onAppOpenAttribution(Map<String, String> data) {
                reported.add(data);
                game.onAppOpenAttribution(data);
            }

            public void onAttributionFailure(String error) {
                reported.add(error);
                game.onAttributionFailure(error);
            }
        };
        // Runs the looper work queued by onCreate now that the wrapper is in place, which is when
        // the assertions expect the callbacks to have arrived.
        shadowOf(Looper.getMainLooper()).idle();
        clearSettings();
    }

    String saved() {
        // The deep link attribution JSON from the appsflyer-data preferences file, or null if none
        // was saved.
        return app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", null);
    }
}
