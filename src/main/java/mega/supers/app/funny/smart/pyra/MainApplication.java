/*
 * Process-wide store for game and attribution state. onCreate does four things in order: publishes
 * the instance through getInstance, opens the private preferences file Const.DB_MAIN, registers an
 * AppsFlyer conversion listener and starts tracking, and activates Yandex AppMetrica. It then
 * loads score, user id, the sound, music, notify and block flags, the aps list, partner, link and
 * await into fields. Each setter changes its field and writes the same value to preferences, so
 * the in-memory and stored copies stay in step. Conversion data is taken at most once: after a
 * partner is stored, later callbacks change nothing.
 */
package mega.supers.app.funny.smart.pyra;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import mega.supers.app.funny.smart.pyra.unit.Const;

import org.json.JSONArray;
import org.json.JSONException;

public class MainApplication extends Application {

    String TAG = "MainApplication";
    /**
     * Assigned in onCreate; getInstance returns null before that has run.
     */
    protected static MainApplication application;

    /**
     * The same key is passed to both init and startTracking below.
     */
    public static final String DEVKEY = "YOUR_APPSFLYER_DEV_KEY";
    public static MainApplication getInstance() {
        return application;
    }
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // Must be assigned before any setter, loadApsData or saveApsData runs, since each of them
        // calls this object.
        sharedPreferences = this.getSharedPreferences (Const.DB_MAIN, Context.MODE_PRIVATE);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // A stored partner means attribution was already taken, so a repeat callback
                // cannot overwrite it or add duplicate entries to apsData.
                if(partner != null){
                    return;
                }

                // af_sub4 gates the whole block; without it sub1 to sub3 are ignored. Present
                // values are appended in order 1, 2, 3 to whatever apsData already holds, e.g.
                // only sub1 and sub3 present adds [sub1, sub3].
                if(conversionData.containsKey("af_sub4")){
                    savePartner(conversionData.get("af_sub4"));

                    if(conversionData.containsKey("af_sub1")){
                        apsData.add(conversionData.get("af_sub1"));
                    }

                    if(conversionData.containsKey("af_sub2")){
                        apsData.add(conversionData.get("af_sub2"));
                    }

                    if(conversionData.containsKey("af_sub3")){
                        apsData.add(conversionData.get("af_sub3"));
                    }

                    saveApsData();
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }
            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };


        AppsFlyerLib.getInstance().init(DEVKEY,conversionListener , getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this, DEVKEY);


        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build();

        YandexMetrica.activate(this, config);


        YandexMetrica.enableActivityAutoTracking(this);




            // Defaults apply when nothing is stored: score 0, userID -1, sound on, music, notify
            // and block off.
            score = sharedPreferences.getInt(Const.KEY_SCORE, 0);

        userID = sharedPreferences.getInt(Const.KEY_ID, -1);

        sound = sharedPreferences.getBoolean(Const.KEY_SOUND, true);

        music = sharedPreferences.getBoolean(Const.KEY_MUSIC, false);

        notify = sharedPreferences.getBoolean(Const.KEY_NOTIFY, false);

        block = sharedPreferences.getBoolean(Const.KEY_BLOCK, false);

        // loadApsData yields an empty list rather than null when nothing parseable is stored, so
        // later add calls are safe to make.
        apsData = loadApsData();
        partner = sharedPreferences.getString(Const.KEY_PARTNER, null);
        // link falls back to the string "exit" and await to 0 when no value is stored.
        link = sharedPreferences.getString(Const.KEY_LINK, "exit");
        await = sharedPreferences.getInt(Const.KEY_AWAIT, 0);


        // Each launch stores false under Const.DATA_LAUNCH. The apply()/commit() pair used here
        // and in every setter queues the write and then also runs a synchronous commit on the
        // calling thread.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Const.DATA_LAUNCH, false);
        editor.apply();
        editor.commit();
    }


    protected ArrayList<String> apsData;

    public ArrayList<String> getApsData() {
        return apsData;
    }
    protected int await;

    public int getAwait() {
        return await;
    }
    protected String link;

    public String getLink() {
        return link;
    }
    /**
     * Replaces, rather than appends to, the list with the single entry "news" and persists it.
     */
    public void imitAps(){
        apsData = new ArrayList<>();
        apsData.add("news");
        saveApsData();
    }


    protected String partner;

    public String getPartner() {
        return partner;
    }
    /**
     * Once this stores a non-null value, onInstallConversionDataLoaded returns without changes on
     * later calls.
     */
    public void savePartner(String str){
        partner = str;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Const.KEY_PARTNER, partner);
        editor.apply();
        editor.commit();

    }

    public void saveAwait(int value) {

        await = value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Const.KEY_AWAIT, await);
        editor.apply();
        editor.commit();

    }

    public void saveLink(String value){
        link = value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Const.KEY_LINK, link);
        editor.apply();
        editor.commit();
    }

    /**
     * The list is kept as JSON array text. Text that is not a JSON array throws JSONException,
     * which is swallowed, so the caller gets whatever was collected before the failure, usually an
     * empty list; stored ["a","b"] gives [a, b].
     */
    public ArrayList<String> loadApsData(){
        String raw = sharedPreferences.getString(Const.KEY_APS,"");

        ArrayList<String> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(raw);

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }


        } catch (JSONException e) {
        }


        return list;
    }

    protected void saveApsData(){
        // Serialises the whole current list, replacing the previously stored array.
        JSONArray jsonArray = new JSONArray(apsData);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Const.KEY_APS, jsonArray.toString());
        editor.apply();
        editor.commit();
    }

    protected boolean block;

    public void setBlock(boolean block) {
        this.block = block;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Const.KEY_BLOCK, block);
        editor.apply();
        editor.commit();
    }



    public boolean isBlock() {
        return block;
    }

    /**
     * SIM country first, then the default locale's country if the SIM gives an empty value; either
     * is upper-cased, e.g. "us" becomes "US".
     */
    public String getCountryUser() {
        String ret ="";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null){
            ret = tm.getSimCountryIso().toUpperCase();
        }

        if(ret.length()== 0){
            ret = Locale.getDefault().getCountry().toUpperCase();
        }

        return ret;
    }

    /**
     * Returns the device brand, upper-cased.
     */
    public String getModelUser(){
        return Build.BRAND.toUpperCase();
    }

    protected int score;
    protected boolean music;

    protected boolean notify;

    protected boolean sound;

    protected int userID;


    public int getScore() {
        return score;
    }

    public boolean isMusic() {
        return music;
    }
    public boolean isNotify() {
        return notify;
    }

    public boolean isSound() {
        return sound;
    }

    public int getUserID() {
        return userID;
    }

    /**
     * The stored id is read back into userID on the next onCreate.
     */
    public void setUserID(int userID) {
        this.userID = userID;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Const.KEY_ID, userID);
        editor.apply();
        editor.commit();
    }

    /**
     * Takes no argument: each call flips the flag and stores the result, so two calls restore the
     * original value.
     */
    public void setSound() {
        this.sound = !sound;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Const.KEY_SOUND, sound);
        editor.apply();
        editor.commit();
    }

    public void setNotify() {
        this.notify = !notify;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Const.KEY_NOTIFY, notify);
        editor.apply();
        editor.commit();

    }

    public void setMusic() {
        this.music = !music;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Const.KEY_MUSIC, music);
        editor.apply();
        editor.commit();
    }

    /**
     * Adds to the running total and stores it, e.g. score 40 plus 10 stores 50; a negative
     * argument lowers the score.
     */
    public void addScore(int sc){
        this.score += sc;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Const.KEY_SCORE, score);
        editor.apply();
        editor.commit();
    }
}
