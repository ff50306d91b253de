/*
 * Drag-and-drop picture puzzle screen. The level index arrives in the intent; initGame binds the
 * 4×3 grid of views and the six per-level image tables, and arrangePictures shuffles one level's
 * twelve images across the grid. Each view carries a tag [slot number, current image]. Dragging
 * one view onto another swaps only the image parts, so winUser simply compares the grid, row by
 * row, against the level table. startGame installs a listener on the shared MTimer; each call
 * either detects a win and pays the reward, or updates the time text and ends the game at zero.
 * onStop saves the remaining time and onStart resumes from it.
 */
package mega.supers.app.funny.smart.pyra.activity;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mega.supers.app.funny.smart.pyra.Listener;
import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.R;
import mega.supers.app.funny.smart.pyra.unit.Const;
import mega.supers.app.funny.smart.pyra.unit.MTimer;
import mega.supers.app.funny.smart.pyra.unit.RandomMatrix;

public class GameActivity extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {

    /**
     * arrangePictures indexes a 12-entry level table with the matrix values, so
     * generateMatrix(MIN, MAX) must give values in 0..11; MAX also equals ROWS × COLUMNS.
     */
    protected final static int MIN = 0, MAX = 12;
    protected final static int COLUMNS = 3, ROWS = 4, POSITION_IMAGE = 0, POSITION_CARD = 1;
    /**
     * Valid level indexes are therefore 0..5, for both imageResource and Const.TIME_LEVEL.
     */
    protected final static int LEVELS = 6;

    // содержит все уровни (картинки)
    int[][] imageResource = new int[LEVELS][MAX];


    // уровень игры
    protected int level = 0;
    // игра стартовала с кнопки
    protected boolean gameStarted = false;

    String TAG = "my";

    TextView tvTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        Intent intent = getIntent();
        // Defaults to 1 when no extra is present; any value outside 0..5 would overflow
        // imageResource and Const.TIME_LEVEL.
        level = intent.getIntExtra(Const.KEY_LEVEL, 1);

        // Must run before arrangePictures, which reads both imageViews and the image tables filled
        // here.
        initGame();


        arrangePictures(level);
        tvScore = findViewById(R.id.tv_score_2);
       String scoreText =  getResources().getString(R.string.score) + String.valueOf(MainApplication.getInstance().getScore());

        tvScore.setText(scoreText);

    }

    protected void initGame() {
        imageViews = new ArrayList<>();

        // List index is the row i and array index the column j, matching the loops in
        // arrangePictures and winUser.
        imageViews.add(new ImageView[]{findViewById(R.id.imageView10_1),findViewById(R.id.imageView11_1),findViewById(R.id.imageView12_1)});
        imageViews.add(new ImageView[]{findViewById(R.id.imageView10_2),findViewById(R.id.imageView11_2),findViewById(R.id.imageView12_2)});
        imageViews.add(new ImageView[]{findViewById(R.id.imageView10_3),findViewById(R.id.imageView11_3),findViewById(R.id.imageView12_3)});
        imageViews.add(new ImageView[]{findViewById(R.id.imageView10_4),findViewById(R.id.imageView11_4),findViewById(R.id.imageView12_4)});

        // уровень 1
        imageResource[0] = new int[]{
                R.drawable.l1_1,
                R.drawable.l1_2,
                R.drawable.l1_3,
                R.drawable.l1_4,
                R.drawable.l1_5,
                R.drawable.l1_6,
                R.drawable.l1_7,
                R.drawable.l1_8,
                R.drawable.l1_9,
                R.drawable.l1_10,
                R.drawable.l1_11,
                R.drawable.l1_12
        };
        // уровень 2
        imageResource[1] = new int[]{
                R.drawable.l2_1,
                R.drawable.l2_2,
                R.drawable.l2_3,
                R.drawable.l2_4,
                R.drawable.l2_5,
                R.drawable.l2_6,
                R.drawable.l2_7,
                R.drawable.l2_8,
                R.drawable.l2_9,
                R.drawable.l2_10,
                R.drawable.l2_11,
                R.drawable.l2_12
        };
        // уровень 3
        imageResource[2] = new int[]{
                R.drawable.l3_1,
                R.drawable.l3_2,
                R.drawable.l3_3,
                R.drawable.l3_4,
                R.drawable.l3_5,
                R.drawable.l3_6,
                R.drawable.l3_7,
                R.drawable.l3_8,
                R.drawable.l3_9,
                R.drawable.l3_10,
                R.drawable.l3_11,
                R.drawable.l3_12
        };
        // уровень 4
        imageResource[3] = new int[]{
                R.drawable.l4_1,
                R.drawable.l4_2,
                R.drawable.l4_3,
                R.drawable.l4_4,
                R.drawable.l4_5,
                R.drawable.l4_6,
                R.drawable.l4_7,
                R.drawable.l4_8,
                R.drawable.l4_9,
                R.drawable.l4_10,
                R.drawable.l4_11,
                R.drawable.l4_12
        };
        // уровень 5
        imageResource[4] = new int[]{
                R.drawable.l5_1,
                R.drawable.l5_2,
                R.drawable.l5_3,
                R.drawable.l5_4,
                R.drawable.l5_5,
                R.drawable.l5_6,
                R.drawable.l5_7,
                R.drawable.l5_8,
                R.drawable.l5_9,
                R.drawable.l5_10,
                R.drawable.l5_11,
                R.drawable.l5_12
        };
        // уровень 6
        imageResource[5] = new int[]{
                R.drawable.l6_1,
                R.drawable.l6_2,
                R.drawable.l6_3,
                R.drawable.l6_4,
                R.drawable.l6_5,
                R.drawable.l6_6,
                R.drawable.l6_7,
                R.drawable.l6_8,
                R.drawable.l6_9,
                R.drawable.l6_10,
                R.drawable.l6_11,
                R.drawable.l6_12
        };

        tvTimer = findViewById(R.id.textView);
        // tvTimer has to be bound just above, before setTvTimer writes to it; the full time for
        // the level is shown until the game starts.
        setTvTimer(Const.TIME_LEVEL[level]);

    }

    /**
     * Задаем начальное расположение картинок
     * tag: [0] - положение для оценки, [1] - изображение
     * @param level уровень
     */
    public void arrangePictures(int level) {
        // order[i][j] picks which image of the level goes to row i, column j.
        int[][] order = new RandomMatrix(ROWS, COLUMNS).generateMatrix(MIN, MAX);
        int number = 0;
        for(int i = 0; i < ROWS; i++) {
            for(int j = 0; j < COLUMNS; j++) {
                imageViews.get(i)[j].setImageResource(imageResource[level][order[i][j]]);
                // Slot numbers run 0..11 row by row, e.g. row 1, column 2 gets 5; element [1] is
                // the drawable currently shown.
                imageViews.get(i)[j].setTag(new int[]{number, imageResource[level][order[i][j]]});
                imageViews.get(i)[j].setOnTouchListener(this);
                imageViews.get(i)[j].setOnDragListener(this);
                number++;
            }
        }
    }

    // старт игры
    public void startGame(View view) {
        // Hides imageView10 and opens the grid to touches and drags.
        findViewById(R.id.imageView10).setVisibility(View.GONE);
        gameStarted = true;

        // MTimer.listener is static, so this replaces any earlier listener; view work is posted
        // with runOnUiThread because it touches views.
        MTimer.listener = new Listener() {
            @Override
            public void timer() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A win is checked on each call, not on drop, so a solved board is noticed
                        // at the next call; then the timer stops and the score rises by SCORE
                        // times the level number.
                        if(winUser()){
                            gameStarted = false;
                            MTimer.stopTimer();
                            // Reward scales with level. For example, level index 2 earns 3 *
                            // SCORE.
                            MainApplication.getInstance().addScore(Const.SCORE * (level + 1));
                            tvScore.setText(getResources().getString(R.string.score) + String.valueOf(MainApplication.getInstance().getScore()));
                            playRingtone(Const.FILE_SOUND_WIN);
                            return;
                        }else{
                            // At zero the game ends without reward, drags are refused from then
                            // on, and the final value is still shown.
                            if(MTimer.timeBack == 0){
                                gameStarted = false;
                                playRingtone(Const.FILE_SOUND_OVER);
                            }

                            setTvTimer(MTimer.timeBack);
                        }
                    }
                });
            }
        };

        // Uses the time saved by onStop when it is positive, otherwise the full level time, e.g. a
        // game stopped with 17 seconds left continues from 17.
        MTimer.startTimer(timeLeft > 0 ? timeLeft : Const.TIME_LEVEL[level]);
    }

    /**
     * touch is the view being dragged, drop the last view a drag entered.
     */
    ImageView touch = null, drop = null;

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Drags are declined before the start and after a win or timeout; a drag under way still ends.
        if (!gameStarted && event.getAction() != DragEvent.ACTION_DRAG_ENDED) { return false; }

        switch (event.getAction()) {
            // Each entered view overwrites drop, so at ACTION_DROP it holds the view under the
            // finger.
            case DragEvent.ACTION_DRAG_ENTERED:
                if (v instanceof ImageView) {
                    drop = (ImageView) v;
                }
                break;
            case DragEvent.ACTION_DROP:
                // Only element [1] of each tag is exchanged and both images are redrawn from the
                // tags; element [0] stays with its view. Dropping onto the start view itself swaps
                // a value with itself and changes nothing.
                if (drop != null && touch != null) {
                    // меняем местами TAGи
                    int temTag = ((int[])touch.getTag())[1];
                    ((int[])touch.getTag())[1] = ((int[])drop.getTag())[1];
                    touch.setImageResource(((int[])touch.getTag())[1]);

                    ((int[])drop.getTag())[1] = temTag;
                    drop.setImageResource(((int[])drop.getTag())[1]);
                }
                break;
            // Undoes the hiding done in onTouch; it is reached even after the game stops, so the
            // dragged view never stays invisible.
            case DragEvent.ACTION_DRAG_ENDED:
                if (touch != null) {
                    ImageView imageView = touch;
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                    touch = null;
                }
                break;
        }
        return true;
    }


    /**
     * Walks the grid row by row and returns false at the first view whose image differs from the
     * level table at the same position; true only when all 12 match, e.g. the table order 1..12
     * read from left to right, top to bottom.
     */
    protected boolean winUser(){
        int number = 0;
        // цикл переберает все картинки
        for(int i = 0; i < ROWS; i++) {
            for(int j = 0; j < COLUMNS; j++) {
                int tag = ((int[]) imageViews.get(i)[j].getTag())[1];

                if (tag != imageResource[level][number]) {
                    // остановка  цикла
                    return false;
                }

                number++;
            }
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Before startGame and after a win or timeout, touches are passed on without starting a
        // drag.
        if (!gameStarted) { return false; }
        if (event.getAction() == MotionEvent.ACTION_DOWN && v instanceof ImageView) {
            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // onDrag finds the source through the touch field, not through this clip data.
            CharSequence dragData = v.getResources().getResourceEntryName(v.getId());
            final ClipData dragItem = ClipData.newPlainText("id", dragData);

            // startDragAndDrop exists from API 24; older devices use startDrag with the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.startDragAndDrop(dragItem, shadowBuilder, v, 0);
            } else {
                v.startDrag(dragItem, shadowBuilder, v, 0);
            }
            touch = (ImageView) v;
            // Hidden so only the drag shadow shows; ACTION_DRAG_ENDED makes it visible again.
            v.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    protected void setTvTimer(int time){
        // Text is the time string, a space, the seconds count, a space and the sec string.
        tvTimer.setText(getResources().getString(R.string.time) + " " + String.valueOf(time) + " " + getResources().getString(R.string.sec));
    }

    public void playRingtone(String name){

        // Does nothing when sound is turned off in MainApplication.
        if(!MainApplication.getInstance().isSound()){
            return;
        }

        try {
            // A new MediaPlayer is created for each call and released when it completes. A missing
            // asset raises IOException, which is logged and otherwise ignored.
            AssetFileDescriptor afd = getAssets().openFd(name);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.setVolume(48.0f, 49.0f);
            // prepare() blocks until the asset is ready, so start() can follow directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    List<ImageView[]> imageViews;

    // Seconds left when the screen left the foreground mid-game; the countdown goes on from there.
    int timeLeft;

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start gameStarted is false, so the timer only restarts for a game that was
        // running when onStop ran.
        if (gameStarted) startGame(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read before stopTimer so the remaining seconds are kept for the next startGame.
        timeLeft = MTimer.timeBack;
        MTimer.stopTimer();
    }


    public void onBack(View view) {
        // Lets a layout view trigger the normal back navigation.
        onBackPressed();
    }
    TextView tvScore;


    @Override
    protected void onResume() {
        super.onResume();
        // AppMetrica session is resumed here and paused in onPause.
        YandexMetrica.resumeSession(this);
    }

    @Override
    protected void onPause() {
        YandexMetrica.pauseSession(this);
        super.onPause();
    }
}
