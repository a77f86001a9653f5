/*
 * Holds fixed map lookup tables and a lazily filled cache of short arrays read from bundled binary
 * files. getEntry turns a level id into a pair whose second value picks a slot of doorCache.
 * loadDoor fills that slot on first use, and updateCell then edits it in place, so loadDoor must
 * have run for a slot before updateCell touches it. clearCache drops every loaded array; later
 * loadDoor calls read the files again, so earlier in-place edits no longer show. The name and
 * index tables are rebuilt on each call and share no state with the cache.
 */
package unnamed;

import main.GameState;

public final class MapData {

	/**
	 * Stays null until the first loadDoor call, then holds 124 slots, one per door file index from
	 * 0 to 123. It is shared by all callers, so an edit made through updateCell is seen by every
	 * later loadDoor of that slot.
	 */
	public static short[][] doorCache;

	/**
	 * Returns a pair whose second value is the door file index used by updateCell and loadDoor.
	 * The second values in the table run from 1 to 123, and index 0 is reserved for the low-id
	 * case.
	 */
	public static int[] getEntry(int id) {
		// Any id up to 100, including zero and negatives, maps to the same pair, whose second
		// value selects door file 0.
		if (id <= 100) return new int[]{1, 0};
		// The hundreds digit picks the row and the last two digits pick the column, both counted
		// from 1. For example, 302 gives row 2 and column 1, which is {402, 10}, and 101 gives
		// {101, 1}. The last two digits must lie between 1 and that row's length, or the lookup
		// throws ArrayIndexOutOfBoundsException. The whole table is rebuilt on every call.
		return new int[][][]{
				{{101, 1}, {102, 2}, {103, 3}, {201, 4}, {201, 5}, {201, 6}, {101, 7}},
				{{301, 8}},
				{{401, 9}, {402, 10}, {401, 11}},
				{{403, 12}, {402, 13}, {401, 14}},
				{{201, 15}, {202, 16}},
				{{302, 17}},
				{{503, 18}, {502, 19}, {501, 20}},
				{{502, 21}, {501, 22}, {503, 23}},
				{{203, 24}, {202, 25}, {201, 26}},
				{{201, 27}, {202, 28}, {203, 29}},
				{{104, 30}, {103, 31}, {101, 32}},
				{{203, 33}, {202, 34}, {201, 35}, {301, 36}},
				{{401, 37}, {402, 38}, {403, 39}},
				{{403, 40}, {402, 41}, {401, 42}},
				{{201, 43}, {202, 44}, {203, 45}},
				{{503, 46}, {502, 47}, {501, 48}},
				{{502, 49}, {501, 50}, {503, 51}},
				{{202, 52}, {203, 53}, {201, 54}},
				{{201, 55}, {202, 56}, {203, 57}},
				{{104, 58}, {103, 59}, {101, 60}, {301, 61}},
				{{203, 62}, {202, 63}, {201, 64}},
				{{503, 65}, {502, 66}, {501, 67}},
				{{502, 68}, {501, 69}, {503, 70}, {301, 71}, {302, 72}, {301, 73}},
				{{202, 74}, {203, 75}, {201, 76}},
				{{101, 77}, {104, 78}, {103, 79}},
				{{104, 80}, {103, 81}, {101, 82}},
				{{203, 83}, {202, 84}, {201, 85}, {301, 86}},
				{{201, 87}, {202, 88}, {203, 89}},
				{{503, 90}, {502, 91}, {501, 92}},
				{{502, 93}, {501, 94}, {503, 95}, {301, 96}},
				{{101, 97}, {104, 98}, {103, 99}},
				{{102, 100}, {103, 101}, {101, 102}},
				{{103, 103}, {101, 104}, {104, 105}},
				{{401, 106}, {402, 107}, {403, 108}},
				{{403, 109}, {402, 110}, {401, 111}},
				{{201, 112}, {202, 113}, {203, 114}},
				{{201, 115}, {202, 116}, {203, 117}},
				{{104, 118}, {103, 119}, {101, 120}},
				{{103, 121}, {101, 122}, {104, 123}}
		}[id / 100 - 1][id % 100 - 1];
	}

	/**
	 * Builds a fresh 40-row table on each call, so callers may change it freely. The first row has
	 * one entry, and most rows repeat the same name for each of their entries.
	 */
	public static String[][] getLocationNames() {
		return new String[][]{
				{"B\u1ea3n \u0110\u1ed3 "},
				{"N\u00fai Th\u00e1o Gi\u00e1p", "N\u00fai Th\u00e1o Gi\u00e1p", "N\u00fai Th\u00e1o Gi\u00e1p", "N\u00fai Th\u00e1o Gi\u00e1p", "N\u00fai Th\u00e1o Gi\u00e1p",
						"N\u00fai Th\u00e1o Gi\u00e1p", "N\u00fai Th\u00e1o Gi\u00e1p"
				},
				{"Th\u00f4n L\u1ee5c An"},
				{"Tr\u01b0\u1edbc \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng", "Tr\u01b0\u1edbc \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng",
						"Tr\u01b0\u1edbc \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng"
				},
				{"Sau \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng", "Sau \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng",
						"Sau \u0110\u00f4ng Ng\u00f4 \u0110\u1ea1i Tr\u01b0\u1edbng"
				},
				{"B\u00ean Ngo\u00e0i Th\u1ecd Xu\u00e2n", "B\u00ean Ngo\u00e0i Th\u1ecd Xu\u00e2n"},
				{"Th\u1ecd Xu\u00e2n "},
				{"Tr\u01b0\u1edbc H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "Tr\u01b0\u1edbc H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "Tr\u01b0\u1edbc H\u1ed3 \u0110\u1ed9ng Thi\u00ean"},
				{"H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "H\u1ed3 \u0110\u1ed9ng Thi\u00ean"},
				{"Sau H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "Sau H\u1ed3 \u0110\u1ed9ng Thi\u00ean", "Sau H\u1ed3 \u0110\u1ed9ng Thi\u00ean"},
				{"Tr\u01b0\u1edbc N\u00fai B\u00e1t C\u00f4ng", "Tr\u01b0\u1edbc N\u00fai B\u00e1t C\u00f4ng", "Tr\u01b0\u1edbc N\u00fai B\u00e1t C\u00f4ng"},
				{"N\u00fai B\u00e1t C\u00f4ng", "N\u00fai B\u00e1t C\u00f4ng", "N\u00fai B\u00e1t C\u00f4ng"},
				{"Sau N\u00fai B\u00e1t C\u00f4ng", "Sau N\u00fai B\u00e1t C\u00f4ng", "Sau N\u00fai B\u00e1t C\u00f4ng"},
				{"Tr\u01b0\u1edbc K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng", "Tr\u01b0\u1edbc K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng",
						"Tr\u01b0\u1edbc K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng"
				},
				{"K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng", "K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng", "K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng"},
				{"Sau K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng", "Sau K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng", "Sau K\u1ef7 Linh \u0110\u1ea1i Tr\u01b0\u1edbng"},
				{"Tr\u01b0\u1edbc S\u00e0o H\u1ed3", "Tr\u01b0\u1edbc S\u00e0o H\u1ed3", "Tr\u01b0\u1edbc S\u00e0o H\u1ed3"},
				{"S\u00e0o H\u1ed3", "S\u00e0o H\u1ed3", "S\u00e0o H\u1ed3"},
				{"Sau S\u00e0o H\u1ed3", "Sau S\u00e0o H\u1ed3", "Sau S\u00e0o H\u1ed3"},
				{"Tr\u01b0\u1edbc N\u00fai T\u1eed O\u00e0nh", "Tr\u01b0\u1edbc N\u00fai T\u1eed O\u00e0nh", "Tr\u01b0\u1edbc N\u00fai T\u1eed O\u00e0nh"},
				{"N\u00fai T\u1eed O\u00e0nh", "N\u00fai T\u1eed O\u00e0nh", "N\u00fai T\u1eed O\u00e0nh"},
				{"Sau N\u00fai T\u1eed O\u00e0nh", "Sau N\u00fai T\u1eed O\u00e0nh", "Sau N\u00fai T\u1eed O\u00e0nh"},
				{"Tr\u01b0\u1edbc H\u1ed3 Song Ph\u01b0\u1ee3ng", "Tr\u01b0\u1edbc H\u1ed3 Song Ph\u01b0\u1ee3ng", "Tr\u01b0\u1edbc H\u1ed3 Song Ph\u01b0\u1ee3ng"},
				{"H\u1ed3 Song Ph\u01b0\u1ee3ng", "H\u1ed3 Song Ph\u01b0\u1ee3ng", "H\u1ed3 Song Ph\u01b0\u1ee3ng", "H\u1ed3 Song Ph\u01b0\u1ee3ng", "H\u1ed3 Song Ph\u01b0\u1ee3ng",
						"H\u1ed3 Song Ph\u01b0\u1ee3ng"
				},
				{"Sau H\u1ed3 Song Ph\u01b0\u1ee3ng", "Sau H\u1ed3 Song Ph\u01b0\u1ee3ng", "Sau H\u1ed3 Song Ph\u01b0\u1ee3ng"},
				{"Tr\u01b0\u1edbc N\u00fai Thi\u00ean Tr\u1ee5", "Tr\u01b0\u1edbc N\u00fai Thi\u00ean Tr\u1ee5", "Tr\u01b0\u1edbc N\u00fai Thi\u00ean Tr\u1ee5"},
				{"N\u00fai Thi\u00ean Tr\u1ee5", "N\u00fai Thi\u00ean Tr\u1ee5", "N\u00fai Thi\u00ean Tr\u1ee5"},
				{"Sau N\u00fai Thi\u00ean Tr\u1ee5", "Sau N\u00fai Thi\u00ean Tr\u1ee5", "Sau N\u00fai Thi\u00ean Tr\u1ee5", "Sau N\u00fai Thi\u00ean Tr\u1ee5"},
				{"Tr\u01b0\u1edbc H\u1ed3 V\u1ea1n Ph\u1eadt", "Tr\u01b0\u1edbc H\u1ed3 V\u1ea1n Ph\u1eadt", "Tr\u01b0\u1edbc H\u1ed3 V\u1ea1n Ph\u1eadt"},
				{"H\u1ed3 V\u1ea1n Ph\u1eadt", "H\u1ed3 V\u1ea1n Ph\u1eadt", "H\u1ed3 V\u1ea1n Ph\u1eadt"},
				{"Sau H\u1ed3 V\u1ea1n Ph\u1eadt", "Sau H\u1ed3 V\u1ea1n Ph\u1eadt", "Sau H\u1ed3 V\u1ea1n Ph\u1eadt", "Sau H\u1ed3 V\u1ea1n Ph\u1eadt"},
				{"Tr\u01b0\u1edbc B\u00e1t Long M\u1ed9", "Tr\u01b0\u1edbc B\u00e1t Long M\u1ed9", "Tr\u01b0\u1edbc B\u00e1t Long M\u1ed9"},
				{"B\u00e1t Long M\u1ed9", "B\u00e1t Long M\u1ed9", "B\u00e1t Long M\u1ed9"},
				{"Sau B\u00e1t Long M\u1ed9", "Sau B\u00e1t Long M\u1ed9", "Sau B\u00e1t Long M\u1ed9"},
				{"Tr\u01b0\u1edbc Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng", "Tr\u01b0\u1edbc Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng",
						"Tr\u01b0\u1edbc Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng"
				},
				{"Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng", "Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng", "Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng"},
				{"Sau Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng", "Sau Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng",
						"Sau Vi\u00ean Thu\u1eadt \u0110\u1ea1i Tr\u01b0\u1edbng"
				},
				{"Tr\u01b0\u1edbc N\u00fai Kh\u00f4ng V\u1ec1", "Tr\u01b0\u1edbc N\u00fai Kh\u00f4ng V\u1ec1", "Tr\u01b0\u1edbc N\u00fai Kh\u00f4ng V\u1ec1"},
				{"N\u00fai Kh\u00f4ng V\u1ec1", "N\u00fai Kh\u00f4ng V\u1ec1", "N\u00fai Kh\u00f4ng V\u1ec1"},
				{"Sau N\u00fai Kh\u00f4ng V\u1ec1", "Sau N\u00fai Kh\u00f4ng V\u1ec1", "Sau N\u00fai Kh\u00f4ng V\u1ec1"}
		};
	}

	/**
	 * Builds a fresh 80-entry table on each call, so callers may change it freely.
	 */
	public static int[] getIndexTable() {
		// Entries 0 to 5 are never set, so they stay at Java's default of 0.
		int[] ret = new int[80];
		// From 6 to 37 each entry is its index plus 4, so entry 20 holds 24.
		ret[6] = 10;
		ret[7] = 11;
		ret[8] = 12;
		ret[9] = 13;
		ret[10] = 14;
		ret[11] = 15;
		ret[12] = 16;
		ret[13] = 17;
		ret[14] = 18;
		ret[15] = 19;
		ret[16] = 20;
		ret[17] = 21;
		ret[18] = 22;
		ret[19] = 23;
		ret[20] = 24;
		ret[21] = 25;
		ret[22] = 26;
		ret[23] = 27;
		ret[24] = 28;
		ret[25] = 29;
		ret[26] = 30;
		ret[27] = 31;
		ret[28] = 32;
		ret[29] = 33;
		ret[30] = 34;
		ret[31] = 35;
		ret[32] = 36;
		ret[33] = 37;
		ret[34] = 38;
		ret[35] = 39;
		ret[36] = 40;
		ret[37] = 41;
		// From here on, neighbouring entries often share a value, so entries 37 and 38 both hold
		// 41. The values are not in order everywhere: entry 63 holds 56 but entry 64 holds 53.
		ret[38] = 41;
		ret[39] = 42;
		ret[40] = 42;
		ret[41] = 43;
		ret[42] = 43;
		ret[43] = 44;
		ret[44] = 44;
		ret[45] = 45;
		ret[46] = 45;
		ret[47] = 46;
		ret[48] = 46;
		ret[49] = 47;
		ret[50] = 47;
		ret[51] = 48;
		ret[52] = 49;
		ret[53] = 50;
		ret[54] = 50;
		ret[55] = 51;
		ret[56] = 51;
		ret[57] = 52;
		ret[58] = 52;
		ret[59] = 53;
		ret[60] = 53;
		ret[61] = 54;
		ret[62] = 55;
		ret[63] = 56;
		ret[64] = 53;
		ret[65] = 57;
		ret[66] = 54;
		ret[67] = 55;
		ret[68] = 55;
		ret[69] = 56;
		ret[70] = 56;
		ret[71] = 57;
		ret[72] = 57;
		ret[73] = 58;
		ret[74] = 59;
		ret[75] = 60;
		ret[76] = 59;
		ret[77] = 60;
		ret[78] = 59;
		ret[79] = 60;
		return ret;
	}

	/**
	 * Drops every cached door array at once; the next loadDoor call allocates a new slot table and
	 * reads its file again.
	 */
	public static void clearCache() {
		doorCache = null;
	}

	/**
	 * Requires doorCache to be allocated and the slot for getEntry(level)[1] to be loaded by
	 * loadDoor first, otherwise this throws NullPointerException. Each record is
	 * GameState.recordLength shorts long, and the edited field sits at offset 9 of record
	 * rowIndex.
	 */
	public static void updateCell(int level, int rowIndex, int value) {
		// The division and multiplication by 3 clear the stored value's remainder modulo 3, and
		// then value is added in its place. For example, a stored 17 with value 1 gives 15 + 1 =
		// 16. The sum is cast back to short, so a result beyond the short range wraps.
		doorCache[getEntry(level)[1]][9 + rowIndex * GameState.recordLength] = (short) (doorCache[getEntry(level)[1]][9 + rowIndex * GameState.recordLength] / 3 * 3 + value);
	}


	/**
	 * Returns the cached array for index, which must lie from 0 to 123. Callers receive the cached
	 * array itself, so changes they make persist until clearCache.
	 */
	public static short[] loadDoor(int index) {
		if (doorCache == null) {
			// Allocates the slot table only on first use or after clearCache; the file arrays
			// themselves are read one at a time below.
			doorCache = new short[124][];
		}
		// Only an empty slot triggers a read, so each file is read at most once between clears. If
		// ResourceLoader returns null, the slot stays empty and the next call tries the read
		// again.
		if (doorCache[index] == null) {
			// The file name is built from the index, so index 7 reads "/door_date/door7.bin".
			doorCache[index] = ResourceLoader.loadShortArray("/door_date/door" + index + ".bin");
		}
		return doorCache[index];
	}

}
