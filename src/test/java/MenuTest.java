/*
 * Drives the menus by key presses and reads back where the cursor is from pixels. selectedRow
 * finds the highlighted row by its colour, given a list's first-row y and its row spacing. Each
 * test keeps its own state: clean deletes every record store first. Most tests build fresh
 * canvases with openMenu or startGame. The last test ends the MIDlet, so the fixed name order
 * keeps it after the first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Start, the menus and exit (jobs 1, 2, 11, 14, 15, 17, 18). The MIDlet's own canvas is used by
 * the first and the last test, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameTestBase {
    /**
     * First-row y of the main menu, in-game menu, options and help lists; the tests pair them with
     * spacings of 21, or 25 for options.
     */
    static final int MAIN_Y = 20, GAME_Y = 40, OPTIONS_Y = 82, HELP_Y = 80;

    @Test
    public void job01MidletShowsSplashThenMainMenu() throws Exception {
        // The canvas startApp put on the display, which the game loop thread is already painting.
        game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        assertEquals(176, game.getWidth());
        assertEquals(220, game.getHeight());
        frames(1);
        assertEquals("splash", 0x00A040, pixel(88, 110));
        // gameLoop paints on its own about every 100 ms: the splash ends after 20 frames.
        Thread.sleep(3000);
        frames(1);
        assertEquals(0, selectedRow(MAIN_Y, 21, 7));
    }

    @Test
    public void job02MainMenuSkipsLoadWithoutSaveAndWraps() {
        openMenu();
        assertEquals(0, selectedRow(MAIN_Y, 21, 7));
        press(DOWN);
        frames(1);
        // With no save stored, Down from row 0 must pass over the load entry to row 2.
        assertEquals("load entry skipped", 2, selectedRow(MAIN_Y, 21, 7));
        press(UP);
        press(UP);
        frames(1);
        // Two Ups from row 2 skip load, reach row 0, then wrap to the last of seven rows.
        assertEquals("wraps to exit", 6, selectedRow(MAIN_Y, 21, 7));
        press(DOWN);
        press(DOWN);
        // Down twice from exit wraps to row 0, then skips load to row 2, options; the left soft
        // key must open it as Select does.
        press(LEFT_SOFT);
        frames(1);
        assertEquals("options open", 0, selectedRow(OPTIONS_Y, 25, 2));
    }

    @Test
    public void job11InGameMenuContinues() {
        startGame();
        press(LEFT_SOFT);
        frames(1);
        assertEquals(0, game.gameState);
        assertEquals(0, selectedRow(GAME_Y, 21, 6));
        press(DOWN);
        press(UP);
        press(UP);
        frames(1);
        // Down to row 1, then two Ups wrap past row 0 to the last row, 5.
        assertEquals(5, selectedRow(GAME_Y, 21, 6));
        press(DOWN);
        // Down wraps back to row 0, and selecting it must resume play.
        press(SELECT);
        assertEquals(game.statePlaying, game.gameState);
    }

    @Test
    public void job14SoundOffSilencesTheGame() {
        openMenu();
        // Open options at row 2, pick its second row, and expect to return to the main menu with
        // options still highlighted.
        press(DOWN);
        press(SELECT);
        press(DOWN);
        press(SELECT);
        frames(1);
        assertEquals("back in the main menu", 2, selectedRow(MAIN_Y, 21, 7));
        press(UP);
        press(SELECT);
        // With sound off, the eleven frames through the loading bar must print nothing.
        assertEquals("", printedOver(11));
        assertEquals(game.statePlaying, game.gameState);
        // Sound on again from the in-game menu's options, then a new game from the main menu.
        press(LEFT_SOFT);
        press(DOWN);
        press(DOWN);
        press(SELECT);
        press(UP);
        press(SELECT);
        press(DOWN);
        press(DOWN);
        press(SELECT);
        press(SELECT);
        // With sound back on, the same eleven frames must print exactly one line.
        assertEquals("start\n", printedOver(11));
    }

    @Test
    public void job15HelpPagesPageWithUpDown() {
        openMenu();
        press(DOWN);
        press(DOWN);
        press(SELECT);
        frames(1);
        assertEquals(0, selectedRow(HELP_Y, 21, 3));
        press(SELECT);
        frames(1);
        int[] first = snapshot();
        press(DOWN);
        frames(1);
        // Comparing whole frames checks that Down pages, without knowing the text's pixels.
        assertFalse("the story's second screen", java.util.Arrays.equals(first, snapshot()));
        press(RIGHT_SOFT);
        press(DOWN);
        press(DOWN);
        frames(1);
        assertEquals(2, selectedRow(HELP_Y, 21, 3));
        press(RIGHT_SOFT);
        frames(1);
        // Leaving help must return to the main menu on the help entry, row 3.
        assertEquals(3, selectedRow(MAIN_Y, 21, 7));
    }

    @Test
    public void job17AboutShowsInfoText() {
        openMenu();
        press(UP);
        press(UP);
        // Two Ups wrap from row 0 to row 6, then reach row 5.
        press(SELECT);
        frames(1);
        assertEquals(-1, selectedRow(MAIN_Y, 21, 7));
        boolean text = false;
        // Any pixel off the 0x6080C0 backdrop inside the eight-line band counts as text.
        for (int y = 30; y < 30 + 8 * ImageUtil.font.getHeight(); y++) {
            for (int x = 0; x < 176; x++) text |= pixel(x, y) != 0x6080C0;
        }
        assertTrue("the info text", text);
        int[] first = snapshot();
        press(DOWN);
        frames(1);
        assertFalse("the info text's second screen", java.util.Arrays.equals(first, snapshot()));
        press(RIGHT_SOFT);
        frames(1);
        assertEquals(5, selectedRow(MAIN_Y, 21, 7));
    }

    @Test
    public void job18ExitEndsTheLoopAndTheMidlet() throws Exception {
        game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        press(UP);
        // Up from row 0 wraps to exit; the loop thread then returns from gameLoop and calls
        // notifyDestroyed.
        press(SELECT);
        Thread.sleep(500);
        assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(midlet));
        // The in-game menu's exit entry ends the loop too.
        startGame();
        press(LEFT_SOFT);
        press(UP);
        press(SELECT);
        // Up from the in-game menu's first row wraps to exit, after which gameLoop, called here
        // directly, must return false.
        assertFalse(game.gameLoop());
    }
}
