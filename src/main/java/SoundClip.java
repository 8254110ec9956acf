import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One MIDI clip played through MMAPI. A failure, such as no sound device, is printed and the game
 * goes on.
 */
public class SoundClip {
    private Player player;

    public void load(String path) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the clip from its beginning.
     */
    public void play() {
        if (player == null) return;
        try {
            player.stop();
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player == null) return;
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
