import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Short animations at a screen point that end by themselves: an enemy's explosion (kind 1) and
 * the player's end (kind 2).
 */
public class EffectManager {
    private static final int frames = 10;
    private Vector effects = new Vector();

    public void spawnExplosion(int x, int y) {
        spawn(x, y, 1);
    }

    public void spawnEffect(int x, int y) {
        spawn(x, y, 2);
    }

    private void spawn(int x, int y, int kind) {
        Entity e = new Entity();
        e.spawn(x, kind);
        e.y = y;
        effects.addElement(e);
    }

    /**
     * Leaves no effects.
     */
    public void clear() {
        effects.removeAllElements();
    }

    /**
     * Draws a growing disc or ring around each point, dropping those that have run their frames.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < effects.size(); ) {
            Entity e = (Entity) effects.elementAt(i);
            if (e.frame >= frames) {
                effects.removeElementAt(i);
                continue;
            }
            int r = 4 + 3 * e.frame;
            if (e.kind == 1) {
                g.setColor(0x00FFAA00);
                g.fillArc(e.x - r, e.y - r, 2 * r, 2 * r, 0, 360);
            } else {
                g.setColor(0x00FFFFFF);
                g.drawArc(e.x - r, e.y - r, 2 * r, 2 * r, 0, 360);
            }
            e.idle();
            i++;
        }
    }

    public void writeState(DataOutputStream out) {
        Entity.writeAll(effects, out);
    }

    public void readState(DataInputStream in) {
        Entity.readAll(effects, in, Entity.class);
    }
}
