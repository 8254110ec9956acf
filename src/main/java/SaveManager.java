import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one saved game, GameCanvas.saveState's bytes, in the record store "save".
 */
public class SaveManager {
    private static final String storeName = "save";

    /**
     * Replaces an older save.
     */
    public void saveGame(GameCanvas game) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        game.saveState(new DataOutputStream(bytes));
        writeRecord(storeName, bytes.toByteArray());
    }

    public boolean hasSaveData() {
        return readRecord(storeName) != null;
    }

    /**
     * Reads only the ints at the head of the save, level, lives and score, which the loading
     * steps need before the level's objects exist.
     */
    public void loadGame(GameCanvas game) {
        DataInputStream in = open();
        if (in == null) return;
        try {
            game.level = in.readInt();
            game.lives = in.readInt();
            game.score = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole save back into the built level.
     */
    public void applyLoad(GameCanvas game) {
        DataInputStream in = open();
        if (in != null) game.loadState(in);
    }

    private DataInputStream open() {
        byte[] data = readRecord(storeName);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * The store's one record, or null while it has none.
     */
    static byte[] readRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void writeRecord(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
