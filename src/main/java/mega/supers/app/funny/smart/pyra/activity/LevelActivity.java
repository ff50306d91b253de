/*
 * Level-selection screen locked to portrait. Six View handlers map to zero-based level indexes 0
 * to 5 and start GameActivity with that index under Const.KEY_LEVEL; another opens
 * SetiingActivity. The score text is refreshed in onResume rather than onCreate, so points earned
 * in a game appear when the user comes back.
 */
package mega.supers.app.funny.smart.pyra.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.metrica.YandexMetrica;

import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.R;
import mega.supers.app.funny.smart.pyra.unit.Const;

public class LevelActivity extends AppCompatActivity {
    TextView score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        score = findViewById(R.id.tv_score);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.resumeSession(this);
        String scoreText =  getResources().getString(R.string.score) + String.valueOf(MainApplication.getInstance().getScore());
        score.setText(scoreText);
    }

    @Override
    protected void onPause() {
        YandexMetrica.pauseSession(this);

        super.onPause();
    }

    // настройки игры
    public void openSetting(View view) {
        startActivity(new Intent(this, SetiingActivity.class));
    }

    /**
     * level1 passes index 0, so each handler's number is one above the index it sends.
     */
    public void level1(View view) {
        startNewGame(0);
    }

    public void level2(View view) {
        startNewGame(1);
    }

    public void level3(View view) {
        startNewGame(2);
    }

    public void level4(View view) {
        startNewGame(3);
    }

    public void level5(View view) {
        startNewGame(4);
    }

    public void level6(View view) {
        startNewGame(5);
    }

    /**
     * The index must stay within 0..5, since GameActivity uses it directly to pick its image table
     * and level time.
     */
    protected void startNewGame(int level){
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(Const.KEY_LEVEL, level);
        startActivity(intent);

    }

}
