/*
 * Keeps the top scores as one record of ints in the record store "score", using SaveManager's
 * static readRecord and writeRecord. load reads five ints into a new array. Where no record
 * exists, or reading stops on an error, the rest stay zero. save sorts the caller's own array in
 * place, highest first, then writes every element in that order, which is the order load reads
 * them back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The top five scores, highest first, in the record store "score".
 */
public class HighScoreStore {
    private static final String storeName = "score";

    /**
     * Five scores, zeros before any game.
     */
    public int[] load() {
        int[] scores = new int[5];
        byte[] data = SaveManager.readRecord(storeName);
        if (data == null) return scores;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < scores.length; i++) {
                scores[i] = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scores;
    }

    /**
     * Sorts the scores highest first and keeps them.
     */
    public void save(int[] scores) {
        for (int i = 1; i < scores.length; i++) {
            // Insertion sort, descending: each score moves left past smaller ones, and equal
            // scores never swap. For example {3, 9, 5} becomes {9, 3, 5}, then {9, 5, 3}.
            for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
                int t = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = t;
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaveManager.writeRecord(storeName, bytes.toByteArray());
    }
}
