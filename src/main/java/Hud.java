import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The coin layer. A coin appears at the right edge each time the level has scrolled coinSpacing;
 * coins move with the level, and Coin.draw collects them.
 */
public class Hud {
    private static final int coinSpacing = 96;
    private GameCanvas game;
    private Vector coins = new Vector();
    private int scrolled;

    public Hud(GameCanvas game) {
        this.game = game;
        Coin.init(game);
    }

    /**
     * Leaves no coins.
     */
    public void reset() {
        coins.removeAllElements();
        scrolled = 0;
    }

    /**
     * Draws each coin and drops the removed ones.
     */
    public void paint(Graphics g) {
        for (int i = 0; i < coins.size(); ) {
            Coin c = (Coin) coins.elementAt(i);
            if (c.active) {
                c.draw(g);
                i++;
            } else {
                coins.removeElementAt(i);
            }
        }
    }

    /**
     * dx is the negative of the scroll step.
     */
    public void shift(int dx) {
        Entity.moveAll(coins, dx);
        scrolled -= dx;
        if (scrolled >= coinSpacing) {
            scrolled -= coinSpacing;
            Coin c = new Coin();
            c.spawn(game.screenWidth, 0);
            coins.addElement(c);
        }
    }

    public void writeState(DataOutputStream out) {
        Entity.writeAll(coins, out);
    }

    public void readState(DataInputStream in) {
        Entity.readAll(coins, in, Coin.class);
    }
}
