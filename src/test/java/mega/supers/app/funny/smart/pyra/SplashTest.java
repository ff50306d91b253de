/*
 * Runs MainActivity, the splash screen, against ApiServer on the port that main_url names and
 * checks where it leads. The cases are registering a new user, opening the web screen for a kept
 * link, skipping requests when blocked or awaiting, and falling back to LevelActivity when the
 * server is down or answers badly. Answers arrive on other threads, so waitFor sleeps and drains
 * the main looper until a condition holds. stopServers frees the port after each test.
 */
package mega.supers.app.funny.smart.pyra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mega.supers.app.funny.smart.pyra.activity.LevelActivity;
import mega.supers.app.funny.smart.pyra.activity.MainActivity;
import mega.supers.app.funny.smart.pyra.other.Request;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    ApiServer server;

    HttpServer other;

    MainApplication app = MainApplication.getInstance();

    @After
    public void stopServers() {
        // Each test binds the same port, so both servers must be stopped before the next test
        // starts.
        if (server != null) server.stop();
        if (other != null) other.stop(0);
    }

    @Test
    public void newUserRegistersAndExitGoesToLevels() throws Exception {
        server = new ApiServer(port(), "exit", 0);
        MainActivity splash = startSplash();

        // A new user's first request has no user_id and gets id 1; the second carries
        // user_id=1&numb_req=2. With the link exit, the splash then ends on the levels.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(1, app.getUserID());
        assertEquals(0, app.getAwait());
        assertEquals("exit", app.getLink());
        assertEquals(2, server.requests.size());
        assertFalse(server.requests.get(0).contains("user_id"));
        assertTrue(server.requests.get(1).contains("user_id=1&numb_req=2"));
        assertOnLevels(splash);
    }

    @Test
    public void keptLinkOpensTheWebScreenAndSendsStatistics() throws Exception {
        String link = "http://127.0.0.1:" + port() + "/page";
        server = new ApiServer(port(), link, 0);
        MainActivity splash = startSplash();

        // Waits for the second request rather than for a started activity, because a kept link
        // shows the web view instead of leaving the splash.
        waitFor(() -> server.requests.size() == 2);
        View web = splash.findViewById(R.id.splash_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(link, shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        // The second request goes to /statistic/ with the new id.
        assertTrue(server.requests.get(1).startsWith("/statistic/?user_id=1&numb_req=2"));
    }

    @Test
    public void blockedUserGoesToLevelsWithoutRequests() throws Exception {
        server = new ApiServer(port(), "exit", 0);
        // A blocked user goes straight to the levels, and the server sees no request.
        app.setBlock(true);
        MainActivity splash = startSplash();

        assertOnLevels(splash);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void awaitWaitsThenGoesToLevelsWithoutApsData() throws Exception {
        server = new ApiServer(port(), "exit", 0);
        app.setUserID(4);
        app.saveAwait(1);
        MainActivity splash = startSplash();

        // With await 1, nothing has started 2076 + 6000 ms after launch, but 100 ms later the
        // levels have, so the wait ends between 8076 and 8176 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOnLevels(splash);
        // Awaiting without aps data never contacts the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void awaitWithApsDataAsksForTheLinkWithPartner() throws Exception {
        server = new ApiServer(port(), "exit", 0);
        app.setUserID(4);
        app.saveAwait(1);
        app.savePartner("partner");
        // With aps data present, the request for the link is sent once the wait is over, and it
        // carries the partner.
        app.imitAps();
        MainActivity splash = startSplash();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6076));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        String request = server.requests.get(0);
        // The request starts with the stored id and request number 1, and ends with af_prt set to
        // the partner and apsflyer=1.
        assertTrue(request, request.startsWith("/?user_id=4&numb_req=1&"));
        assertTrue(request, request.endsWith("&af_prt=partner&apsflyer=1"));
        assertOnLevels(splash);
    }

    @Test
    public void serverDownNotJsonOrNoLinkGoesToLevels() throws Exception {
        // No server is bound yet, so the request fails and the splash still falls through to the
        // levels.
        MainActivity down = startSplash();
        waitFor(() -> shadowOf(down).peekNextStartedActivity() != null);
        assertOnLevels(down);

        String[] answer = {"<html>not json</html>"};
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        // One handler serves every path: /moved answers 302 with Location /, and any other path
        // answers 200 with the current text in answer[0].
        other.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/moved") ? 302 : 200, 0);
            exchange.getResponseBody().write(answer[0].getBytes());
            exchange.close();
        });
        other.start();
        // With a user id set, this and the next splash ask for the link rather than registering.
        app.setUserID(4);
        MainActivity notJson = startSplash();
        waitFor(() -> shadowOf(notJson).peekNextStartedActivity() != null);
        assertOnLevels(notJson);
        // JSON with no link keeps the kept one, "exit".
        answer[0] = "{}";
        MainActivity noLink = startSplash();
        waitFor(() -> shadowOf(noLink).peekNextStartedActivity() != null);
        assertOnLevels(noLink);

        // Request.getClient(), which no screen uses: it hands a redirect back unfollowed.
        OkHttpClient client = Request.getClient();
        String moved = "http://127.0.0.1:" + port() + "/moved";
        assertEquals(302, client.newCall(new okhttp3.Request.Builder().url(moved).build()).execute().code());
        // Besides not following redirects, this client has a 120 s read timeout and does not retry
        // on connection failure.
        assertEquals(120_000, client.readTimeoutMillis());
        assertFalse(client.retryOnConnectionFailure());
    }

    @Test
    public void grantedStorageAsksForCallsThenOpensTheWebScreen() {
        // With storage granted and a link kept, the splash asks for CALL_PHONE before it shows the
        // page.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.setUserID(4);
        app.saveLink("http://127.0.0.1:1/page");
        MainActivity splash = startSplash();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // Even after CALL_PHONE is denied, the web screen shows.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_view).getVisibility());
    }

    int port() {
        // Tests take the port from main_url, so they follow whatever port that resource names.
        return Uri.parse(app.getString(R.string.main_url)).getPort();
    }

    /** Starts the splash and lets its delay pass. */
    static MainActivity startSplash() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2076 ms of looper time gets past the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2076));
        return splash;
    }

    /** Runs the main looper, as a device would, until the network's answers make the condition hold. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about 10 s, and the final assert then fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void assertOnLevels(MainActivity splash) {
        // Takes the next started activity, which must be LevelActivity, and requires the splash to
        // be finishing.
        assertEquals(LevelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
