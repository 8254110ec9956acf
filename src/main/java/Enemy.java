/*
 * Enemies of five kinds in a scrolling level, where x is a world coordinate turned into a screen x
 * through background.distanceTo and y is the bottom edge of the sprite. The constructor reads its
 * two parameters differently for each kind to set position, size, hit points and direction. The
 * level calls update once per frame: it checks contact with the player, moves the enemy by kind
 * and removes it when hp drops to zero. The images and the game and background references are
 * static and shared by every instance, so loadImages must run before enemies are built or updated.
 * saveState and loadState add hp, minX and maxX after the Entity fields, in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Entity {
    public static byte speed = 4;
    private static Image enemyImage1;
    private static Image enemyImage2;
    private static Image enemyImage3;
    private static Image enemyImage5;
    private static Image frameImage;
    private static GameCanvas game;
    private static LevelRenderer background;
    private int minX;
    private int maxX;
    public int hp;

    public Enemy() {
    }

    /**
     * param1 and param2 change meaning by kind: kinds 1 and 2 patrol between them and start at a
     * random x in that range; kind 3 takes param1 as x, and param2 lifts it (1 raises y by 32, 2
     * by 16); kind 4 takes param1 + 4 as x, and param2 picks its direction; kind 5 takes param1 as
     * x. minX and maxX are stored for every kind, but only patrol reads them.
     */
    public Enemy(int initY, int type, int param1, int param2) {
        this.resetDefaults();
        this.minX = param1;
        this.maxX = param2;
        this.y = initY;
        this.resetCycle();
        this.kind = type;
        switch (this.kind) {
            case 1:
                this.x = ImageUtil.randomRange(param1, param2);
                this.width = 38;
                this.height = 41;
                this.dir = 1;
                this.hp = 3;
                break;
            case 2:
                this.x = ImageUtil.randomRange(param1, param2);
                this.width = 23;
                this.height = 23;
                this.dir = 1;
                this.hp = 3;
                break;
            case 3:
                this.x = param1;
                switch (param2) {
                    case 1:
                        this.y -= 32;
                        break;
                    case 2:
                        this.y -= 16;
                        break;
                }
                this.width = 28;
                this.height = 16;
                this.hp = 1;
                break;
            case 4:
                this.x = param1 + 4;
                this.width = 16;
                this.height = 49;
                if (param2 == 0) {
                    this.dir = 1;
                } else {
                    this.dir = 2;
                    // A kind 4 enemy with nonzero param2 gets a y from the screen height, not from
                    // initY: 220 + 49 - 130 = 139.
                    this.y = (game.screenHeight + this.height) - 130;
                }
                this.hp = 3;
                break;
            case 5:
                this.x = param1;
                // Kind 5 ignores initY and sits 30 above deathY, so y = 187 - 30 = 157.
                this.y = game.deathY - 30;
                this.width = 38;
                this.height = 29;
                this.hp = 1;
                break;
        }
    }

    public final void saveState(DataOutputStream out) {
        super.saveState(out);
        try {
            out.writeInt(hp);
            out.writeInt(minX);
            out.writeInt(maxX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadState(DataInputStream in) {
        super.loadState(in);
        try {
            hp = in.readInt();
            minX = in.readInt();
            maxX = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The images load only on the first call, but game and background are reassigned on every
     * call, so background holds whatever ctx.background is at that moment.
     */
    public static void loadImages(GameCanvas ctx) {
        game = ctx;
        background = ctx.background;
        if (enemyImage1 == null) enemyImage1 = ImageUtil.loadImage("/images/enemy1.png");
        if (enemyImage2 == null) enemyImage2 = ImageUtil.loadImage("/images/enemy2.png");
        if (enemyImage3 == null) enemyImage3 = ImageUtil.loadImage("/images/enemy3.png");
        if (enemyImage5 == null) enemyImage5 = ImageUtil.loadImage("/images/enemy5.png");
    }

    /**
     * Contact with the player is checked only while the player has health left. Kind 4 has no
     * movement here.
     */
    public void update() {
        if (game.player.health > 0) hitPlayer(game.player);
        switch (kind) {
            case 1:
                patrol();
                advance(1);
                break;
            case 2:
                patrol();
                advance(1);
                break;
            case 3:
                // Kind 3 stays in place. Once frame reaches 35, it fires only if its screen x is
                // left of screenWidth - width, from 6 px to its left and 4 px above its base, and
                // then resetCycle restarts the count.
                if (frame < 35) {
                    idle();
                } else {
                    if (background.distanceTo(x) < game.screenWidth - width) {
                        spawnBullet(background.distanceTo(x) - 6, y - 4);
                    }
                    resetCycle();
                }
                break;
            case 5:
                // Kind 5 starts moving only once its screen x is within 30 px past the right edge
                // (under 206). It then moves left by speed each frame and is removed when it is
                // fully off the left edge, for example a screen x below -38.
                if (background.distanceTo(x) < game.screenWidth + 30) {
                    advance(1);
                    moveX(-speed);
                    if (background.distanceTo(x) < -width) remove();
                }
                break;
        }
        checkDeath();
    }

    /**
     * The position is in screen coordinates, because both callers pass a distanceTo result.
     */
    private final void spawnBullet(int x, int y) {
        Bullet b = new Bullet();
        b.x = x;
        b.y = y;
        b.kind = 2;
        b.width = 10;
        b.height = 6;
        game.bullets.add(b);
    }

    /**
     * dir 1 moves left and dir 2 moves right, and the direction flips only after x passes a bound.
     * With minX 100 and speed 4, x goes from 102 to 98, and then dir becomes 2.
     */
    private final void patrol() {
        switch (dir) {
            case 1:
                moveX(-speed);
                if (x < minX) dir = 2;
                break;
            case 2:
                moveX(speed);
                if (x > maxX) dir = 1;
                break;
        }
    }

    /**
     * Kind 4 draws nothing here. Sprite sheets are horizontal strips, and frame picks the column:
     * the source x is width * frame, so kind 1 at frame 2 reads from x 76. Kind 2 is mirrored
     * while it moves right.
     */
    public void render(Graphics g) {
        switch (kind) {
            case 1:
                frameImage = enemyImage1;
                if (background.isOnScreen(this)) {
                    ImageUtil.drawRegion(g, frameImage, background.distanceTo(x), y - height, width * frame, 0, width, height);
                }
                break;
            case 2:
                frameImage = enemyImage2;
                if (background.isOnScreen(this)) {
                    switch (dir) {
                        case 1:
                            ImageUtil.drawRegion(g, frameImage, background.distanceTo(x), y - height, width * frame, 0, width, height);
                            break;
                        case 2:
                            ImageUtil.drawRegionFlipped(g, frameImage, background.distanceTo(x), y - height, width * frame, 0, width, height);
                            break;
                    }
                }
                break;
            case 3:
                frameImage = enemyImage3;
                if (background.isOnScreen(this)) {
                    g.drawImage(frameImage, background.distanceTo(x), y - height, 0);
                }
                break;
            case 5:
                frameImage = enemyImage5;
                if (background.isOnScreen(this)) {
                    ImageUtil.drawRegion(g, frameImage, background.distanceTo(x), y - height, width * frame, 0, width, height);
                }
                break;
        }
    }

    /**
     * The explosion is placed at the enemy's screen x, not its world x.
     */
    private final void checkDeath() {
        if (hp <= 0) {
            remove();
            game.effects.spawnExplosion(background.distanceTo(x), y);
            game.playSound("explode");
        }
    }

    /**
     * Contact is ignored while the player is blinking. This is a box test with y as the bottom
     * edge for both boxes, and the player's x is used directly as a screen x. An enemy at screen x
     * 50 with width 38 touches a player whose x is below 88 and whose right edge is past 50.
     */
    public final void hitPlayer(Player p) {
        if (p.blinkTimer > 0) return;
        int myScreenX = background.distanceTo(x);
        if (myScreenX < p.x + p.width
                && myScreenX + width > p.x
                && y > p.y - p.height
                && y - height < p.y) {
            p.loseHealth();
            game.playSound("hit");
        }
    }

    /**
     * The test matches hitPlayer. The inequalities are strict, so boxes that only touch at an edge
     * do not count as a hit.
     */
    public final boolean overlapsBullet(Bullet b) {
        int myScreenX = background.distanceTo(x);
        return myScreenX < b.x + b.width
                && myScreenX + width > b.x
                && y > b.y - b.height
                && y - height < b.y;
    }
}
