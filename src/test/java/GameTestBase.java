import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless with GameMIDlet once, then drives GameCanvas instances as the
 * MIDlet builds them: keys through keyPressed, frames through paint on an offscreen image.
 */
public abstract class GameTestBase {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, RIGHT = -4;
    static MIDlet midlet;
    GameCanvas game;
    Image screen;

    @BeforeClass
    public static void boot() throws Exception {
        if (midlet != null) return;
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Display.setCurrent takes effect on the emulator's event thread.
        for (int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(100);
        }
    }

    @Before
    public void clean() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        GameMenu.getInstance().onKey(RIGHT_SOFT);
        org.microemu.cldc.sms.Connection.paid = false;
        screen = Image.createImage(176, 220);
    }

    /** A new canvas, past the splash, in the main menu. */
    GameCanvas openMenu() {
        game = new GameCanvas();
        frames(1);
        press(SELECT);
        frames(1);
        return game;
    }

    /** 新游戏 from the main menu, through the loading bar into level 1. */
    GameCanvas startGame() {
        openMenu();
        press(SELECT);
        frames(11);
        return game;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.paint(screen.getGraphics());
        }
    }

    void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Every pixel of the last frame. */
    int[] snapshot() {
        int[] rgb = new int[176 * 220];
        screen.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        return rgb;
    }

    /** The row drawn with menuSelect.png in a menu list, or -1. */
    int selectedRow(int startY, int spacing, int rows) {
        for (int i = 0; i < rows; i++) {
            if (pixel(30, startY + spacing * i + 10) == 0xE0A020) return i;
        }
        return -1;
    }

    /** What the game prints to System.out over n frames. */
    String printedOver(int n) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            frames(n);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
