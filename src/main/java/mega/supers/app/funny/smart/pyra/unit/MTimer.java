/*
 * Runs one shared countdown: startTimer replaces any running Timer and, once a second, decrements
 * timeBack and notifies the current Listener, stopping at zero. Since stopTimer clears listener,
 * it must be set again after each stop.
 */
package mega.supers.app.funny.smart.pyra.unit;

import java.util.Timer;
import java.util.TimerTask;

import mega.supers.app.funny.smart.pyra.Listener;

public class MTimer {

    public static Timer timer;
    public static Listener listener;

    private static final MTimer ourInstance = new MTimer();

    public static MTimer getInstance() {
        return ourInstance;
    }

    private MTimer() {
    }

    public static int timeBack = 0;

    public static void startTimer(int time) {
        timeBack = time;
        if (timer!=null) timer.cancel();
        timer = new Timer();

        // Delay 0 makes the first tick immediate, so startTimer(3) ticks at 0, 1 and 2 seconds,
        // reporting 2, 1 and 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeBack--;

                // A local copy keeps a concurrent stopTimer from nulling listener between the
                // check and the call.
                Listener tick = listener;
                if (tick!=null) tick.timer();

                if (timeBack==0) stopTimer();
            }
        },0,1000);
    }

    public static void stopTimer() {
        timeBack = 0;
        listener = null;
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }
}
