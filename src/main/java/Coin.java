/*
 * Collectible coin entity. Spawned at a given x, it picks a random sheet row (variant 1–3) and a
 * random start frame. On each draw it advances, collects itself for 10 points when it overlaps the
 * live player, and removes itself once it has left the screen to the left or below. init must run
 * before any coin spawns, draws or moves, because the static game reference supplies the random
 * source, the player, the score and the screen height.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Coin extends Entity {
    /**
     * Shared by every coin and read as three 15 px rows, one per variant, each cut into 8 px
     * frames.
     */
    private static Image moneyImage;
    private static GameCanvas game;

    /**
     * The game reference is replaced on every call, but the sheet is loaded only while it is still
     * null.
     */
    public static void init(GameCanvas game) {
        Coin.game = game;
        if (moneyImage == null) {
            moneyImage = ImageUtil.loadImage("/images/money.png");
        }
    }

    /**
     * Coin adds nothing to Entity's stream layout.
     */
    public final void saveState(DataOutputStream out) {
        super.saveState(out);
    }

    public final void loadState(DataInputStream in) {
        super.loadState(in);
    }

    @Override
    public void spawn(int x, int subtype) {
        // nextInt() % 3 lies in -2..2, so its absolute value plus one gives a variant of 1..3, and
        // the same trick gives a frame of 0..2. y is the bottom edge: 135 minus the random offset.
        resetDefaults();
        this.x = x;
        this.variant = Math.abs(game.random.nextInt() % 3) + 1;
        this.y = 187 - 32 - 20 - ImageUtil.randomRange(0, 20);
        this.width = 8;
        this.height = 15;
        this.frame = Math.abs(game.random.nextInt() % 3);
    }

    @Override
    public void draw(Graphics g) {
        // Each variant reads its own row at source y (variant - 1) * 15 and column frame * 8, and
        // draws it above y. For example, variant 2 with frame 1 reads the 8x15 block at (8, 15).
        // Any other variant value neither moves nor draws.
        switch (variant) {
            case 1:
                advance(2);
                checkHit(game.player);
                ImageUtil.drawRegion(g, moneyImage, x, y - height, width * frame, 0, width, height);
                checkBounds();
                break;
            case 2:
                advance(2);
                checkHit(game.player);
                ImageUtil.drawRegion(g, moneyImage, x, y - height, width * frame, height, width, height);
                checkBounds();
                break;
            case 3:
                advance(2);
                checkHit(game.player);
                ImageUtil.drawRegion(g, moneyImage, x, y - height, width * frame, 2 * height, width, height);
                checkBounds();
        }
    }

    private void checkHit(Player p) {
        // The boxes must overlap on both axes, with each y taken as the bottom edge. A dead
        // player, or one with no health left, collects nothing.
        if (p.active && p.health > 0
            && x < p.x + p.width && x + width > p.x
            && y - height < p.y && y > p.y - p.height) {
            switch (variant) {
                case 1:
                case 2:
                case 3:
                    game.score += 10;
                    remove();
                    game.playSound("hit");
                    break;
            }
        }
    }

    @Override
    public void move(int dx) {
        // Checked at once, so a coin scrolled off the screen is dropped before its next draw.
        moveX(dx);
        checkBounds();
    }

    /**
     * With an 8 px width, a coin is removed once x < -8 (fully past the left edge) or once its
     * bottom passes the screen height.
     */
    private void checkBounds() {
        if (x < -width || y > game.screenHeight) {
            remove();
        }
    }
}
