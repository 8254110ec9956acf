import javax.microedition.lcdui.Graphics;

/**
 * A shot in screen coordinates, y being its bottom edge. The player's shot (state 1) flies right,
 * an enemy's (kind 2) flies left.
 */
public class Bullet extends Entity {
    public void draw(Graphics g) {
        g.setColor(kind == 2 ? 0x00FF0000 : 0x00FFFFFF);
        g.fillArc(x, y - height, width, height, 0, 360);
    }
}
