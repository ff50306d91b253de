/*
 * Holds shared constants: sound file names, the preference store and its key names, the base score
 * and per-level time values.
 */
package mega.supers.app.funny.smart.pyra.unit;

public class Const {

    public static final String FILE_SOUND_OVER = "notify_over.mp3";
    public static final String FILE_SOUND_WIN = "notify_win.mp3";

    /**
     * Every member is static, so the single instance carries no state of its own.
     */
    public static Const getInstance() {
        return ourInstance;
    }

    /**
     * Unlike the file names above, these fields are not final and can be reassigned at run time.
     */
    public static String DB_MAIN = "main_db";
    public static String DATA_LAUNCH = "isFirst";

    public static String KEY_LEVEL = "level";
    public static String KEY_SCORE = "score";
    public static String KEY_SOUND = "sound";
    public static String KEY_MUSIC = "music";
    public static String KEY_NOTIFY = "notify";
    public static String KEY_BLOCK = "block";
    public static String KEY_ID = "user_id";
    public static String KEY_APS = "aps";
    public static String KEY_LINK = "link";
    public static String KEY_AWAIT = "await";
    public static String KEY_PARTNER = "partb";


    public static int SCORE = 50;
    /**
     * Six entries, so valid indexes run from 0 to 5, falling from 50 to 15.
     */
    public static int[] TIME_LEVEL = {50, 40, 30, 25, 20, 15};

    private static final Const ourInstance = new Const();

    private Const() {
    }
}
