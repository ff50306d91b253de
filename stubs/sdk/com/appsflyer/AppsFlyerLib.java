package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt here). The install's
 * conversion data comes from the system property "appsflyer.conversion" ("k=v&k=v"), a deep link
 * from "appsflyer.deeplink"; both reach the game on the main thread, as the SDK's answers would.
 * Events are logged under the tag "AppsFlyer". This class holds no anonymous class: the name
 * AppsFlyerLib$1 belongs to the game's own deep-link callback.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    static AppsFlyerConversionListener ॱˊ;

    private Context context;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        ॱˊ = listener;
        this.context = context;
        return this;
    }

    public void startTracking(Application application, String devKey) {
        Map<String, String> conversion = t.parameters(System.getProperty("appsflyer.conversion"));
        String deepLink = System.getProperty("appsflyer.deeplink");
        Handler main = new Handler(Looper.getMainLooper());
        if (!conversion.isEmpty()) {
            main.post(() -> ॱˊ.onInstallConversionDataLoaded(conversion));
        }
        if (deepLink != null) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
            main.post(() -> t.resolve(deepLink, new AppsFlyerLib$1(this, new HashMap<>(conversion), contextRef)));
        }
    }

    static void access$2500(Map<String, String> attribution) {
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(attribution);
        }
    }

    static void access$700(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
