package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Yandex Metrica SDK (an analytics service, not rebuilt here): it keeps the
 * configuration it is activated with and logs what it is told.
 */
public class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    public static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
        Log.i(TAG, "activate " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking");
    }

    public static void resumeSession(Activity activity) {
        Log.i(TAG, "resumeSession " + activity.getLocalClassName());
    }

    public static void pauseSession(Activity activity) {
        Log.i(TAG, "pauseSession " + activity.getLocalClassName());
    }
}
