/*
 * Drives the level picker and GameActivity under Robolectric: starting levels, swapping tiles by
 * drag and drop, winning by ordering the grid, losing when the countdown ends, and the countdown
 * carrying on after a leave and return. Sounds are recorded through ShadowMediaPlayer as data
 * sources keyed by asset offset. The game's real-time timer is advanced with tick, which sleeps
 * and then drains the main looper.
 */
package mega.supers.app.funny.smart.pyra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mega.supers.app.funny.smart.pyra.activity.GameActivity;
import mega.supers.app.funny.smart.pyra.activity.LevelActivity;
import mega.supers.app.funny.smart.pyra.unit.Const;
import mega.supers.app.funny.smart.pyra.unit.MTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Asset offsets of the sounds the game played. */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void device() {
        // Turns each played asset's file descriptor into its start offset as text, so a played
        // sound can be compared with sound(), which builds the same text from the asset's name.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Each media source the game prepares is recorded here and given a 100 ms duration, so
        // preparing it succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @Test
    public void levelPickerShowsScoreAndStartsEachLevel() {
        MainApplication.getInstance().addScore(120);
        LevelActivity picker = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertEquals("Score: 120", ((TextView) picker.findViewById(R.id.tv_score)).getText().toString());

        // Button k starts GameActivity with level index k in KEY_LEVEL, so the six buttons map to
        // indexes 0 to 5.
        int[] buttons = {R.id.level1, R.id.level2, R.id.level3, R.id.level4, R.id.level5, R.id.level6};
        for (int level = 0; level < buttons.length; level++) {
            picker.findViewById(buttons[level]).performClick();
            Intent started = shadowOf(picker).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(level, started.getIntExtra(Const.KEY_LEVEL, -1));
        }
    }

    @Test
    public void dragSwapsTilesAndOrderedGridWins() throws Exception {
        GameActivity game = startGame(2);
        // Level index 2 starts with 30 seconds on the clock.
        assertEquals("Time 30 sec", ((TextView) game.findViewById(R.id.textView)).getText().toString());
        // Each game test clicks imageView10 before it ticks or drags.
        game.findViewById(R.id.imageView10).performClick();

        ImageView[] tiles = tiles(game);
        int first = picture(tiles[0]), second = picture(tiles[1]);
        // Dragging one tile onto another swaps their pictures.
        drag(tiles[0], tiles[1]);
        assertEquals(second, picture(tiles[0]));
        assertEquals(first, picture(tiles[1]));

        // Put slot k's picture (level 3's k-th picture, l3_1 .. l3_12) in slot k.
        for (int slot = 0; slot < tiles.length; slot++) {
            // Level index 2 uses the l3_ pictures; slot 0 wants l3_1, so whichever tile holds l3_1
            // is dragged onto slot 0. Slots filled earlier already hold other pictures and are not
            // moved again.
            int wanted = game.getResources().getIdentifier("l3_" + (slot + 1), "drawable", game.getPackageName());
            for (ImageView tile : tiles) {
                if (picture(tile) == wanted && tile != tiles[slot]) {
                    drag(tile, tiles[slot]);
                }
            }
            assertEquals(wanted, picture(tiles[slot]));
        }
        // Lets a little over a second of game time pass before the result is checked.
        tick(1);

        // Winning level index 2 leaves the score at Const.SCORE * 3.
        assertEquals(Const.SCORE * 3, MainApplication.getInstance().getScore());
        assertEquals("Score: " + Const.SCORE * 3, ((TextView) game.findViewById(R.id.tv_score_2)).getText().toString());
        // Exactly one sound was played, and it is the win sound.
        assertEquals(sound(game, "notify_win.mp3"), played);
    }

    @Test
    public void timeRunningOutEndsTheGame() throws Exception {
        GameActivity game = startGame(5);
        game.findViewById(R.id.imageView10).performClick();
        // The countdown, given TIME_LEVEL[5] seconds plus the first 0.3 s, runs down to zero.
        tick(Const.TIME_LEVEL[5]);

        assertEquals("Time 0 sec", ((TextView) game.findViewById(R.id.textView)).getText().toString());
        assertEquals(sound(game, "notify_over.mp3"), played);
        ImageView[] tiles = tiles(game);
        int first = picture(tiles[0]);
        // Once time has run out, a drag no longer swaps, and the dragged tile stays visible.
        drag(tiles[0], tiles[1]);
        assertEquals(first, picture(tiles[0]));
        assertEquals(View.VISIBLE, tiles[0].getVisibility());
    }

    @Test
    public void countdownGoesOnAfterLeavingAndComingBack() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent(MainApplication.getInstance(), GameActivity.class).putExtra(Const.KEY_LEVEL, 2)).setup();
        controller.get().findViewById(R.id.imageView10).performClick();
        tick(1);
        // Pausing, stopping and resuming between the two ticks must not reset the countdown; it
        // keeps falling from 30 instead of starting over.
        controller.pause().stop().start().resume();
        tick(1);
        assertEquals("Time 26 sec", ((TextView) controller.get().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void startingTheTimerAgainReplacesTheRunningOne() throws Exception {
        MTimer.startTimer(10);
        MTimer.startTimer(10);
        Thread.sleep(1500);
        // Starting twice leaves a single timer counting: after 1.5 s, 10 has fallen to 8, where
        // two running timers would have counted down twice as fast.
        assertEquals(8, MTimer.timeBack);
        MTimer.stopTimer();
    }

    @Test
    public void silentWhenSoundIsOff() {
        // Sound is on by default, so this one call turns it off.
        MainApplication.getInstance().setSound();
        startGame(0).playRingtone("notify_win.mp3");
        assertTrue(played.isEmpty());
    }

    GameActivity startGame(int level) {
        Intent intent = new Intent(MainApplication.getInstance(), GameActivity.class).putExtra(Const.KEY_LEVEL, level);
        // setup takes the activity through create, start and resume before the test touches it.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    static ImageView[] tiles(GameActivity game) {
        ImageView[] tiles = new ImageView[12];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                // Slot row*3+column is view imageView(10+column)_(row+1): slot 0 is imageView10_1
                // and slot 11 is imageView12_4.
                String name = "imageView" + (10 + column) + "_" + (row + 1);
                tiles[row * 3 + column] = game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
            }
        }
        return tiles;
    }

    static int picture(ImageView tile) {
        // The drawable resource the picture was created from, which tells pictures apart.
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    static void drag(ImageView from, ImageView to) {
        // Touches the source, then sends the target entered, drop and ended in that order;
        // draining the looper lets any work the drop posted run before the caller checks pictures.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the game's timer (a real-time java.util.Timer) tick that many seconds, as a device would. */
    static void tick(int seconds) throws InterruptedException {
        // Runs seconds+1 times, 300 ms first and then 1000 ms each, so tick(1) covers 1.3 s; the
        // looper is drained after each sleep so that updates the timer posted reach the views.
        for (int second = 0; second <= seconds; second++) {
            Thread.sleep(second == 0 ? 300 : 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<DataSource> sound(GameActivity game, String name) throws Exception {
        List<DataSource> sounds = new ArrayList<>();
        // The same offset text the transform in device produces, as a one-entry list.
        sounds.add(DataSource.toDataSource(String.valueOf(game.getAssets().openFd(name).getStartOffset())));
        return sounds;
    }
}
