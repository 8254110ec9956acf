import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows one GameCanvas and runs its game loop on its own thread. The MIDlet ends when the loop
 * does.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas != null) return;
        canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(this).start();
    }

    public void run() {
        canvas.gameLoop();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
