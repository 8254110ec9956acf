/*
 * Plays level 1 by key presses and painted frames, and checks the outcome through the canvas's
 * public fields and screen pixels. Each frames call is one game step, so frame counts measure
 * time. Several tests clear the obstacle list or call background.scroll to set up a scene directly
 * instead of playing up to it. scroll and enemy read the level's position and its obstacles for
 * the assertions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A new game and playing a level (jobs 3, 4, 5, 6, 10), then the rules they rest on.
 */
public class PlayTest extends GameTestBase {

    int scroll() {
        // distanceTo turns a world x into a screen x; if world 0 is drawn at -15, the level has
        // scrolled 15.
        return -game.background.distanceTo(0);
    }

    Enemy enemy(int i) {
        return (Enemy) game.obstacles.items.elementAt(i);
    }

    @Test
    public void job03NewGameShowsLoadingBarThenLevelOne() {
        openMenu();
        press(SELECT);
        frames(6);
        // Six frames after Select, the red fill ends between x 87 and 88, that is 47 and 48 pixels
        // from the bar's left edge at 40.
        assertEquals("bar at step 5", 0xFF0000, pixel(40 + 47, 182));
        assertEquals(0xFFFFFF, pixel(40 + 48, 182));
        frames(4);
        // Loading takes exactly eleven frames: after ten, play has not begun; after eleven, it
        // has. This is why startGame paints eleven.
        assertFalse(game.statePlaying == game.gameState);
        frames(1);
        assertEquals(game.statePlaying, game.gameState);
        assertEquals(1, game.level);
        assertEquals(37, game.obstacles.items.size());
        frames(1);
        assertEquals("level 1 background", 0x80C0FF, pixel(88, 60));
    }

    @Test
    public void job04KickJumpRunAndHud() {
        startGame();
        frames(1);
        assertEquals("life", 0xFFE000, pixel(4, 4));
        assertEquals("two hearts", 0xFF2020, pixel(62, 6));
        assertEquals(0xFF2020, pixel(76, 6));
        press(SELECT);
        frames(1);
        // The pixel 16 above the feet line at 187 shows the kick pose's colour.
        assertEquals("kick pose", 0x0000C0, pixel(12, 187 - 16));
        frames(6);
        press(UP);
        frames(5);
        // y falls as the player rises, so being above 187 means airborne.
        assertTrue("in the air", game.player.y < 187);
        frames(20);
        assertEquals("landed", 4, game.player.state);
        assertEquals(187, game.player.y);
        game.keyPressed(RIGHT);
        frames(5);
        game.keyReleased(RIGHT);
        // Five frames held right scroll 3, then 4, nothing on the turn, then 4 and 4, for 15 in
        // all.
        assertEquals("run-up 3 + 4, a turn, then 4 a frame", 3 + 4 + 2 * 4, scroll());
    }

    @Test
    public void job05ShotsWearEnemiesDownAndContactCostsAHeart() {
        startGame();
        Enemy first = enemy(0);
        int x = first.x;
        frames(1);
        assertTrue("patrols", first.x != x);
        int hits = 0;
        // Fires once a frame, at most 60 times, until the enemy leaves the list; a frame whose hp
        // dropped counts as a hit.
        for (int i = 0; i < 60 && game.obstacles.items.contains(first); i++) {
            int hp = first.hp;
            press(SELECT);
            frames(1);
            if (first.hp < hp) hits++;
        }
        assertEquals("three shots", 3, hits);
        assertFalse("exploded", game.obstacles.items.contains(first));
        assertEquals("explosion", 0xFFAA00, pixel(game.background.distanceTo(first.x), 185));
        frames(10);
        // EffectManager drops an effect once its frame count reaches 10, so the orange is gone ten
        // frames later.
        assertTrue("it ends by itself", pixel(game.background.distanceTo(first.x), 185) != 0xFFAA00);
        // The player blinks, and can't be hurt, for 20 frames from the start.
        frames(game.player.blinkTimer);
        // Nothing has scrolled yet, so scrolling by the next enemy's x minus 20 puts it at screen
        // x 20, on the player.
        game.background.scroll(enemy(0).x - 20);
        frames(1);
        assertEquals("a heart lost", 1, game.player.health);
        frames(5);
        // The hit starts a new blink, so five more frames of contact cost nothing.
        assertEquals("no loss while blinking", 1, game.player.health);
    }

    @Test
    public void job06CoinsComeWithTheScrollAndScore() {
        startGame();
        game.background.scroll(96);
        // Hud spawns a coin at screen x 176 once 96 have scrolled. The next 156 carry it to x 20,
        // and goldAt looks at x 24.
        game.background.scroll(156);
        frames(1);
        assertTrue("a coin came in from the right edge", goldAt(24));
        press(UP);
        frames(4);
        assertEquals(10, game.score);
        frames(1);
        // The collected coin is no longer drawn on the next frame.
        assertFalse(goldAt(24));
    }

    boolean goldAt(int x) {
        for (int y = 90; y < 140; y++) {
            if (pixel(x, y) == 0xFFD700) return true;
        }
        return false;
    }

    @Test
    public void job10PauseFreezesThePlayUntilRightSoftKey() {
        startGame();
        Enemy first = enemy(0);
        press(RIGHT_SOFT);
        frames(1);
        int x = first.x;
        frames(5);
        // While paused, five frames leave the enemy where it was.
        assertEquals(x, first.x);
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(x != first.x);
    }

    @Test
    public void platformsCatchTheJumpAndBlockTheRun() {
        startGame();
        game.obstacles.clearItems();
        // The lower platform at world x 192 under the player: a jump lands on it.
        game.background.scroll(192 - 20);
        press(UP);
        frames(20);
        assertEquals(4, game.player.state);
        assertEquals(171 + 5, game.player.y);
        // Past its end the player falls to the floor, with the upper platform at 320 just ahead.
        game.background.scroll(320 - 30 - scroll());
        frames(5);
        assertEquals(187, game.player.y);
        game.keyPressed(RIGHT);
        frames(5);
        game.keyReleased(RIGHT);
        // Five frames held right leave the scroll at 290, because the platform's side blocks the
        // run.
        assertEquals("blocked", 290, scroll());
        press(UP);
        frames(20);
        assertEquals("on the upper platform", 155 + 5, game.player.y);
        game.keyPressed(RIGHT);
        frames(5);
        game.keyReleased(RIGHT);
        assertTrue("runs on from up there", scroll() > 290);
    }

    @Test
    public void anEnemyShotCostsAHeartThenThePlayerBlinks() {
        startGame();
        game.obstacles.clearItems();
        game.obstacles.items.addElement(new Enemy(187, 3, 100, 0));
        // Waits at most 60 frames; the loop stops on the first frame a heart is lost.
        for (int i = 0; i < 60 && game.player.health == 2; i++) {
            frames(1);
        }
        assertEquals(1, game.player.health);
        assertEquals(25, game.player.blinkTimer);
        // Hidden on every third frame while blinking.
        int shown = 0;
        for (int i = 0; i < 3; i++) {
            frames(1);
            // While blinking, the player's blue must show on two of any three successive frames.
            if (pixel(12, 180) == 0x0000FF) shown++;
        }
        assertEquals(2, shown);
        // A shot that meets the blinking player costs nothing.
        Bullet shot = new Bullet();
        shot.x = 30;
        shot.y = 183;
        shot.kind = 2;
        shot.width = 10;
        shot.height = 6;
        // An enemy shot overlapping the player: BulletManager.hitPlayer ignores it while
        // blinkTimer is above 0, so the shot stays active and health stays at 1.
        game.bullets.add(shot);
        frames(2);
        assertEquals(1, game.player.health);
        assertTrue(shot.active);
    }
}
