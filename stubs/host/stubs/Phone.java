/*
 * Unlike a device, page loads are driven here: show marks each newly loaded URL as started and
 * pushes it to history, pass reports it finished only after a wait command, and each sound gets a
 * fixed 500 ms media info instead of being played.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mega.supers.app.funny.smart.pyra.R;
import mega.supers.app.funny.smart.pyra.activity.MainActivity;
import mega.supers.app.funny.smart.pyra.other.MySplashView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone (a device is not rebuilt here). It starts the API server stand-in at the
 * port that main_url names and runs the game under Robolectric: MainApplication, then MainActivity
 * as the launcher. It follows the game's startActivity, startActivityForResult and finish from
 * screen to screen, lets time pass as the app runs, and takes typed commands on standard input:
 * tap VIEW_ID, drag VIEW_ID VIEW_ID, wait SECONDS, back, open URL, file URI, quit. After each
 * command it prints the screen shown.
 *
 * Run (see README): stubs.Phone [--link exit] [--await 0] [--conversion k=v&k=v] [--deeplink URL]
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        Map<String, String> settings = Map.of("--link", "phone.link", "--await", "phone.await",
                "--conversion", "appsflyer.conversion", "--deeplink", "appsflyer.deeplink");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!settings.containsKey(args[i])) {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
            System.setProperty(settings.get(args[i]), args[i + 1]);
        }
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    final Application app = RuntimeEnvironment.getApplication();

    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The page whose load the web screen has started. */
    String page;

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer(Uri.parse(app.getString(R.string.main_url)).getPort(),
                System.getProperty("phone.link", "exit"), Integer.getInteger("phone.await", 0));
        // Playing a sound is the device's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        show();
        // Typed commands are read beside the app, whose time goes on meanwhile, as on a device.
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread keyboard = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    typed.add(line);
                }
            } catch (IOException e) {
                System.out.println("phone: " + e);
            }
            typed.add("quit");
        });
        keyboard.setDaemon(true);
        keyboard.start();
        while (!screens.isEmpty()) {
            String line = typed.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                tick();
                continue;
            }
            String[] words = (line.trim() + " ").split("\\s+");
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "tap": find(words[1]).performClick(); break;
                    case "drag": drag(find(words[1]), find(words[2])); break;
                    case "wait": pass(Double.parseDouble(words[1])); break;
                    case "back": back(); break;
                    case "open": shadowOf(requireWeb()).getWebViewClient().shouldOverrideUrlLoading(web(), words[1]); break;
                    case "file": file(words[1]); break;
                    case "quit": server.stop(); return;
                    default: throw new IllegalArgumentException("commands: tap, drag, wait, back, open, file, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("phone: " + e.getMessage());
            }
            show();
        }
        server.stop();
    }

    ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : top().get().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    /** The web screen, or null when it doesn't show. */
    MySplashView web() {
        MySplashView web = screens.isEmpty() ? null : top().get().findViewById(R.id.splash_view);
        return web != null && web.isShown() ? web : null;
    }

    MySplashView requireWeb() {
        if (web() == null) {
            throw new IllegalArgumentException("no web screen shows");
        }
        return web();
    }

    void drag(View tile, View onto) {
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            onto.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
        }
    }

    /** Lets time pass as on a device: the clock that delays wait on, and real time for timers and network answers. */
    void pass(double seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 20; step++) {
            Thread.sleep(50);
            tick();
        }
        // A page counts as finished only once a wait command has run, so until then the loader
        // keeps showing however long a real page would take.
        if (page != null && web() != null) {
            shadowOf(web()).getWebViewClient().onPageFinished(web(), page);
        }
    }

    /** 50 ms of the app's time. */
    void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        follow();
    }

    void back() {
        if (web() != null) {
            web().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().get().onBackPressed();
        }
    }

    /** The page's file input, answered with that file. */
    void file(String uri) {
        MySplashView web = requireWeb();
        web.webChromeClient.onShowFileChooser(web, files -> System.out.println("page: file input got " + Arrays.toString(files)), null);
        Activity activity = top().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    /** Runs what is due and follows the game from screen to screen. */
    void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = next.getComponent();
            // An intent without a component is only printed here, where a device would hand it to
            // another app to open.
            if (component == null) {
                System.out.println("phone: hands on to another app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            ActivityController<? extends Activity> below = top();
            below.pause();
            try {
                screens.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            below.stop();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                boolean shown = i == screens.size() - 1;
                screens.remove(i);
                if (shown) {
                    screen.pause();
                    if (!screens.isEmpty()) {
                        top().restart().resume();
                    }
                    screen.stop();
                }
                screen.destroy();
            }
        }
    }

    void show() {
        follow();
        ShadowLog.getLogsForTag("AppsFlyer").forEach(event -> System.out.println("appsflyer: " + event.msg));
        ShadowLog.clear();
        if (screens.isEmpty()) {
            System.out.println("phone: the game has closed");
            return;
        }
        Activity activity = top().get();
        List<String> texts = new ArrayList<>(), taps = new ArrayList<>(), pictures = new ArrayList<>();
        walk(activity.getWindow().getDecorView(), texts, taps, pictures);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("  texts: " + String.join(" | ", texts));
        System.out.println("  tap: " + String.join(" ", taps));
        if (!pictures.isEmpty()) {
            System.out.println("  pictures: " + String.join(" ", pictures));
        }
        MySplashView web = web();
        if (web != null) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(page)) {
                page = url;
                // History is filled only here, one entry per newly loaded URL, so going back in
                // the web view steps only through pages the phone has shown.
                shadowOf(web).pushEntryToHistory(url);
                shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            }
            boolean loader = activity.findViewById(R.id.progressBar).isShown();
            System.out.println("  web: " + web.getOriginalUrl() + (loader ? " (loading)" : ""));
        }
    }

    void walk(View view, List<String> texts, List<String> taps, List<String> pictures) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (id != null && view.isClickable()) {
            taps.add(id);
        }
        if (id != null && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (picture > 0) {
                pictures.add(id + "=" + app.getResources().getResourceEntryName(picture));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), texts, taps, pictures);
            }
        }
    }
}
