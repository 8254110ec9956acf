/*
 * Saves and loads a running game and fills the high-score table, checking the stored data, the
 * menus and parts of the drawn screen. Saving goes through the '#' key or an in-game menu entry,
 * and loading goes through the main menu or a command string. To compare a whole game state, it is
 * serialised by saveState before saving and again after loading. HighScoreStore and SaveManager
 * are read through new instances, so each check looks at what was stored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Save, load and the high-score table (jobs 12, 13, 16), then the rules they rest on.
 */
public class SaveTest extends GameTestBase {
    /**
     * SAVE_MENU is a gameState value; GAME_Y and MAIN_Y are the first argument selectedRow gets
     * for the in-game menu and for the main menu.
     */
    static final int SAVE_MENU = 6, GAME_Y = 40, MAIN_Y = 20;

    byte[] saved(GameCanvas g) {
        // Turns the canvas's full state into bytes, so two states can be compared byte for byte.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        g.saveState(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void job12HashKeyAndMenuEntrySaveThenGoBack() {
        startGame();
        assertFalse(new SaveManager().hasSaveData());
        press('#');
        assertEquals(SAVE_MENU, game.gameState);
        assertTrue(new SaveManager().hasSaveData());
        frames(1);
        assertEquals("the notice", 0, pixel(2, 100));
        press(RIGHT_SOFT);
        assertEquals(game.statePlaying, game.gameState);
        // The left soft key opens the in-game menu; DOWN then SELECT picks its second row, which
        // saves again.
        press(LEFT_SOFT);
        press(DOWN);
        press(SELECT);
        assertEquals(SAVE_MENU, game.gameState);
        press(RIGHT_SOFT);
        frames(1);
        assertEquals("back in the in-game menu", 0, selectedRow(GAME_Y, 21, 6));
        press(DOWN);
        frames(1);
        // From row 0 one DOWN lands on row 2, because row 1, the save entry, is passed over.
        assertEquals("the save entry is skipped", 2, selectedRow(GAME_Y, 21, 6));
    }

    @Test
    public void job13MainMenuLoadBringsTheGameBack() {
        startGame();
        // Holding RIGHT for 8 frames moves the game on, so the load has scroll and enemies to
        // restore.
        game.keyPressed(RIGHT);
        frames(8);
        game.keyReleased(RIGHT);
        game.score = 30;
        game.lives = 1;
        press('#');
        press(RIGHT_SOFT);
        // Scroll and enemy count are taken after saving and before leaving, to be checked once the
        // save is loaded.
        int scroll = game.background.distanceTo(0);
        int enemies = game.obstacles.items.size();
        openMenu();
        press(DOWN);
        frames(1);
        // In the main menu the load entry is row 1, one DOWN below the top.
        assertEquals("the load entry", 1, selectedRow(MAIN_Y, 21, 7));
        press(SELECT);
        frames(11);
        assertEquals(game.statePlaying, game.gameState);
        assertEquals(1, game.level);
        assertEquals(1, game.lives);
        assertEquals(30, game.score);
        assertEquals(scroll, game.background.distanceTo(0));
        assertEquals(enemies, game.obstacles.items.size());
    }

    @Test
    public void aSaveIsReadBackWhole() {
        startGame();
        game.background.scroll(200);
        press(SELECT);
        frames(2);
        // An explosion and a lost heart put effect and health state into the save, so the byte
        // check covers them too.
        game.effects.spawnExplosion(80, 150);
        game.player.loseHealth();
        new SaveManager().saveGame(game);
        byte[] before = saved(game);
        openMenu();
        game.handleCommand("载入进度");
        frames(11);
        assertArrayEquals(before, saved(game));
    }

    @Test
    public void job16HighScoresShowTheTopFive() {
        startGame();
        // The game ends: the last life lost and the buy-a-life prompt refused.
        game.score = 70;
        game.lives = 1;
        game.player.loseHealth();
        game.player.loseHealth();
        frames(21);
        // Refusing the prompt ends the game; 26 frames later the main menu shows.
        press(LEFT_SOFT);
        frames(26);
        assertEquals("main menu", 0, game.gameState);
        press(UP);
        press(UP);
        press(UP);
        press(SELECT);
        frames(1);
        // In the high-score table selectedRow gives -1, so no menu row is highlighted.
        assertEquals(-1, selectedRow(MAIN_Y, 21, 7));
        // The rows sampled at y 30 and y 62 are 32 pixels apart; only the row with 70 holds a
        // non-zero score.
        assertTrue("70 is wider than the 0 below it", inked(30) > inked(62));
        assertEquals(70, new HighScoreStore().load()[0]);
    }

    /** Pixels off the background in the right half of a score row. */
    int inked(int y) {
        // Counts over an 88 by 14 block, at most 1232 pixels, each one that differs from the level
        // background colour.
        int n = 0;
        for (int x = 88; x < 176; x++) {
            for (int dy = 0; dy < 14; dy++) {
                if (pixel(x, y + dy) != 0x6080C0) n++;
            }
        }
        return n;
    }

    @Test
    public void theTableKeepsTheTopFiveHighestFirst() {
        // A new canvas with no started game. Each command call stores the current score: of 10,
        // 50, 30, 20, 40, 60 and 5, the five highest stay in descending order, and 10 and 5 drop
        // out.
        game = new GameCanvas();
        int[] scores = {10, 50, 30, 20, 40, 60, 5};
        for (int i = 0; i < scores.length; i++) {
            game.score = scores[i];
            game.handleCommand("主菜单");
        }
        assertArrayEquals(new int[]{60, 50, 40, 30, 20}, new HighScoreStore().load());
    }
}
