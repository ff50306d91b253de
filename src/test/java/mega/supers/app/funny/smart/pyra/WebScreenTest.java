/*
 * Checks the web screen MainActivity shows for a kept link: the link loaded with the aps values
 * filled in, the loader during a page load, and how followed links are handled (plain, mailto, the
 * app's own scheme, payment success). It also covers the back key and the page's file input.
 * Before each test the user id, aps list and link are stored, onCreate reloads them, and the
 * splash delay is run through.
 */
package mega.supers.app.funny.smart.pyra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mega.supers.app.funny.smart.pyra.activity.LevelActivity;
import mega.supers.app.funny.smart.pyra.activity.MainActivity;
import mega.supers.app.funny.smart.pyra.other.MySplashView;
import mega.supers.app.funny.smart.pyra.unit.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    ActivityController<MainActivity> controller;

    MainActivity splash;

    MySplashView web;

    @Before
    public void showWebScreen() {
        MainApplication app = MainApplication.getInstance();
        // The three aps values fill the three sub_id placeholders in the link.
        app.sharedPreferences.edit().putInt(Const.KEY_ID, 3).putString(Const.KEY_APS, "[\"x\",\"y\",\"z\"]")
                .putString(Const.KEY_LINK, "http://127.0.0.1:1/page?a=sub_id_1&b=sub_id_2&c=sub_id_3").commit();
        app.onCreate();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2076));
        web = splash.findViewById(R.id.splash_view);
    }

    @Test
    public void loadsTheLinkWithApsDataAndShowsTheLoader() {
        assertEquals(View.VISIBLE, web.getVisibility());
        // sub_id_1 to sub_id_3 are replaced in order by x, y and z.
        assertEquals("http://127.0.0.1:1/page?a=x&b=y&c=z", shadowOf(web).getLastLoadedUrl());

        // The progress bar shows while a page is loading and is gone once the page has finished.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:1/page", null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/page");
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());

        // An ordinary http link is loaded in the same web view.
        follow("http://127.0.0.1:1/next");
        assertEquals("http://127.0.0.1:1/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mailLinkOpensMailAlsoAfterStopAndStart() {
        // Going through a stop and start must not break how links are handled.
        controller.pause().stop().start().resume();
        // A mailto link becomes a SENDTO intent carrying the same address as its data.
        follow("mailto:player@127.0.0.1");
        Intent mail = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:player@127.0.0.1", mail.getDataString());
    }

    @Test
    public void appLinkBlocksTheWebScreenForGood() {
        follow("funnysmart://open");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(LevelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        MainApplication.getInstance().onCreate();
        assertTrue(MainApplication.getInstance().isBlock());
    }

    @Test
    public void paymentSuccessIsLoadedAndSendsDepos() {
        // A payment success URL is still loaded, and a depos event with af_description yes is
        // logged under the AppsFlyer tag.
        follow("http://127.0.0.1:1/payment/status-success");
        assertEquals("http://127.0.0.1:1/payment/status-success", shadowOf(web).getLastLoadedUrl());
        assertEquals("trackEvent depos {af_description=yes}", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
    }

    @Test
    public void backGoesBackOrLeavesTheScreen() {
        // Back steps back in history when it can, and otherwise finishes the splash.
        shadowOf(web).setCanGoBack(true);
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fileInputGetsThePickedFileOrNull() {
        List<Uri[]> received = new ArrayList<>();
        // Collects each value the page's file callback receives, including null.
        ValueCallback<Uri[]> page = received::add;

        // A file picked with RESULT_OK reaches the page as a one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        Intent chooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(splash).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, received.get(0));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled chooser gives the page null.
        assertNull(received.get(1));
    }

    void follow(String url) {
        // Has the web client handle the URL as a link the page followed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
