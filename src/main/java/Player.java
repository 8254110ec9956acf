/*
 * A player sprite whose paint method both draws the current frame and advances a numeric state
 * machine once per call. Key handlers only switch states or queue actions. State 4 stands; state 5
 * plays three start frames and then moves to state 1, which loops and scrolls the background.
 * State 3 fires after its second frame, and state 2 is the jump arc under gravity. The player
 * shares the game's background, bullet list and effects, and writeState/readState save and restore
 * its counters after the Entity fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player
extends Entity {
    private Image runImage;
    private Image fireImage;
    private Image jumpImage;
    private Image ballImage;
    private GameCanvas game;
    /**
     * Set to 2 by a reset and lowered by one in each loseHealth call.
     */
    public int health;
    /**
     * A jump sets it to -17, and state 2 adds 2 per painted frame. Its sign picks the rising or
     * falling jump frame.
     */
    public int velocityY;
    /**
     * While positive, the sprite is skipped on frames where blinkTimer % 3 is 0. It is decremented
     * once per paint.
     */
    public int blinkTimer;
    /**
     * Set to 6 by a fire key. Further fire presses are ignored until paint counts it back to 0,
     * and the ball is drawn only at 0.
     */
    private int cooldown = 0;
    /**
     * Ball animation column index, cycling 0, 1, 2.
     */
    private int frame;
    /**
     * Only saved and restored in the code shown here.
     */
    private int counter;
    /**
     * Set by the run key while airborne. It makes the background scroll mid-jump and makes the
     * landing go straight into running.
     */
    private boolean runQueued;
    /**
     * A fire press while airborne only sets this flag. The next paint spawns the shot.
     */
    private boolean fireQueued;

    public Player(GameCanvas gameCanvas) {
        this.game = gameCanvas;
        if (this.runImage == null) {
            this.runImage = ImageUtil.loadImage("/images/run.png");
        }
        if (this.fireImage == null) {
            this.fireImage = ImageUtil.loadImage("/images/fire.png");
        }
        if (this.jumpImage == null) {
            this.jumpImage = ImageUtil.loadImage("/images/jump.png");
        }
        this.ballImage = ImageUtil.loadImage("/images/ball.png");
    }

    /**
     * Field order must match readState exactly: the Entity part, then health, velocityY,
     * blinkTimer, counter. Exceptions are only printed, so a failure can leave a partial record.
     */
    public final void writeState(DataOutputStream dataOutputStream) {
        super.saveState(dataOutputStream);
        try {
            dataOutputStream.writeInt(this.health);
            dataOutputStream.writeInt(this.velocityY);
            dataOutputStream.writeInt(this.blinkTimer);
            dataOutputStream.writeInt(this.counter);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the fields in the same order that writeState writes them.
     */
    public final void readState(DataInputStream dataInputStream) {
        super.loadState(dataInputStream);
        try {
            this.health = dataInputStream.readInt();
            this.velocityY = dataInputStream.readInt();
            this.blinkTimer = dataInputStream.readInt();
            this.counter = dataInputStream.readInt();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void reset() {
        this.resetState();
    }

    /**
     * Puts the player on the same ground line (11 * 17 = 187) that the jump landing uses,
     * standing, with 20 frames of blinking and 2 health.
     */
    private final void resetState() {
        this.blinkTimer = 20;
        this.velocityY = 0;
        this.fireQueued = false;
        this.runQueued = false;
        this.active = true;
        this.state = 4;
        this.x = 10;
        this.y = 11 * 17;
        this.health = 2;
    }
    
    /**
     * Takes the 16x15 cell at column 16 * frame, so frame 2 reads from x = 32. The frame advances
     * only while in state 5 or 1.
     */
    private void drawBall(Graphics g, int x, int y) {
        if (this.cooldown <= 0) {
            ImageUtil.drawRegion(g, this.ballImage, x - 5, y - 15, 16 * this.frame, 0, 16, 15);
            if (this.state == 5 || this.state == 1) {
                this.frame = this.frame >= 2 ? 0 : this.frame + 1;
            }
        }
    }

    /**
     * Unlike reset, also aligns the background to the player.
     */
    public void restart() {
        this.resetState();
        this.game.background.snapToElement(this);
    }
    
    public void paint(Graphics g) {
        if (!this.active) {
            return;
        }
        switch (this.state) {
            case 4: {
                this.width = 22;
                this.height = 33;
                // With blinkTimer 20 the sprite is drawn, at 18 it is hidden (18 % 3 = 0), and at
                // 0 or below it is always drawn.
                if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                    ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 0, 0, this.width, this.height);
                }
                this.drawBall(g, this.x + this.width, this.y);
                break;
            }
            case 5: {
                this.width = 22;
                this.height = 33;
                if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                    switch (this.animFrame) {
                        case 0: {
                            ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 22, 0, this.width, this.height);
                            break;
                        }
                        case 1: {
                            ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 44, 0, this.width, this.height);
                            break;
                        }
                        case 2: {
                            ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 66, 0, 21, this.height);
                        }
                    }
                }
                this.drawBall(g, this.x + this.width, this.y);
                // After the third start frame, switches to the looping run state.
                if (this.animFrame == 2) {
                    this.state = 1;
                    this.setAnim();
                    break;
                }
                this.advanceFrame();
                // Scrolls only if the background reports a clear path, and the step grows with
                // animFrame.
                if (!this.game.background.isPathClear(this)) break;
                this.game.background.scroll(2 + this.animFrame);
                break;
            }
            case 1: {
                this.width = 22;
                this.height = 33;
                if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                    switch (this.animFrame) {
                        case 0: {
                            ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 87, 0, 32, this.height);
                            break;
                        }
                        case 1: {
                            ImageUtil.drawRegion(g, this.runImage, this.x + 3, this.y - this.height, 119, 0, 25, this.height);
                            break;
                        }
                        case 2: {
                            ImageUtil.drawRegion(g, this.runImage, this.x, this.y - this.height, 144, 0, 32, this.height);
                            break;
                        }
                        case 3: {
                            ImageUtil.drawRegion(g, this.runImage, this.x + 3, this.y - this.height, 119, 0, 25, this.height);
                        }
                    }
                }
                this.drawBall(g, this.x + this.width, this.y);
                this.cycleFrame(3);
                if (this.game.background.isPathClear(this)) {
                    this.game.background.scroll(4);
                }
                break;
            }
            case 3: {
                this.width = 37;
                this.height = 32;
                switch (this.animFrame) {
                    case 0: {
                        ImageUtil.drawRegion(g, this.fireImage, this.x, this.y - this.height, 0, 0, this.width, this.height);
                        break;
                    }
                    case 1: {
                        ImageUtil.drawRegion(g, this.fireImage, this.x, this.y - this.height, this.width, 0, this.width, this.height);
                    }
                }
                // The first pass only advances the frame. On the second the shot spawns at x + 15
                // and the player returns to standing.
                if (this.animFrame < 1) {
                    this.advanceFrame();
                    break;
                }
                this.spawnShot(this.x + 15, this.y);
                this.land();
                break;
            }
            case 2: {
                // Gravity adds 2 per painted frame. From -17 the velocity reads -15 after one
                // frame and turns positive (+1) on the ninth.
                ++this.velocityY;
                ++this.velocityY;
                this.moveY(this.velocityY);
                // Clamps the player onto the ground line used by resetState.
                if (this.y >= 11 * 17) {
                    this.y = 11 * 17;
                    // If the run key is held (runQueued), the player lands straight into running
                    // instead of standing.
                    if (!this.runQueued) {
                        this.land();
                    } else {
                        this.runQueued = false;
                        this.state = 1;
                        this.setAnim();
                    }
                }
                if (this.runQueued && this.game.background.isPathClear(this)) {
                    this.game.background.scroll(4);
                }
                this.width = 28;
                this.height = 37;
                // A queued shot is spawned here and shown with the third jump cell (column 56).
                if (this.fireQueued) {
                    this.spawnShot(this.x + 15, this.y);
                    this.fireQueued = false;
                    ImageUtil.drawRegion(g, this.jumpImage, this.x, this.y - this.height, 56, 0, this.width, this.height);
                } else if (this.velocityY < 0) {
                    ImageUtil.drawRegion(g, this.jumpImage, this.x, this.y - this.height, 0, 0, this.width, this.height);
                } else {
                    ImageUtil.drawRegion(g, this.jumpImage, this.x, this.y - this.height, 28, 0, this.width, this.height);
                }
                this.drawBall(g, this.x + this.width, this.y);
            }
        }
        // Runs after every state branch, so both timers count down in painted frames.
        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
    }

    /**
     * When health reaches 0 or below, the player is removed and an effect is spawned. Otherwise
     * the player blinks for 25 frames.
     */
    public final void loseHealth() {
        // The screen flashes on every hit. On death, onPlayerDeath runs before removal, and the
        // effect appears at the last position.
        this.game.flashScreen();
        --this.health;
        if (this.health <= 0) {
            this.game.onPlayerDeath();
            this.remove();
            this.game.effects.spawnEffect(this.x, this.y);
        } else {
            this.blinkTimer = 25;
        }
    }

    /**
     * Adds a bullet in state 1 with a 40x24 box to the game's shared bullet list.
     */
    private final void spawnShot(int shotX, int shotY) {
        Bullet bullet = new Bullet();
        bullet.x = shotX;
        bullet.y = shotY;
        bullet.state = 1;
        bullet.width = 40;
        bullet.height = 24;
        this.game.bullets.add(bullet);
    }

    public final void fall() {
        // Adds 3 per call, compared with the 2 per frame that state 2 applies.
        this.velocityY += 3;
        this.moveY(this.velocityY);
    }

    public void land() {
        this.state = 4;
        this.setAnim();
    }

    /**
     * Values 1, 5 and 8 match the Canvas game-action constants UP, RIGHT and FIRE, and 50, 53 and
     * 54 are the key codes for 2, 5 and 6. Keys are ignored while the player is inactive.
     */
    public void onKeyPressed(int keyCode) {
        if (!this.active) {
            return;
        }
        switch (this.state) {
            case 2: {
                switch (keyCode) {
                    case 8:
                    case 53: {
                        if (this.cooldown != 0) break;
                        this.cooldown = 6;
                        this.fireQueued = true;
                        break;
                    }
                    case 5:
                    case 54: {
                        this.runQueued = true;
                    }
                }
                break;
            }
            case 4: {
                switch (keyCode) {
                    case 5:
                    case 54: {
                        // Running starts in state 5, so the start frames play before the looping
                        // run.
                        this.state = 5;
                        this.setAnim();
                        break;
                    }
                    case 8:
                    case 53: {
                        if (this.cooldown != 0) break;
                        this.cooldown = 6;
                        this.state = 3;
                        this.setAnim();
                        break;
                    }
                    case 1:
                    case 50: {
                        this.jump();
                    }
                }
            }
        }
    }

    /**
     * Clears runQueued, so running mid-air needs a new run press after take-off.
     */
    private void jump() {
        this.runQueued = false;
        this.state = 2;
        this.velocityY = -17;
        this.setAnim();
    }

    /**
     * Releasing any key, not only the run key, drops states 5 and 1 back to standing. In the air a
     * release cancels the queued run.
     */
    public void onKeyReleased(int keyCode) {
        if (!this.active) {
            return;
        }
        switch (this.state) {
            case 5: {
                this.state = 4;
                break;
            }
            case 1: {
                this.state = 4;
                break;
            }
            case 2: {
                this.runQueued = false;
            }
        }
    }
}
