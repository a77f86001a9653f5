/*
 * Keeps the player's inventory as static state: a table of short item records, a pool of int
 * attribute groups that records point to by index, and a per-category list of equippable item
 * positions. Adding, inserting and consuming items rebuild the record table, push the new counts
 * to ItemTracker, refresh GameScreen and then rebuild the category index. Removing a record also
 * drops its attribute group once no record or InputState slot points to it, and shifts every
 * higher group index down by one. The three tables are written to one record of an MIDP record
 * store named per save slot and read back in the same fixed order, while points is a separate gold
 * counter that removeItem raises when items are sold.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import main.Config;
import main.GameScreen;

/**
 * All members are static, so there is one bag per running program. Records are addressed by
 * position, and any method that removes or inserts a record can shift the positions that come
 * after it.
 */
public final class ItemBag
{
    // Attribute type codes:
    // 1=maxHpBonus, 2=maxMpBonus, 3=attackBonus, 4=defenseBonus,
    // 5=critBonus, 6=luckBonus, 11-13=level reductions,
    // 16=duration, 17=recovery, 18=hpBonus, 19=mpBonus
    
    // Item record format: [0]=itemId, [1]=quality, [2]=level, [3]=quantity, [4]=tier, [5]=attribute group index
    private static short[][] items = null;
    
    // Attribute groups: pairs of (type, value)
    private static int[][] attributes = null;
    
    // Equipment index: [slotType] -> inventory indices of equippable items
    private static short[][] slotIndex = null;
    
    // Gold/currency.
    public static int points;

    /**
     * A null table counts as an empty bag. The record getters bound their index by this count, so
     * they can run on a null table.
     */
    public static final int getItemCount()
    {
        if (items == null)
        {
            return 0;
        }
        return items.length;
    }

    public static final int getPoints()
    {
        return points;
    }

    public static final void addPoints(int n)
    {
        points += n;
    }

    /**
     * Subtracts with no floor, so the balance can go below zero unless hasPoints is checked
     * beforehand.
     */
    public static final void removePoints(int n)
    {
        points -= n;
    }

    public static final boolean hasPoints(int n)
    {
        // An equal balance is enough: with 100 points, hasPoints(100) is true.
        if(points >= n)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * The first argument is ignored. The value is stored as type 1 in a group of its own, because
     * -1 is out of range and so always takes the new-group path.
     */
    public static final int addAttribute(int unused, int value)
    {
        return addAttribute(-1, 1, value);
    }

    /**
     * Appends one (type, value) pair to group attrIdx and returns that group's index, or returns
     * -1 with no change when value is zero or negative. An out-of-range attrIdx, including -1,
     * creates a new group at the end, so a caller can pass -1 to start a group and then reuse the
     * returned index for more pairs. Example: on an empty pool, addAttribute(-1, 3, 20) creates
     * group 0 as {3, 20}, and addAttribute(0, 4, 5) then makes it {3, 20, 4, 5}.
     */
    public static final int addAttribute(int attrIdx, int type, int value)
    {
        if (value <= 0)
        {
            return -1;
        }
        
        // If no attributes exist yet, create the group.
        if (attributes == null)
        {
            // First group ever, so the target is forced to index 0 whatever attrIdx was passed.
            attributes = new int[1][];
            attrIdx = attributes.length - 1;
        }
        else if (attrIdx < 0 || attrIdx >= attributes.length)
        {
            // Grow the attributes array.
            int[][] groups = new int[attributes.length][];
            // Copies into a temporary array and then into an array one longer. The new trailing
            // slot starts null and becomes the target group.
            System.arraycopy(attributes, 0, groups, 0, attributes.length);
            attributes = null;
            
            // Add a new slot.
            attributes = new int[groups.length + 1][];
            System.arraycopy(groups, 0, attributes, 0, groups.length);
            attrIdx = attributes.length - 1;
        }
        
        // A fresh slot gets exactly one pair.
        if (attributes[attrIdx] == null)
        {
            attributes[attrIdx] = new int[2];
            // The short casts keep only the low 16 bits, sign-extended, so a value of 40000 is
            // stored as -25536.
            attributes[attrIdx][0] = (short)type;
            attributes[attrIdx][1] = (short)value;
            return attrIdx;
        }
        else
        {
            // Grow and append the attribute entry.
            int[] newEntry = new int[attributes[attrIdx].length + 2];
            System.arraycopy(attributes[attrIdx], 0, newEntry, 0, attributes[attrIdx].length);
            newEntry[attributes[attrIdx].length] = (short)type;
            newEntry[attributes[attrIdx].length + 1] = (short)value;
            attributes[attrIdx] = newEntry;
            return attrIdx;
        }
    }

    /**
     * Drops every group that no item record or equipment slot points to. On success
     * removeAttribute returns the removed index, and setting i to that minus one makes the loop
     * revisit the same position, which now holds the next group. Example: with groups 0 to 3 and
     * only group 2 in use, groups 0 and 1 are removed in turn at position 0, old group 2 then sits
     * at 0 and is kept, and old group 3 at position 1 is removed. The null test in the loop
     * condition stops the loop when the last group goes.
     */
    public static final void compactAttributes()
    {
        if (attributes != null)
        {
            for (int i = 0; attributes != null && i < attributes.length; i++)
            {
                int removed;
                if((removed = removeAttribute(i)) >= 0)
                {
                    i = removed - 1;
                    continue;
                }
            }

        }
    }

    /**
     * Deletes group attrIdx only when no item record's field [5] and no InputState slot's field
     * [5] equals it. Returns the index on success and -1 otherwise. After the deletion every
     * stored reference above attrIdx is decremented, so each one still names the same group.
     */
    private static int removeAttribute(int attrIdx)
    {
        if (attrIdx < 0)
        {
            return -1;
        }
        
        if (attributes == null)
        {
            return -1;
        }
        
        if (attrIdx > attributes.length - 1)
        {
            return -1;
        }
        
        // Check if any item references this attribute.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (items[i][5] == attrIdx)
            {
                return -1;
            }
        }
        
        // Check if any equipment slot references this attribute.
        for (int i = 0; i < InputState.getSlotCount(); i++)
        {
            if (InputState.slots[i] != null && InputState.slots[i][5] == attrIdx)
            {
                return -1;
            }
        }
        
        // Remove the attribute group.
        if (attributes.length <= 1)
        {
            attributes = null;
        }
        else
        {
            // Copies the parts before and after attrIdx into an array one shorter. Example:
            // removing 1 from [G0, G1, G2] copies G0 and then G2, giving [G0, G2].
            int[][] newGroups = new int[attributes.length - 1][];
            if (attrIdx >= 0)
            {
                System.arraycopy(attributes, 0, newGroups, 0, attrIdx);
            }
            if (attrIdx < attributes.length - 1)
            {
                System.arraycopy(attributes, attrIdx + 1, newGroups, attrIdx, attributes.length - (attrIdx + 1));
            }
            attributes = newGroups;
        }
        
        // Decrement attribute indices in items and slots.
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (items[i][5] > attrIdx)
                {
                    items[i][5]--;
                }
            }
        }
        for (int i = 0; i < InputState.getSlotCount(); i++)
        {
            if (InputState.slots[i] != null && InputState.slots[i][5] > attrIdx)
            {
                InputState.slots[i][5]--;
            }
        }
        
        return attrIdx;
    }

    // === Serialization ===
    
    public static final void saveToStore(int slot)
    {
        byte[] data = null;
        
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            // Write items.
            if (items != null)
            {
                dos.writeShort(items.length);
                for (int i = 0; i < items.length; i++)
                {
                    if (items[i] != null)
                    {
                        // Each row carries its own length, so rows of any width round-trip.
                        dos.writeShort(items[i].length);
                        for (int j = 0; j < items[i].length; j++)
                        {
                            dos.writeShort(items[i][j]);
                        }
                    }
                    else
                    {
                        dos.writeShort(0);
                    }
                }
            }
            else
            {
                dos.writeShort(0);
            }
            
            // Write attributes.
            if (attributes != null)
            {
                dos.writeInt(attributes.length);
                for (int i = 0; i < attributes.length; i++)
                {
                    if (attributes[i] != null)
                    {
                        dos.writeInt(attributes[i].length);
                        for (int j = 0; j < attributes[i].length; j++)
                        {
                            dos.writeInt(attributes[i][j]);
                        }
                    }
                    else
                    {
                        dos.writeInt(0);
                    }
                }
            }
            else
            {
                dos.writeInt(0);
            }
            
            // Write slot index.
            if (slotIndex != null)
            {
                dos.writeInt(slotIndex.length);
                for (int i = 0; i < slotIndex.length; i++)
                {
                    if (slotIndex[i] != null)
                    {
                        dos.writeInt(slotIndex[i].length);
                        for (int j = 0; j < slotIndex[i].length; j++)
                        {
                            // Entries are positions, written as shorts even though the row length
                            // before them is an int.
                            dos.writeShort(slotIndex[i][j]);
                        }
                    }
                    else
                    {
                        dos.writeInt(0);
                    }
                }
            }
            else
            {
                dos.writeInt(0);
            }
            
            // The byte array is taken before the streams are closed.
            data = baos.toByteArray();
            baos.close();
            dos.close();
        }
        catch (Exception e)
        {
        }
        
        try
        {
            // The store name joins Config.saveName, a fixed suffix and the slot number, so each
            // slot has its own store. Passing true creates the store on the first save.
            RecordStore rs = RecordStore.openRecordStore(Config.saveName + "_HEROBAG" + slot, true);
            
            // Only record 1 is used. It is overwritten when present; on an empty store addRecord
            // creates the store's first record, which receives ID 1.
            if (rs.getNumRecords() > 0)
            {
                rs.setRecord(1, data, 0, data.length);
            }
            else
            {
                rs.addRecord(data, 0, data.length);
            }
            
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Reads record 1 back in saveToStore's write order and replaces each table. A zero count
     * leaves that table null, and a zero row length leaves that row null. When the store has no
     * record, the tables keep their current contents, and points and InputState are not touched in
     * either case.
     */
    public static final void loadFromStore(int slot)
    {
        byte[] data = null;
        
        try
        {
            // Opening with true creates an empty store for a slot that was never saved, so the
            // read below is skipped.
            RecordStore rs = RecordStore.openRecordStore(Config.saveName + "_HEROBAG" + slot, true);
            
            if (rs.getNumRecords() > 0)
            {
                data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                short length;
                
                // Read items.
                length = dis.readShort();
                // Each table is cleared only after its count has been read. A failure partway
                // therefore leaves the tables read so far loaded, the current one partly filled
                // and the later ones unchanged.
                items = null;
                
                if (length != 0)
                {
                    items = new short[length][];
                    for (int i = 0; i < items.length; i++)
                    {
                        // The same short variable is reused for each row's length.
                        if ((length = dis.readShort()) != 0)
                        {
                            items[i] = new short[length];
                            for (int j = 0; j < items[i].length; j++)
                            {
                                items[i][j] = dis.readShort();
                            }
                        }
                    }
                }
                
                // Read attributes.
                int intLength = dis.readInt();
                attributes = null;
                
                if (intLength != 0)
                {
                    attributes = new int[intLength][];
                    for (int i = 0; i < attributes.length; i++)
                    {
                        if ((intLength = dis.readInt()) != 0)
                        {
                            attributes[i] = new int[intLength];
                            for (int j = 0; j < attributes[i].length; j++)
                            {
                                attributes[i][j] = dis.readInt();
                            }
                        }
                    }
                }
                
                // Read slot index.
                intLength = dis.readInt();
                slotIndex = null;
                
                if (intLength != 0)
                {
                    slotIndex = new short[intLength][];
                    for (int i = 0; i < slotIndex.length; i++)
                    {
                        if ((intLength = dis.readInt()) != 0)
                        {
                            slotIndex[i] = new short[intLength];
                            for (int j = 0; j < slotIndex[i].length; j++)
                            {
                                slotIndex[i][j] = dis.readShort();
                            }
                        }
                    }
                }
                
                // Setting rs to null after closing stops the check below from closing it a second
                // time; on an empty store that check does the closing.
                bais.close();
                dis.close();
                rs.closeRecordStore();
                rs = null;
            }
            
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            // Errors are printed to standard output, and the tables keep whatever had been loaded
            // before the failure.
            System.out.println("save:" + e.toString());
        }
    }

    // === Inventory operations ===
    
    // Adjust item quantity. Negative = consume, positive = restore. Returns false if insufficient.
    public static final boolean addQuantity(int itemIdx, int amount)
    {
        // The sum is worked out as an int, so the negative test sees the true total before it is
        // stored as a short.
        if (items[itemIdx][3] + amount < 0)
        {
            return false;
        }
        else
        {
            items[itemIdx][3] += amount;
            
            // Sync quantity with tracked entries.
            for (int i = 0; i < ItemTracker.entries.size(); i++)
            {
                if (ItemTracker.getItemId(i) == getItemId(itemIdx))
                {
                    short count;
                    if ((count = items[itemIdx][3]) < 0)
                    {
                        count = 0;
                    }

                    ItemTracker.setValue(ItemTracker.getTarget(ItemTracker.getRowIndex(i)), ItemTracker.getColumn(i), count);
                }
            }

            // Remove items with quantity <= 0.
            if (items[itemIdx][3] < 1)
            {
                // A quantity of zero removes the record. With a single record the whole bag is
                // cleared; otherwise the records after itemIdx move up one position. Example:
                // quantity 2 with amount -2 gives 0, so the record at itemIdx disappears and the
                // one at itemIdx+1 takes its place.
                if (getItemCount() != 0 && itemIdx <= getItemCount() - 1)
                {
                    if (getItemCount() > 1)
                    {
                        // The group index is read before the record is dropped, because
                        // removeAttribute succeeds only once no record still points to the group.
                        short attrIdx = items[itemIdx][5];

                        // Rebuild items array without this entry.
                        short[][] newItems = new short[getItemCount() - 1][4];
                        for (int i = 0; i < newItems.length; i++)
                        {
                            if (i < itemIdx)
                            {
                                newItems[i] = items[i];
                                continue;
                            }
                            // From itemIdx onward each position takes the row one further on,
                            // which skips the removed row.
                            newItems[i] = items[i + 1];
                        }

                        items = newItems;

                        // Remove orphaned attribute.
                        removeAttribute(attrIdx);
                        // Positions have shifted, so the slot index is rebuilt from scratch.
                        rebuildIndex();
                    }
                    else
                    {
                        // clear empties items and slotIndex but leaves the attribute pool as it
                        // is.
                        clear();
                    }
                }
            }

            return true;
        }
    }

    /**
     * For each category returned by ItemData.getCategory, lists in ascending order the positions
     * of records whose ItemData type is 2. The table has four category rows, so categories must
     * lie in 0 to 3, and categories with no match keep a null row. Example: type-2 records at
     * positions 1 and 4, both in category 0, give slotIndex[0] = {1, 4}.
     */
    private static void rebuildIndex()
    {
        if (getItemCount() != 0)
        {
            slotIndex = null;
        }

        for (int i = 0; i < getItemCount(); i++)
        {
            if (ItemData.getType(getItemId(i)) == 2)
            {
                int k = ItemData.getCategory(getItemId(i));
                // The table is created on the first match, so it stays null when the bag holds no
                // type-2 item.
                if (slotIndex == null)
                {
                    slotIndex = new short[4][];
                    slotIndex[k] = new short[1];
                    slotIndex[k][0] = (short)i;
                } 
                else if (slotIndex[k] == null)
                {
                    slotIndex[k] = new short[1];
                    slotIndex[k][0] = (short)i;
                }
                else
                {
                    // A row grows by one for each match, copying the old row.
                    short[] newEntry = new short[slotIndex[k].length + 1];
                    System.arraycopy(slotIndex[k], 0, newEntry, 0, slotIndex[k].length);
                    newEntry[slotIndex[k].length] = (short)i;
                    slotIndex[k] = newEntry;
                }
            }
        }

    }

    // Add item to inventory. Returns the stack position if stacked, else 0.
    public static final int addItem(int itemId, int quality, int level, int quantity)
    {
        // Adds with tier 0 and no attribute group.
        return addItem(itemId, quality, level, quantity, 0, -1);
    }

    // Full add with attribute and tier. Returns the stack position if stacked, else 0.
    public static final int addItem(int itemId, int quality, int level, int quantity, int tier, int attrIdx)
    {
        if (quantity == 0)
        {
            quantity = 1;
        }

        if (quality == 0)
        {
            quality = 1;
        }

        if (attrIdx >= 0)
        {
            // Calculate tier from attribute stats divided by the required level.
            int totalStats = (getHpBonus(attrIdx) / 15) + (getMpBonus(attrIdx) / 12) + (getAttackBonus(attrIdx) * 10) + (getLuckBonus(attrIdx) * 6) + (getDefenseBonus(attrIdx) * 7);
            // This requirement must be non-zero, or the integer division below throws
            // ArithmeticException.
            int requiredLevel = ItemData.getLevelRequirement(itemId)[0];
            int avgTier = (totalStats / requiredLevel) << 1;
            int tierBucket = 0;
            // The doubled quotient plus one is always odd. A quotient of 0 maps to bucket 1, a
            // quotient of 1 to bucket 2, and 2 or more to bucket 3; a negative quotient also lands
            // in the default bucket 3.
            int tierLevel = avgTier + 1;

            switch (tierLevel)
            {
                case 0:
                    tierBucket = 0;
                    break;
                case 1:
                case 2:
                    tierBucket = 1;
                    break;
                case 3:
                case 4:
                    tierBucket = 2;
                    break;
                default:
                    tierBucket = 3;
                    break;
            }

            // A positive tier passed by the caller takes priority over the derived bucket.
            if (tier <= 0)
            {
                tier = tierBucket;
            }
        }
        else
        {
            tier = 0;
        }

        int resultIdx = 0;
        // Inventory position of the added or stacked item.
        int pos = 0;

        if (items == null)
        {
            // An empty bag starts with a one-row table.
            items = new short[1][6];
            items[0][0] = (short)itemId;
            items[0][1] = (short)quality;
            items[0][2] = (short)level;
            items[0][3] = (short)quantity;
            items[0][4] = (short)tier;
            items[0][5] = (short)attrIdx;
            pos = 0;
        }
        else
        {
            // Try stacking if item type allows it.
            boolean stacked = false;

            // Stacking merges into the first record with the same id, whatever its quality, level,
            // tier or group. Of the new arguments, only the quantity is used.
            if (ItemData.isStackable(itemId))
            {
                for (int i = 0; i < getItemCount(); i++)
                {
                    if (itemId == getItemId(i))
                    {
                        addQuantity(i, quantity);
                        resultIdx = i;
                        stacked = true;
                        break;
                    }
                }

                // After stacking, the tracker gets the merged count clamped at zero, the index is
                // rebuilt, and the stacked position is returned.
                if (stacked)
                {
                    GameScreen.refresh();
                    for (int i = 0; i < ItemTracker.entries.size(); i++)
                    {
                        if (ItemTracker.getItemId(i) == getItemId(resultIdx))
                        {
                            short count;
                            if ((count = items[resultIdx][3]) < 0)
                            {
                                count = 0;
                            }

                            ItemTracker.setValue(ItemTracker.getTarget(ItemTracker.getRowIndex(i)), ItemTracker.getColumn(i), count);
                        }
                    }
                    rebuildIndex();
                    return resultIdx;
                }
            }

            // Append new item entry.
            short[][] newItems = new short[getItemCount() + 1][6];
            System.arraycopy(items, 0, newItems, 0, getItemCount());
            newItems[getItemCount()][0] = (short)itemId;
            newItems[getItemCount()][1] = (short)quality;
            newItems[getItemCount()][2] = (short)level;
            newItems[getItemCount()][3] = (short)quantity;
            newItems[getItemCount()][4] = (short)tier;
            newItems[getItemCount()][5] = (short)attrIdx;
            // pos is captured before items is swapped, because getItemCount reads the new, longer
            // table afterwards.
            pos = getItemCount();
            items = newItems;
        }

        GameScreen.refresh();

        // Only tracker entries for the added record's id are updated, with the count clamped at
        // zero.
        for (int i = 0; i < ItemTracker.entries.size(); i++)
        {
            if (ItemTracker.getItemId(i) == getItemId(pos))
            {
                short count;
                if ((count = items[pos][3]) < 0)
                {
                    count = 0;
                }

                ItemTracker.setValue(ItemTracker.getTarget(ItemTracker.getRowIndex(i)), ItemTracker.getColumn(i), count);
            }
        }

        rebuildIndex();
        return resultIdx;
    }

    // Force-insert item at specific position.
    public static final void insertItem(int pos, int itemId, int quality, int level, int quantity, int tier, int attrIdx)
    {
        if (quantity == 0)
        {
            quantity = 1;
        }

        if (quality == 0)
        {
            quality = 1;
        }

        if (attrIdx >= 0)
        {
            // Recalculate tier from current attribute stats.
            int totalStats = (getHpBonus(attrIdx) / 15) + (getMpBonus(attrIdx) / 10) + (getAttackBonus(attrIdx) * 3) + (getLuckBonus(attrIdx) << 1) + (getDefenseBonus(attrIdx) << 2) + (getCritBonus(attrIdx) << 3);
            int requiredLevel = ItemData.getLevelRequirement(itemId)[0];
            int avgTier = (totalStats / requiredLevel) << 1;
            int tierBucket = 0;
            int tierLevel = avgTier + 1;

            switch (tierLevel)
            {
                case 0:
                    tierBucket = 0;
                    break;
                case 1:
                case 2:
                    tierBucket = 1;
                    break;
                case 3:
                case 4:
                    tierBucket = 2;
                    break;
                default:
                    tierBucket = 3;
                    break;
            }

            // The tier only ever rises here: a tier of 2 with bucket 1 stays 2.
            if (tier < tierBucket)
            {
                tier = tierBucket;
            }
        }

        if (items == null)
        {
            // pos is reset to 0 for the first record, so the tracker update below reads row 0.
            pos = 0;
            items = new short[1][6];
            items[0][0] = (short)itemId;
            items[0][1] = (short)quality;
            items[0][2] = (short)level;
            items[0][3] = (short)quantity;
            items[0][4] = (short)tier;
            items[0][5] = (short)attrIdx;
        }
        else if (getItemCount() >= pos && getItemCount() != 0)
        {
            // Grow array and insert at position.
            short[][] newItems = new short[items.length + 1][6];
            System.arraycopy(items, 0, newItems, 0, items.length);
            
            // Shift items after position downward.
            int i = newItems.length - 1;
            
            // Values, not row references, move one place toward the end, from the new last row
            // back to pos, and row pos-1 then receives the new record. Example: count 3 and pos 2:
            // rows 3 and 2 take the values of rows 2 and 1, and row 1 is filled with the new
            // record.
            for (; i >= pos; i--)
            {
                newItems[i][0] = newItems[i - 1][0];
                newItems[i][1] = newItems[i - 1][1];
                newItems[i][2] = newItems[i - 1][2];
                newItems[i][3] = newItems[i - 1][3];
                newItems[i][4] = newItems[i - 1][4];
                newItems[i][5] = newItems[i - 1][5];
            }
            
            newItems[pos - 1][0] = (short)itemId;
            newItems[pos - 1][1] = (short)quality;
            newItems[pos - 1][2] = (short)level;
            newItems[pos - 1][3] = (short)quantity;
            newItems[pos - 1][4] = (short)tier;
            newItems[pos - 1][5] = (short)attrIdx;
            items = newItems;
            // pos becomes the 0-based index of the new record for the tracker update below.
            pos--;
        }
        else
        {
            // Append mode (pos beyond end).
            pos = items.length;
            short[][] newItems = new short[items.length + 1][6];
            System.arraycopy(items, 0, newItems, 0, items.length);
            newItems[pos][0] = (short)itemId;
            newItems[pos][1] = (short)quality;
            newItems[pos][2] = (short)level;
            newItems[pos][3] = (short)quantity;
            newItems[pos][4] = (short)tier;
            newItems[pos][5] = (short)attrIdx;
            items = newItems;
        }

        GameScreen.refresh();

        for (int i = 0; i < ItemTracker.entries.size(); i++)
        {
            if (ItemTracker.getItemId(i) == getItemId(pos))
            {
                short count;
                if ((count = items[pos][3]) < 0)
                {
                    count = 0;
                }

                ItemTracker.setValue(ItemTracker.getTarget(ItemTracker.getRowIndex(i)), ItemTracker.getColumn(i), count);
            }
        }
        rebuildIndex();
    }
    
    // Empty the bag.
    public static final void clear()
    {
        // The attribute pool is kept; compactAttributes can later drop the groups that no record
        // or slot points to.
        items = null;
        slotIndex = null;
    }
    
    // Find item by ID. Returns index or -1.
    public static final int indexOf(int itemId)
    {
        // Linear scan that returns the lowest matching position.
        for(int i = 0; i < getItemCount(); i++)
        {
            if(getItemId(i) == itemId)
            {
                return i;
            }
        }

        return -1;
    }

    // Filter items by template field and value.
    
    public static final int[] findMatching(int field, int value)
    {
        // Tests the ItemData.getAllStats template of every record. Returns null, not an empty
        // array, when nothing matches.
        return queryIndices(true, null, field, value);
    }

    public static final int[] filterItems(int[] indices, int field, int value)
    {
        // Narrows an earlier result. Only the positions in indices are tested, and the values
        // returned are those positions, not offsets into indices. A null indices means no
        // candidates and gives null, so chaining onto an empty findMatching result stays null.
        return queryIndices(false, indices, field, value);
    }

    /**
     * Runs the same test in two passes: the first counts matches to size the result, and the
     * second fills it, so the array has no spare slots. Fields 0, 7, 8, 9 and 12 to 15 need an
     * exact match. Any other field matches when the template value's magnitude exceeds the
     * magnitude of value. Example: for field 3 with value 5 or -5, templates holding 6 or -8 match
     * and 5 does not.
     */
    private static int[] queryIndices(boolean useAllItems, int[] filterIndices, int field, int value)
    {
        int matchCount = 0;
        int checkCount = 0;
        
        if (filterIndices != null)
        {
            checkCount = filterIndices.length;
        }
        else if (useAllItems)
        {
            checkCount = getItemCount();
        }
        
        // Count matching items first.
        for (int i = 0; i < checkCount; i++)
        {
            int[] template;
            if (filterIndices != null)
            {
                template = ItemData.getAllStats(getItemId(filterIndices[i]));
            }
            else
            {
                template = ItemData.getAllStats(getItemId(i));
            }
            
            switch (field)
            {
                case 0:
                case 7:
                case 8:
                case 9:
                case 12:
                case 13:
                case 14:
                case 15:
                    if (template[field] == value)
                    {
                        matchCount++;
                    }
                    break;

                default:
                    if (value >= 0)
                    {
                        if (Math.abs(template[field]) > value)
                        {
                            matchCount++;
                        }
                    }
                    else if (Math.abs(template[field]) > Math.abs(value))
                    {
                        matchCount++;
                    }
                    break;
            }
        }
        
        // Collect matching indices.
        if (matchCount != 0)
        {
            int[] result = new int[matchCount];
            int resultIdx = 0;
            
            for (int i = 0; i < checkCount; i++)
            {
                int[] template;
                if (filterIndices == null)
                {
                    template = ItemData.getAllStats(getItemId(i));
                }
                else
                {
                    template = ItemData.getAllStats(getItemId(filterIndices[i]));
                }
                
                switch (field)
                {
                    case 0:
                    case 7:
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        if (template[field] == value)
                        {
                            if (filterIndices == null)
                            {
                                result[resultIdx] = i;
                            }
                            else
                            {
                                result[resultIdx] = filterIndices[i];
                            }
                            resultIdx++;
                        }
                        break;

                    default:
                        if (value >= 0)
                        {
                            if (Math.abs(template[field]) > value)
                            {
                                if (filterIndices == null)
                                {
                                    result[resultIdx] = i;
                                }
                                else
                                {
                                    result[resultIdx] = filterIndices[i];
                                }
                                resultIdx++;
                            }
                        }
                        else if (Math.abs(template[field]) > Math.abs(value))
                        {
                            if (filterIndices == null)
                            {
                                result[resultIdx] = i;
                            }
                            else
                            {
                                result[resultIdx] = filterIndices[i];
                            }
                            resultIdx++;
                        }
                        break;
                }
            }
            return result;
        }
        
        return null;
    }

    // === Item usage ===
    
    // Use the first item with this ID. Returns the status code of useItem, or 1 if none.
    public static final int useItemById(int itemId)
    {
        // Only the first record with the id is used, and 1 is returned when no record has it.
        if (getItemCount() == 0)
        {
            return 1;
        }

        for (int i = 0; i < getItemCount(); i++)
        {
            if (getItemId(i) == itemId)
            {
                return useItem(i);
            }
        }

        return 1;
    }

    // Use an item from inventory. Returns 0=success, 1=error, 2=requirement not met.
    public static final int useItem(int itemIdx)
    {
        // Validate inventory state.
        if (itemIdx < 0)
        {
            return 1;
        }
        else if (getItemCount() == 0)
        {
            return 1;
        }
        else if (itemIdx > getItemCount())
        {
            return 1;
        }
        else if (getItemId(itemIdx) < 0)
        {
            return 1;
        }
        else if (InputState.getValue(0) < ItemData.getLevelRequirement(getItemId(itemIdx))[0] - (getAttributeGroup(itemIdx) == -1 ? 0 : getLevelReductions(getAttributeGroup(itemIdx))[0]))
        {
            return 2;
        }

        int[] template = ItemData.getAllStats(getItemId(itemIdx));
        
        // Types other than 1, 2 and 3 apply no effect and still return 0.
        switch (ItemData.getType(getItemId(itemIdx)))
        {
            case 1:
                // Effect mode 0 adds template columns 1 to 6 straight into
                // InputState.lastingBonuses and restores HP and MP from columns 18 and 19. Any
                // other mode passes the same values, plus column 16, to addBonuses.
                if (ItemData.getEffectMode(getItemId(itemIdx)) == 0)
                {
                    InputState.lastingBonuses[0] += template[1];
                    InputState.lastingBonuses[1] += template[2];
                    InputState.lastingBonuses[2] += template[3];
                    InputState.lastingBonuses[3] += template[4];
                    InputState.lastingBonuses[4] += template[5];
                    InputState.lastingBonuses[5] += template[6];
                    InputState.restoreHp(0, template[18]);
                    InputState.restoreMp(0, template[19]);
                }
                else
                {
                    InputState.addBonuses(template[1], template[2], template[3], template[4], template[5], template[6], template[18], template[19], template[16]);
                }

                // One unit is consumed, which may remove the record and shift the later positions.
                addQuantity(itemIdx, -1);
                break;

            case 2:
                // Type 2 equips into the slot given by template column 14. When that slot is free,
                // this record is equipped and one unit is taken.
                if (!InputState.hasItem(template[14]))
                {
                    InputState.setSlot(template[14], itemIdx);
                    addQuantity(itemIdx, -1);
                    break;
                }

                InputState.setSlot(template[14], itemIdx + 1);
                addQuantity(itemIdx + 1, -1);
                break;

            case 3:
                // Type 3 applies the same effects as type 1 but consumes nothing; instead the
                // record's quantity is set to template column 17.
                if (ItemData.getEffectMode(getItemId(itemIdx)) == 0)
                {
                    InputState.lastingBonuses[0] += template[1];
                    InputState.lastingBonuses[1] += template[2];
                    InputState.lastingBonuses[2] += template[3];
                    InputState.lastingBonuses[3] += template[4];
                    InputState.lastingBonuses[4] += template[5];
                    InputState.lastingBonuses[5] += template[6];
                    InputState.restoreHp(0, template[18]);
                    InputState.restoreMp(0, template[19]);
                }
                else
                {
                    InputState.addBonuses(template[1], template[2], template[3], template[4], template[5], template[6], template[18], template[19], template[16]);
                }

                int quantity = template[17];
                // This check keeps the write within the table.
                if (getItemCount() > 0 && getItemCount() > itemIdx)
                {
                    items[itemIdx][3] = (short)quantity;
                }
                break;
        }
        return 0;
    }

    /**
     * Sells quantity units. Returns false with no change when ItemData.isPurchasable is false for
     * the id or the stock is too small; otherwise takes the units and adds getSellPrice times
     * quantity to points. Example: a sell price of 12 and a quantity of 3 add 36 points.
     */
    public static final boolean removeItem(int itemIdx, int quantity)
    {
        if (itemIdx > getItemCount())
        {
            return false;
        }
        else
        {
            if (!ItemData.isPurchasable(getItemId(itemIdx)))
            {
                return false;
            }
            // The price is worked out before addQuantity, which may delete the record and shift
            // positions, so that itemIdx would no longer name the same item.
            int price = ItemData.getSellPrice(getItemId(itemIdx)) * quantity;
            if (!addQuantity(itemIdx, -quantity))
            {
                return false;
            }
            addPoints(price);
            return true;
        }
    }

    public static int findIndex(int itemId)
    {
        // Same lowest-position search as indexOf.
        for(int i = 0; i < getItemCount(); i++)
        {
            if(getItemId(i) == itemId)
            {
                return i;
            }
        }

        return -1;
    }

    // === String generation ===
    
    public static final String describeItem(int idx)
    {
        // Passes the record's id, level, group and grade to ItemData.buildDescription, which
        // decides what the fixed flags and the -1 mean.
        return ItemData.buildDescription(getItemId(idx), getItemLevel(idx), true, true, getItemGroup(idx), getItemGrade(idx), -1, true);
    }

    // === Item queries ===
    
    public static final short getItemId(int idx)
    {
        // Each record getter returns -1 for an index with no record, including on an empty bag, so
        // -1 also works as a not-found value. idx must not be negative.
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][0];
        }
        else
        {
            return -1;
        }
    }

    public static final short getQuantity(int idx)
    {
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][3];
        }
        else
        {
            return -1;
        }
    }

    public static final short getItemLevel(int idx)
    {
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][2];
        }
        else
        {
            return -1;
        }
    }

    private static short getAttributeGroup(int idx)
    {
        // Reads the same field [5] as getItemGroup.
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][5];
        }
        else
        {
            return -1;
        }
    }

    public static final short getItemQuality(int idx)
    {
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][1];
        }
        else
        {
            return -1;
        }
    }

    public static final short getItemGrade(int idx)
    {
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            // Reads the tier field [4].
            return items[idx][4];
        }
        else
        {
            return -1;
        }
    }

    public static final short getItemGroup(int idx)
    {
        if (getItemCount() > 0 && getItemCount() > idx)
        {
            return items[idx][5];
        }
        else
        {
            return -1;
        }
    }

    // === Attribute queries ===
    
    private static int getAttribute(int attrIdx, int type)
    {
        // Returns the value of the first pair in group attrIdx whose type matches. A missing type
        // gives -1 for types 14 to 17 and 0 for the rest, and a null pool gives 0 for every type.
        // When the pool exists, attrIdx must name an existing, non-null group. Example: group {3,
        // 20, 4, 5} asked for type 4 checks pair 0 (type 3), then pair 1, and returns 5.
        if (attributes == null)
        {
            return 0;
        }
        else
        {
            // Search attribute group for matching type.
            for (int i = 0; i < attributes[attrIdx].length / 2; i++)
            {
                if (attributes[attrIdx][i << 1] == type)
                {
                    return attributes[attrIdx][(i << 1) + 1];
                }
            }

            // Types 14-17 return -1 when absent.
            if (type == 14 || type == 15 || type == 16 || type == 17)
            {
                return -1;
            }

            return 0;
        }
    }

    public static final boolean hasAttributes(int idx)
    {
        if (idx < 0)
        {
            return false;
        }
        else
        {
            boolean result = false;
            
            // True for any index inside the pool, whether or not that group holds pairs.
            if (idx < attributes.length)
            {
                result = true;
            }

            return result;
        }
    }

    public static final int getMaxHpBonus(int idx)
    {
        // A negative index gives 0, so records with group -1 read as having no bonus.
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 1);
        }
    }

    public static final int getMaxMpBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 2);
        }
    }

    public static final int getHpBonus(int idx)
    {
        // This getter also checks the upper end, returning 0 for an index past the pool.
        if (idx < 0 || idx >= attributes.length)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 18);
        }
    }

    public static final int getMpBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 19);
        }
    }

    public static final int getAttackBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 3);
        }
    }

    public static final int getDefenseBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 4);
        }
    }

    public static final int getCritBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 5);
        }
    }

    public static final int getLuckBonus(int idx)
    {
        if (idx < 0)
        {
            return 0;
        }
        else
        {
            return getAttribute(idx, 6);
        }
    }

    private static int getDuration(int idx)
    {
        // A negative index gives -1, the same as getAttribute returns for a missing type 16, so
        // callers test for values above 0.
        if (idx < 0)
        {
            return -1;
        }
        else
        {
            return getAttribute(idx, 16);
        }
    }

    private static int getRecovery(int idx)
    {
        if (idx < 0)
        {
            return -1;
        }
        else
        {
            return getAttribute(idx, 17);
        }
    }

    public static final int[] getLevelReductions(int idx)
    {
        // Returns a new three-element array of types 11, 12 and 13, each 0 when absent, or null
        // for a negative index. useItem reads only element 0.
        if (idx < 0)
        {
            return null;
        }
        else
        {
            int[] reductions = new int[3];
            reductions[0] = getAttribute(idx, 11);
            reductions[1] = getAttribute(idx, 12);
            reductions[2] = getAttribute(idx, 13);
            return reductions;
        }
    }

    /**
     * Builds a heading line and then one line per non-zero attribute, in a fixed order. Max HP,
     * HP, max MP and MP pick different labels for positive and negative values, and the negative
     * ones end in a percent sign except max MP. Attack, defense, crit, luck, duration, the first
     * level reduction and recovery appear only when positive.
     */
    public static final String describeAttributes(int idx)
    {
        // A null pool is read as length 0, so this bounds test alone rejects every index and the
        // empty string is returned.
        if (idx < (attributes == null ? 0 : attributes.length) && idx >= 0)
        {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("Phụ thêm thuộc tính ").append("\n");
            
            if (getMaxHpBonus(idx) > 0)
            {
                buffer.append("Sinh mạng thượng hạn +").append(getMaxHpBonus(idx)).append(" \n");
            }
            else if (getMaxHpBonus(idx) < 0)
            {
                buffer.append("Sinh mạng thượng hạn +").append(getMaxHpBonus(idx)).append("% \n");
            }
            
            if (getHpBonus(idx) > 0)
            {
                buffer.append("Sinh mạng +").append(getHpBonus(idx)).append(" \n");
            }
            else if (getHpBonus(idx) < 0)
            {
                buffer.append("Sinh mạng khôi phục ").append(getHpBonus(idx)).append("% \n");
            }
            
            if (getMaxMpBonus(idx) > 0)
            {
                buffer.append("Ma lực thượng hạn +").append(getMaxMpBonus(idx)).append(" \n");
            }
            else if (getMaxMpBonus(idx) < 0)
            {
                buffer.append("Ma lực thượng hạn +").append(getMaxMpBonus(idx)).append(" \n");
            }
            
            if (getMpBonus(idx) > 0)
            {
                buffer.append("Ma lực +").append(getMpBonus(idx)).append(" \n");
            }
            else if (getMpBonus(idx) < 0)
            {
                buffer.append("Ma lực khôi phục ").append(getMpBonus(idx)).append("% \n");
            }
            
            if (getAttackBonus(idx) > 0)
            {
                buffer.append("Công kích +").append(getAttackBonus(idx)).append(" \n");
            }
            
            if (getDefenseBonus(idx) > 0)
            {
                buffer.append("Phòng ngự +").append(getDefenseBonus(idx)).append(" \n");
            }
            
            if (getCritBonus(idx) > 0)
            {
                buffer.append("Bạo kích +").append(getCritBonus(idx)).append(" \n");
            }
            
            if (getLuckBonus(idx) > 0)
            {
                buffer.append("May mắn +").append(getLuckBonus(idx)).append(" \n");
            }
            
            if (getDuration(idx) > 0)
            {
                buffer.append("Kéo dài : ").append(getDuration(idx)).append(" \n");
            }
            
            // getLevelReductions is not null here, because idx is already known to be
            // non-negative.
            if (getLevelReductions(idx)[0] > 0)
            {
                buffer.append("Trang bị cấp bậc giảm ").append(getLevelReductions(idx)[0]).append("\n");
            }
            
            if (getRecovery(idx) > 0)
            {
                buffer.append("Hồi phục: ").append(getRecovery(idx)).append("\n");
            }
            
            return buffer.toString();
        }
        else
        {
            return "";
        }
    }
}
