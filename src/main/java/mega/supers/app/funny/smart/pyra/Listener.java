/*
 * Single-callback interface; GameActivity assigns one to MTimer.listener and reacts to each call
 * by checking the board and updating the time text.
 */
package mega.supers.app.funny.smart.pyra;

public interface Listener {
    void timer();
}
