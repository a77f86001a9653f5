/*
 * Keeps the hero's save data and a few combat formulas as static state. saveGame writes the hero
 * record through saveProgress and the bag through ItemBag, and saveActivation writes a one-byte
 * key record. loadGame reads all three back in the order key, bag, hero. Each record goes to its
 * own RMS record store, named from saveName, the kind and the slot, and a save overwrites record 1
 * once the store has a record.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.InputState;
import unnamed.ItemBag;
import unnamed.KeyUtil;

public class Config {
    /** The full game is activated (bought): read from its record store at loading. */
    public static boolean activated = false;
    /**
     * Prefix of every record store name, so slot 0's hero data is stored under "TamQuoc_HERO0".
     */
    public static String saveName = "TamQuoc";
    static boolean needsReload = false;
    static int standCounter = 0;
    static int standLimit = 15;
    /** The hero's attack landed since the last combo step. */
    static boolean attackLanded = false;
    static int kills = 0;
    // where the saved game goes on: map id and position
    static int savedMap = 101;
    static int savedX = 100;
    static int savedY = 220;

    /**
     * A level 1 boss gets (40 + 30) * 10 = 700 health and a level 1 enemy gets 20 + 15 = 35; the
     * floor of 100 binds only for levels below -1.
     */
    static int healthFor(int level, boolean boss) {
        if (boss) {
            return Math.max(100, (40 + level * 30) * 10);
        }
        return 20 + level * 15;
    }

    static int damageFrom(Actor attacker) {
        // Integer arithmetic with power as a percentage: level 5 at power 100 deals 34, and at
        // power 50 deals 17.
        return (attacker.level * 6 + 4) * attacker.power / 100;
    }

    static int dropValueFor(int level) {
        return level * 8 + KeyUtil.nextInt(8);
    }

    // counts the kill and sometimes drops a potion or a piece of level-1 equipment
    static void onEnemyKilled(Actor enemy) {
        kills++;
        // Roll 0 drops item 58, roll 1 drops an item whose id comes from KeyUtil.nextInt(5), and
        // any other roll drops nothing.
        int roll = KeyUtil.nextInt(4);
        if (roll == 0) {
            enemy.spawnItemDrop(58, 1, 1, 1, -1);
        } else if (roll == 1) {
            enemy.spawnItemDrop(KeyUtil.nextInt(5), 1, 1, 1, -1);
        }
    }

    /** The hero's stats, gold, equipment, map and position. */
    static void saveProgress(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < InputState.playerStats.length; i++) {
                out.writeInt(InputState.playerStats[i]);
            }
            for (int i = 0; i < InputState.lastingBonuses.length; i++) {
                out.writeInt(InputState.lastingBonuses[i]);
            }
            // Positions are fixed point with 8 fraction bits, so the shift stores whole pixels;
            // these fields change even if the write below fails.
            savedMap = World.currentMap;
            savedX = GameState.actors[0].posX >> 8;
            savedY = GameState.actors[0].posY >> 8;
            out.writeInt(ItemBag.points);
            out.writeInt(savedMap);
            out.writeInt(savedX);
            out.writeInt(savedY);
            // Each slot is a length-prefixed run of shorts, with length 0 standing for null.
            for (int i = 0; i < InputState.slots.length; i++) {
                short[] item = InputState.slots[i];
                out.writeShort(item == null ? 0 : item.length);
                for (int j = 0; item != null && j < item.length; j++) {
                    out.writeShort(item[j]);
                }
            }
            // The layout must match loadGame field for field, and nothing is written unless every
            // field above was serialised.
            writeRecord(saveName + "_HERO" + slot, bytes.toByteArray());
        } catch (Exception e) {
            System.out.println("saveProgress: " + e);
        }
    }

    static void saveGame(int slot) {
        saveProgress(slot);
        ItemBag.saveToStore(slot);
    }

    static void saveActivation(int slot) {
        writeRecord(saveName + "_KEY" + slot, new byte[]{(byte) (activated ? 1 : 0)});
    }

    /** Reads back what saveGame and saveActivation wrote; nothing changes where nothing was saved. */
    static void loadGame(int slot) {
        byte[] key = readRecord(saveName + "_KEY" + slot);
        // A missing key record leaves the game not activated.
        activated = key != null && key[0] == 1;
        ItemBag.loadFromStore(slot);
        byte[] data = readRecord(saveName + "_HERO" + slot);
        // Without a hero record, stats, gold and position keep their current values, while
        // activation and the bag have already been loaded.
        if (data == null) {
            return;
        }
        // A short record stops reading at the failing field and leaves everything read before it
        // in place.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < InputState.playerStats.length; i++) {
                InputState.playerStats[i] = in.readInt();
            }
            for (int i = 0; i < InputState.lastingBonuses.length; i++) {
                InputState.lastingBonuses[i] = in.readInt();
            }
            ItemBag.points = in.readInt();
            savedMap = in.readInt();
            savedX = in.readInt();
            savedY = in.readInt();
            for (int i = 0; i < InputState.slots.length; i++) {
                int length = in.readShort();
                // A slot saved as an empty array comes back as null.
                InputState.slots[i] = length == 0 ? null : new short[length];
                for (int j = 0; j < length; j++) {
                    InputState.slots[i][j] = in.readShort();
                }
            }
        } catch (Exception e) {
            System.out.println("loadGame: " + e);
        }
    }

    private static void writeRecord(String name, byte[] data) {
        RecordStore rs = null;
        try {
            // Passing true creates the store on first use; when a record already exists, record 1
            // is overwritten instead of adding another.
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            System.out.println("save " + name + ": " + e);
        } finally {
            // Closing in finally releases the store even when the write fails; errors from closing
            // are ignored.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    private static byte[] readRecord(String name) {
        try {
            // Opening with true creates an empty store when none exists, and any failure reads as
            // no data.
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
