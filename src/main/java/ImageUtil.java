import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing, text and random helpers shared by every screen.
 */
public class ImageUtil {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * The About text, two screens of up to eight lines.
     */
    public static final String[] infoText = new String[]{
        "杰克的另类世界杯", "", "6/右：跑动", "2/上：跳起", "5/确定：踢球",
        "7：买命  #：保存", "左软键：菜单", "右软键：暂停",
        "T菜单操作", "上/下：移动光标", "确定：选择", "右软键：返回"
    };

    private static final Random random = new Random();

    /**
     * Returns null, after printing the error, when the image can't be loaded.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the w x h region at (srcX, srcY) of img with its top left corner at (x, y).
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The same region, mirrored left to right.
     */
    public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Each line centred in white, one font line apart from y.
     */
    public static void drawLines(Graphics g, String[] lines, int y) {
        drawTextLines(g, lines, 0, lines.length, y, 0xFFFFFF);
    }

    /**
     * Lines from up to to, centred, one font line apart from y. A leading "T" marks a heading and
     * is not shown.
     */
    public static void drawTextLines(Graphics g, String[] lines, int from, int to, int y, int color) {
        g.setColor(color);
        g.setFont(font);
        for (int i = from; i < to && i < lines.length; i++) {
            String line = lines[i].startsWith("T") ? lines[i].substring(1) : lines[i];
            g.drawString(line, (176 - font.stringWidth(line)) / 2, y + (i - from) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
