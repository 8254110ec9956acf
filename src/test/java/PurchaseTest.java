/*
 * Drives a started game through losing lives, finishing a level and the buy-a-life key, and checks
 * the game state, lives, menu mode and sampled screen pixels after each step. Time passes only
 * through frames and keys only through press, so each frame count marks how long a state lasts.
 * Connection.paid is static and decides whether a prompt's left soft key is charged. Tests that
 * need a charge set it first, then read the address and text back from Connection's static fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * Lives, the level's end and the SMS purchases (jobs 7, 8, 9). The SMS stand-in answers unpaid
 * unless a test sets it paid.
 */
public class PurchaseTest extends GameTestBase {
    /**
     * Values of game.gameState that the tests expect; 0 is also compared against and is the main
     * menu.
     */
    static final int LEVEL_CLEAR = 5, DEATH = 7, GAME_OVER = 8, GAME_END = 9;

    GameMenu menu() {
        return GameMenu.getInstance();
    }

    @Test
    public void job07LastHeartCostsALifeThenUnpaidPromptEndsTheGame() {
        startGame();
        // With no obstacles left, only the explicit loseHealth calls take health in the frames
        // below.
        game.obstacles.clearItems();
        game.score = 40;
        // Two hits from full health, which is 2 as the later check shows, end this life: lives go
        // from 2 to 1.
        game.player.loseHealth();
        game.player.loseHealth();
        assertEquals(DEATH, game.gameState);
        assertEquals(1, game.lives);
        frames(21);
        assertEquals("restarted", game.statePlaying, game.gameState);
        assertEquals(2, game.player.health);
        game.player.loseHealth();
        game.player.loseHealth();
        assertEquals(0, game.lives);
        // The second death leaves lives at 0, so after the delay the prompt opens in mode "07"
        // instead of the game restarting.
        frames(21);
        assertTrue(menu().isVisible());
        assertEquals("07", menu().getMode());
        // Not paid, so the send is refused and the game ends rather than granting a life.
        press(LEFT_SOFT);
        assertFalse(menu().isVisible());
        assertEquals(GAME_END, game.gameState);
        frames(1);
        assertEquals("over.png", 0x404040, pixel(88, 80));
        frames(25);
        assertEquals("main menu", 0, game.gameState);
        // The score of 40 reaches the top of the high-score table.
        assertEquals(40, new HighScoreStore().load()[0]);
    }

    @Test
    public void job08LevelEndPromptLoadsLevelTwoOncePaid() {
        startGame();
        // At 2940 the game is still playing; one more unit, 2941 in total, ends the level.
        game.background.scroll(2940);
        frames(1);
        assertEquals(game.statePlaying, game.gameState);
        game.background.scroll(1);
        frames(1);
        assertEquals(LEVEL_CLEAR, game.gameState);
        // The prompt is not up after 25 frames but is after the 26th.
        frames(25);
        assertFalse(menu().isVisible());
        frames(1);
        assertEquals("01", menu().getMode());
        press(LEFT_SOFT);
        frames(1);
        assertTrue("unpaid, the prompt comes back", menu().isVisible());
        // The first press was refused, so this second press, now paid, loads level 2 after 11
        // frames.
        Connection.paid = true;
        press(LEFT_SOFT);
        assertEquals("301010JH030120", Connection.sentText);
        frames(11);
        assertEquals(game.statePlaying, game.gameState);
        assertEquals(2, game.level);
        frames(1);
        assertEquals("level 2 background", 0x6080C0, pixel(88, 60));
        // The same 2941 threshold ends level 2, which stays in LEVEL_CLEAR with no prompt.
        game.background.scroll(2941);
        frames(26);
        assertEquals("恭喜过关 stays up on level 2 too", LEVEL_CLEAR, game.gameState);
        assertFalse(menu().isVisible());
    }

    @Test
    public void job09SevenKeyOpensTheBuyALifePrompt() {
        startGame();
        frames(1);
        assertTrue("the hint strip over the ground", pixel(2, 215) != 0x806040);
        press('7');
        frames(1);
        assertEquals("the prompt", 0, pixel(2, 100));
        // The right soft key closes the prompt with nothing sent.
        press(RIGHT_SOFT);
        frames(1);
        assertEquals(game.statePlaying, game.gameState);
        press('7');
        press(LEFT_SOFT);
        assertEquals("unpaid", 2, game.lives);
        press('7');
        Connection.paid = true;
        press(LEFT_SOFT);
        assertEquals(3, game.lives);
        assertEquals("sms://200000000", Connection.sentAddress);
        assertEquals("301070JH030120", Connection.sentText);
        assertFalse(menu().isVisible());
    }

    @Test
    public void paidPromptAfterTheLastLifeBringsThePlayerBack() {
        startGame();
        // With lives at 1, two hits leave 0; the paid prompt then gives one back, so lives read 1
        // again.
        game.lives = 1;
        game.player.loseHealth();
        game.player.loseHealth();
        frames(21);
        Connection.paid = true;
        press(LEFT_SOFT);
        assertEquals(1, game.lives);
        assertEquals(game.statePlaying, game.gameState);
        assertTrue(game.player.active);
    }

    @Test
    public void afterLevelThreeTheGameIsOver() {
        startGame();
        // On level 3 the same end of scroll leads to GAME_OVER with no prompt, then to the main
        // menu after 26 more frames.
        game.level = 3;
        game.background.scroll(2941);
        frames(27);
        assertEquals(GAME_OVER, game.gameState);
        assertFalse(menu().isVisible());
        frames(26);
        assertEquals(0, game.gameState);
    }
}
