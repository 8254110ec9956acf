/*
 * Keeps the list of MapObject instances for the current level. buildLayout fills it from a
 * per-level table of constructor arguments, updateAndDraw steps and paints each live object and
 * drops dead ones, and saveObjects and loadObjects write and rebuild it through a data stream. All
 * methods share the one objects Vector in insertion order. buildLayout needs game.levelId to be
 * set beforehand, and the constructor's static MapObject.setGame call comes before any object is
 * made here.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Stage {
    /**
     * Public and shared by every method; its order is the order in which objects are saved,
     * updated and drawn.
     */
    public Vector objects;
    private Game game;
    /**
     * Holds the table chosen by the most recent buildLayout call and stays null until the first
     * one.
     */
    private int[][] layoutRows;

    public Stage(Game g) {
        game = g;
        objects = new Vector();
        // Hands the game to MapObject through a static call, so it is set before buildLayout or
        // loadObjects create any MapObject.
        MapObject.setGame(g);
    }

    /**
     * Writes the object count as an int, then each object's own save output in list order, which
     * is the order loadObjects reads them back.
     */
    public final void saveObjects(DataOutputStream out) {
        try {
            out.writeInt(objects.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < objects.size(); i++) {
            MapObject obj = (MapObject) objects.elementAt(i);
            obj.save(out);
        }
    }

    /**
     * Reads the count written by saveObjects, then makes that many objects with the no-argument
     * constructor and lets each read its own fields. The list is not cleared first, so loaded
     * objects are appended after any already present. If reading the count throws, count stays 0
     * and nothing is added.
     */
    public final void loadObjects(DataInputStream in) {
        int count = 0;
        try {
            count = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < count; i++) {
            MapObject obj = new MapObject();
            obj.load(in);
            objects.addElement(obj);
        }
    }

    public final void clearObjects() {
        objects.removeAllElements();
    }

    public final void buildLayout() {
        // Clearing first makes a rebuild replace the current objects rather than add to them.
        clearObjects();

        // Each row holds the four constructor arguments of one MapObject.
        switch (game.levelId) {
            // Level 1 has 37 rows. The first 16 have second value 1 or 2 and a third value below
            // the fourth, for example 50 and 100. The next 9 have second value 5 and fourth value
            // 0. The last 12 have second value 3 and fourth value 0, 1 or 2.
            case 1:
                layoutRows = new int[][]{
                    {171, 1, 50, 100},
                    {171, 2, 232, 288},
                    {171, 1, 387, 440},
                    {171, 2, 547, 600},
                    {171, 1, 675, 760},
                    {171, 2, 931, 984},
                    {171, 1, 1091, 1240},
                    {171, 2, 1315, 1400},
                    {171, 1, 1475, 1560},
                    {171, 2, 1635, 1671},
                    {171, 1, 1795, 1816},
                    {171, 1, 1923, 2040},
                    {171, 2, 2115, 2232},
                    {171, 1, 2371, 2456},
                    {171, 1, 2595, 2680},
                    {171, 2, 2883, 3032},
                    {171, 5, 320, 0},
                    {171, 5, 640, 0},
                    {171, 5, 960, 0},
                    {171, 5, 1280, 0},
                    {171, 5, 1600, 0},
                    {171, 5, 2080, 0},
                    {171, 5, 2400, 0},
                    {171, 5, 2752, 0},
                    {171, 5, 3104, 0},
                    {171, 3, 194, 2},
                    {171, 3, 482, 1},
                    {171, 3, 610, 0},
                    {171, 3, 898, 1},
                    {171, 3, 1154, 0},
                    {171, 3, 1442, 1},
                    {171, 3, 1858, 2},
                    {171, 3, 2530, 1},
                    {171, 3, 2434, 0},
                    {171, 3, 2498, 2},
                    {171, 3, 2722, 1},
                    {171, 3, 3074, 1}
                };
                break;
            // Level 2 uses the same grouping, with 14, 10 and 16 rows for 40 in all.
            case 2:
                layoutRows = new int[][]{
                    {171, 1, 160, 280},
                    {171, 2, 352, 391},
                    {171, 2, 512, 551},
                    {171, 1, 672, 760},
                    {171, 2, 928, 1095},
                    {171, 1, 1152, 1240},
                    {171, 2, 1312, 1415},
                    {171, 1, 1536, 1720},
                    {171, 2, 1792, 1831},
                    {171, 1, 1920, 2136},
                    {171, 1, 2208, 2328},
                    {171, 2, 2624, 2663},
                    {171, 2, 2912, 2983},
                    {171, 1, 3040, 3096},
                    {171, 5, 256, 0},
                    {171, 5, 576, 0},
                    {171, 5, 800, 0},
                    {171, 5, 1152, 0},
                    {171, 5, 1376, 0},
                    {171, 5, 1664, 0},
                    {171, 5, 2048, 0},
                    {171, 5, 2432, 0},
                    {171, 5, 2752, 0},
                    {171, 5, 3040, 0},
                    {171, 3, 130, 1},
                    {171, 3, 322, 2},
                    {171, 3, 482, 1},
                    {171, 3, 578, 0},
                    {171, 3, 802, 1},
                    {171, 3, 1122, 2},
                    {171, 3, 1410, 0},
                    {171, 3, 1762, 1},
                    {171, 3, 2050, 0},
                    {171, 3, 2178, 2},
                    {171, 3, 2370, 1},
                    {171, 3, 2594, 2},
                    {171, 3, 2722, 1},
                    {171, 3, 2882, 1},
                    {171, 3, 3010, 2},
                    {171, 3, 3106, 0}
                };
                break;
            // Level 3 also has 40 rows, grouped 14, 10 and 16 like level 2.
            case 3:
                layoutRows = new int[][]{
                    {171, 1, 192, 280},
                    {171, 2, 352, 455},
                    {171, 2, 640, 743},
                    {171, 1, 800, 856},
                    {171, 2, 992, 1127},
                    {171, 1, 1248, 1304},
                    {171, 2, 1440, 1575},
                    {171, 1, 1792, 1880},
                    {171, 2, 1952, 2023},
                    {171, 1, 2080, 2200},
                    {171, 1, 2368, 2456},
                    {171, 2, 2560, 2663},
                    {171, 2, 2720, 2823},
                    {171, 1, 2976, 3096},
                    {171, 5, 256, 0},
                    {171, 5, 576, 0},
                    {171, 5, 800, 0},
                    {171, 5, 1152, 0},
                    {171, 5, 1376, 0},
                    {171, 5, 1664, 0},
                    {171, 5, 2048, 0},
                    {171, 5, 2432, 0},
                    {171, 5, 2752, 0},
                    {171, 5, 3040, 0},
                    {171, 3, 130, 2},
                    {171, 3, 162, 1},
                    {171, 3, 290, 0},
                    {171, 3, 482, 2},
                    {171, 3, 610, 1},
                    {171, 3, 738, 0},
                    {171, 3, 898, 2},
                    {171, 3, 930, 1},
                    {171, 3, 1154, 2},
                    {171, 3, 1218, 2},
                    {171, 3, 1346, 1},
                    {171, 3, 1602, 1},
                    {171, 3, 2050, 2},
                    {171, 3, 2306, 1},
                    {171, 3, 2690, 2},
                    {171, 3, 2946, 1}
                };
                break;
        }

        // Objects are added in table row order, so level 1 yields 37 objects whose list indices
        // match their rows.
        for (int i = 0; i < layoutRows.length; i++) {
            MapObject obj = new MapObject(layoutRows[i][0], layoutRows[i][1], layoutRows[i][2], layoutRows[i][3]);
            objects.addElement(obj);
        }
    }

    /**
     * Calls update and then draw on each live object in list order, so every object is drawn in
     * its updated state.
     */
    public final void updateAndDraw(Graphics g) {
        int i = 0;
        while (i < objects.size()) {
            MapObject obj = (MapObject) objects.elementAt(i);

            if (obj.alive) {
                obj.update();
                obj.draw(g);
                // The index only advances past an object that is kept.
                i++;
                continue;
            }
            System.out.println("remove");
            // Removing at i shifts the next element into slot i, so the loop reads it next without
            // incrementing. For example, with A dead at index 0 and B live at index 1, A is
            // removed, B moves to 0, and B is updated while i is still 0.
            objects.removeElementAt(i);
        }
    }
}
