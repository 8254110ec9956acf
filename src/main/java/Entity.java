import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the player, enemies, coins, shots and effects. y is the bottom edge. frame counts the
 * sprite frame of enemies and coins, animFrame the player's.
 */
public class Entity {
    public int x;
    public int y;
    public int width;
    public int height;
    public int state;
    public int kind;
    public int dir;
    public int variant;
    public int frame;
    public int animFrame;
    public boolean active = true;

    public void resetDefaults() {
        x = y = width = height = state = kind = dir = variant = frame = animFrame = 0;
        active = true;
    }

    /**
     * Writes every base field; loadState reads them back in the same order.
     */
    public void saveState(DataOutputStream out) {
        try {
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(state);
            out.writeInt(kind);
            out.writeInt(dir);
            out.writeInt(variant);
            out.writeInt(frame);
            out.writeInt(animFrame);
            out.writeBoolean(active);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadState(DataInputStream in) {
        try {
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            state = in.readInt();
            kind = in.readInt();
            dir = in.readInt();
            variant = in.readInt();
            frame = in.readInt();
            animFrame = in.readInt();
            active = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void spawn(int x, int subtype) {
        resetDefaults();
        this.x = x;
        this.kind = subtype;
    }

    public void draw(Graphics g) {
    }

    public void move(int dx) {
        moveX(dx);
    }

    public final void moveX(int dx) {
        x += dx;
    }

    public final void moveY(int dy) {
        y += dy;
    }

    public final void remove() {
        active = false;
    }

    public final void setAnim() {
        animFrame = 0;
    }

    public final void advanceFrame() {
        animFrame++;
    }

    /**
     * animFrame runs 0..n, then wraps to 0.
     */
    public final void cycleFrame(int n) {
        animFrame = animFrame >= n ? 0 : animFrame + 1;
    }

    /**
     * frame runs 0..n, then wraps to 0.
     */
    public final void advance(int n) {
        frame = frame >= n ? 0 : frame + 1;
    }

    public final void idle() {
        frame++;
    }

    public final void resetCycle() {
        frame = 0;
    }

    /**
     * Writes the count, then each entity in list order.
     */
    public static void writeAll(Vector list, DataOutputStream out) {
        try {
            out.writeInt(list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            ((Entity) list.elementAt(i)).saveState(out);
        }
    }

    /**
     * Replaces the list with what writeAll wrote, each entity made new as the given type.
     */
    public static void readAll(Vector list, DataInputStream in, Class type) {
        list.removeAllElements();
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Entity e = (Entity) type.newInstance();
                e.loadState(in);
                list.addElement(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moveAll(Vector list, int dx) {
        for (int i = 0; i < list.size(); i++) {
            ((Entity) list.elementAt(i)).move(dx);
        }
    }
}
