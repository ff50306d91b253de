/*
 * Callback holding a library reference, a shared attribution map and a weakly held context. On
 * success it merges the received entries into the map, stores the map as JSON under
 * "deeplinkAttribution" if the context is still alive, then passes the map to access$2500. On
 * failure it does this work only when the static field ॱˊ is set: it stores the map and reports
 * the reason there.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib lib;

    private Map attributionMap;

    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference reference) {
        this.lib = lib;
        attributionMap = map;
        contextRef = reference;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // Incoming keys overwrite entries of the same key already in the shared map.
        for(String key : map.keySet()) {
            attributionMap.put(key, map.get(key));
        }
        saveAttribution(attributionMap);
        AppsFlyerLib.access$2500(attributionMap);
    }

    @Override
    public final void ˏ(String reason) {
        if(AppsFlyerLib.ॱˊ != null) {
            saveAttribution(attributionMap);
            AppsFlyerLib.ॱˊ.onAttributionFailure(reason);
        }
    }

    private void saveAttribution(Map<String, String> map) {
        // Once the context has been collected, nothing is written and the call returns quietly.
        if(contextRef.get() != null) {
            String json = new JSONObject(map).toString();

            AppsFlyerLib.access$700((Context)contextRef.get(), "deeplinkAttribution", json);
        }
    }
}
