import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The shots in flight. Player shots hurt the enemies of game.obstacles, enemy shots the player.
 */
public class BulletManager {
    private GameCanvas game;
    private Vector shots = new Vector();

    public BulletManager(GameCanvas game) {
        this.game = game;
    }

    public void add(Bullet b) {
        shots.addElement(b);
    }

    /**
     * Leaves the level with no shots.
     */
    public void clear() {
        shots.removeAllElements();
    }

    /**
     * Moves each shot, checks its hits and draws it. Spent and off-screen shots are dropped.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < shots.size(); ) {
            Bullet b = (Bullet) shots.elementAt(i);
            b.moveX(b.kind == 2 ? -6 : 8);
            if (b.kind == 2) {
                hitPlayer(b);
            } else {
                hitEnemy(b);
            }
            if (!b.active || b.x > game.screenWidth || b.x < -b.width) {
                shots.removeElementAt(i);
            } else {
                b.draw(g);
                i++;
            }
        }
    }

    /**
     * Takes one hp from the first enemy under the shot; Enemy.update removes it at 0.
     */
    private void hitEnemy(Bullet b) {
        Vector items = game.obstacles.items;
        for (int i = 0; i < items.size(); i++) {
            Enemy e = (Enemy) items.elementAt(i);
            if (e.active && e.overlapsBullet(b)) {
                e.hp--;
                b.remove();
                return;
            }
        }
    }

    /**
     * Costs a heart, not while the player blinks, as Enemy.hitPlayer.
     */
    private void hitPlayer(Bullet b) {
        Player p = game.player;
        if (p.active && p.blinkTimer <= 0
            && b.x < p.x + p.width && b.x + b.width > p.x
            && b.y > p.y - p.height && b.y - b.height < p.y) {
            b.remove();
            p.loseHealth();
        }
    }

    /**
     * Keeps the shots in place in the world while the level scrolls.
     */
    public void shift(int dx) {
        Entity.moveAll(shots, dx);
    }

    public void writeState(DataOutputStream out) {
        Entity.writeAll(shots, out);
    }

    public void readState(DataInputStream in) {
        Entity.readAll(shots, in, Bullet.class);
    }
}
