/*
 * Keeps the player's settings, scores and the progress of a suspended game, and persists them in
 * the "Tetris" record store as four records. Record 1 is the sound flag, record 2 the music flag,
 * record 3 the serialized game fields and record 4 the unlocked-image flags. saveAll writes the
 * records in id order through writeRecord, and load reads them back. serialize and deserialize
 * must keep the same field order, since record 3 carries no field names. addScore and pause also
 * write to storage.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Stores the state of play of the game between sessions in the record store.
 */
class GameState {
    public boolean soundOff;
    public boolean musicOff;
    public int bestScore = 0; // score to beat
    public int score;
    /**
     * Written into record 3 and read back by load. Tatrees.destroyApp sets it before its final
     * save, and Tatrees.pauseApp skips pausing the game while it is true.
     */
    public boolean dirty;
    public boolean hasSavedGame;
    public boolean saveRequested = false;
    public boolean loaded = false;

    boolean unlockedImages[] = new boolean[6]; //initialised to false

    /** Progress of the saved game */
    public int level,  linesCleared,  lives,  pieces;

    public boolean finished;
    /**
     * None of these, nor paused, fallInterval and lockDelay, is written by serialize, so they do
     * not survive a restart.
     */
    public boolean running, bonusUnlocked;
    /** Set and cleared by the screens, read by the game thread on every pass of its loop. */
    public volatile boolean paused;
    public int fallInterval, lockDelay;
    public void resetScore() {
        score = 0;
    }

    /**
     * Calls save() on every call that leaves score above the previous best. Example: with
     * bestScore 100 and score 90, addScore(20) makes both 110 and writes all four records, and a
     * following addScore(5) writes them again.
     */
    public void addScore(int aScore) {
        score += aScore;
        if (score > bestScore) {
            bestScore = score;
            save();
        }
    }

    public int getScore() {
        return score;
    }

    public int getBestScore() {
        return bestScore;
    }

    /**
     * Builds the record 3 payload. DataOutputStream writes an int as four bytes and a boolean as
     * one, so the layout is 4+1+1+4+4+4+4+4+1 = 27 bytes. Returns null if writing fails.
     */
    byte[] serialize() {
        byte[] data = null;

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            // This order is the storage format; deserialize reads the fields back in exactly this
            // order, so a new field must go in the same place in both.
            dos.writeInt(bestScore);
            dos.writeBoolean(hasSavedGame);
            dos.writeBoolean(dirty);
            dos.writeInt(score);
            dos.writeInt(level);
            dos.writeInt(linesCleared);
            dos.writeInt(lives);
            dos.writeInt(pieces);
            dos.writeBoolean(finished);
            data = baos.toByteArray();
        } catch (Exception e) {
            // ignore, the data stays null
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            try {
                baos.close();
            } catch (Exception e) {
            }
        }

        return data;
    }

    /**
     * Overwrites the fields from a record 3 payload, in serialize's order. A short payload stops
     * at the first missing field: fields before it take the stored values, and the rest keep what
     * they held before the call.
     */
    void deserialize(byte[] data) {

        DataInputStream dis = null;
        try {

            dis = new DataInputStream(new ByteArrayInputStream(data));
            bestScore = dis.readInt();
            hasSavedGame = dis.readBoolean();
            dirty = dis.readBoolean();
            score = dis.readInt();

            level = dis.readInt();
            linesCleared = dis.readInt();
            lives = dis.readInt();
            pieces = dis.readInt();
            finished = dis.readBoolean();

        } catch (Exception e) {
            // leave the values read so far
        } finally {
            try {
                dis.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Inserts (or replaces) a rms with the data
     */
    private void writeRecord(RecordStore store, byte[] data, int recordId) {
        try {
            // A record whose id is not in the store yet is added, and addRecord hands out ids in
            // call order. saveAll must therefore write records 1, 2, 3 and 4 in that order so the
            // ids match those used by setRecord and load.
            if (recordId > store.getNumRecords()) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(recordId, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e1) {
            // Failures are printed and not rethrown, so saveAll goes on with the next record.
            System.out.println("Ex1 in insertData for id=" + recordId);
        } catch (Exception e2) {
            System.out.println("Ex2 in insertData for id=" + recordId);
        }
    }

    public void saveFlags(RecordStore store, boolean[] imagesDB, int len, int recordId) {

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int i = 0;
            while (i < len) {
                dos.writeBoolean(imagesDB[i]);
                i++;
            }
            writeRecord(store, baos.toByteArray(), recordId);

        } catch (Exception e) {
        }
    }

    public boolean[] loadFlags(RecordStore store, int len, int recordId) {

        // Flags that cannot be read stay true: a missing record returns all six as true, and a
        // record shorter than len leaves the remaining entries true.
        boolean imagesDB[] = {true, true, true, true, true, true};
        try {

            byte[] in = store.getRecord(recordId);
            ByteArrayInputStream bais = new ByteArrayInputStream(in);
            DataInputStream dis = new DataInputStream(bais);
            int i = 0;

            while (i < len) {
                imagesDB[i] = dis.readBoolean();
                i++;
            }
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
        return imagesDB;

    }

    /**
     * Save the current game-state
     */
    public void save() {
        saveAll(true);
    }

    /**
     * Always writes records 1, 2 and 4; withGameState false leaves record 3 as it is. Errors are
     * printed and swallowed.
     */
    public void saveAll(boolean withGameState) {

        // Writes serialized data to the recordstore
        byte[] data = new byte[1];
        try {
            RecordStore store = RecordStore.openRecordStore("Tetris", true);
            if (!soundOff) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(store, data, 1);

            if (!musicOff) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(store, data, 2);

            if (withGameState) {
                data = serialize();
                writeRecord(store, data, 3);
            }
            saveFlags(store, unlockedImages, unlockedImages.length, 4);
            store.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in Ex in saveDB");
        }


    }

    /** Reads serialized data from the recordstore */
    public void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("Tetris", true);
            // Fewer than three records means no complete save exists yet. Defaults are set and
            // save writes all four records, so the next load takes the normal path; unlockedImages
            // keeps its initial all-false values.
            if (store.getNumRecords() < 3) {
                store.closeRecordStore();
                reset();
                save();
                return;
            }
            // Only byte 1 means on; 0 or any other value sets the flag off.
            if (store.getRecord(1)[0] == 1) {
                soundOff = false;
            } else {
                soundOff = true;
            }

            if (store.getRecord(2)[0] == 1) {
                musicOff = false;
            } else {
                musicOff = true;
            }

            byte[] data = store.getRecord(3);
            deserialize(data);

            // The array is replaced by the one loadFlags returns, whose unread entries are true.
            unlockedImages = loadFlags(store, unlockedImages.length, 4);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in Ex in readParamsFromDB");
        }

    }

    /**
     * Leaves a game to resume: the saved-game flag is set and saved. paused is left as it is.
     */
    public void pause() {
        // The flag reaches record 3 at once, so the saved game survives the application being
        // closed.
        hasSavedGame = true;
        save();
    }

    public void resume() {
        hasSavedGame = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public void reset() {
        markDirty();

        hasSavedGame = false;
        bestScore = 0;
        soundOff = false;
        musicOff = false;
        score = 0;
    }
}
