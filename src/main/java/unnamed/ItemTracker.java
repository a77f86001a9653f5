package unnamed;

import java.util.Vector;

/** Places that show an item's count: entries {itemId, row index, column} into the registered rows. */
final class ItemTracker
{
	static Vector entries = new Vector();
	static Vector rows = new Vector();

	static int getItemId(int i)
	{
		return ((int[]) entries.elementAt(i))[0];
	}

	static int getRowIndex(int i)
	{
		return ((int[]) entries.elementAt(i))[1];
	}

	static int getColumn(int i)
	{
		return ((int[]) entries.elementAt(i))[2];
	}

	static int[] getTarget(int rowIndex)
	{
		return (int[]) rows.elementAt(rowIndex);
	}

	static void setValue(int[] target, int column, int value)
	{
		// Writes into the registered row array itself, so anything holding that array sees the new
		// value.
		target[column] = value;
	}
}
