package unnamed;

import main.MenuState;

/** The hero's stats: level, experience, hit and magic points, skills, equipment and bonuses. */
public final class InputState
{
	// [0] level, [1] experience, [2] hit points, [3] magic points
	public static int[] playerStats = { 1, 0, 100, 40 };
	public static int hitCombo = 0;
	// lasting bonuses from items: max hit points, max magic points, attack, defence, critical, luck
	public static int[] lastingBonuses = new int[6];
	// equipped item records, by category: weapon, clothes, charm, jade
	public static short[][] slots = new short[4][];
	// timed bonus in the order of lastingBonuses, and the frames it has left
	private static int[] buff = new int[6];
	private static int buffTicks = 0;
	// per skill: hero level that opens it, magic cost, cooldown in frames
	private static int[][] skills = { { 10, 30, 200 }, { 5, 15, 100 }, { 8, 20, 150 }, { 2, 8, 40 }, { 6, 20, 150 }, { 4, 10, 80 }, { 1, 2, 20 }, { 3, 5, 30 } };
	private static int[] cooldowns = new int[8];

	public static int getLevel(int who)
	{
		// Every who argument is ignored: all stats belong to the one hero in playerStats.
		return playerStats[0];
	}

	public static int getValue(int i)
	{
		return playerStats[i];
	}

	public static void setValue(int i, int v)
	{
		playerStats[i] = v;
	}

	public static int getHp(int who)
	{
		return playerStats[2];
	}

	public static void setHp(int who, int v)
	{
		// Hit points are clamped to between 0 and the current maximum. A lowered maximum only
		// takes effect on the next set.
		playerStats[2] = Math.max(0, Math.min(v, getMaxHp(who)));
	}

	public static void resetHp(int who, int v)
	{
		setHp(who, v);
	}

	public static int getMaxHp(int who)
	{
		// Level 1 gives 100, and each further level adds 20, so level 5 with no items or bonuses
		// gives 180.
		return 100 + 20 * (playerStats[0] - 1) + equipped(1) + lastingBonuses[0] + buff[0];
	}

	public static void takeDamage(int who, int dmg)
	{
		setHp(who, getHp(who) - dmg);
	}

	public static int getMp(int who)
	{
		return playerStats[3];
	}

	public static void setMp(int who, int v)
	{
		playerStats[3] = Math.max(0, Math.min(v, getMaxMp(who)));
	}

	public static int getMaxMp(int who)
	{
		// Level 1 gives 40, and each further level adds 5.
		return 40 + 5 * (playerStats[0] - 1) + equipped(2) + lastingBonuses[1] + buff[1];
	}

	public static boolean hasEnough(int who, int cost)
	{
		return getMp(who) >= cost;
	}

	// 1 usable, 2 cooling down, 0 locked
	public static int getSkillState(int skill)
	{
		if (playerStats[0] < skills[skill][0]) {
			return 0;
		}
		return cooldowns[skill] > 0 ? 2 : 1;
	}

	public static int getCost(int skill)
	{
		return skills[skill][1];
	}

	public static void spend(int skill)
	{
		// A locked or cooling skill costs nothing and keeps its cooldown. Magic is not checked
		// here, and setMp clamps the result at 0.
		if (getSkillState(skill) == 1) {
			setMp(0, getMp(0) - skills[skill][1]);
			cooldowns[skill] = skills[skill][2];
		}
	}

	public static void update()
	{
		for (int i = 0; i < cooldowns.length; i++) {
			if (cooldowns[i] > 0) {
				cooldowns[i]--;
			}
		}
		// When the last tick passes, the whole timed bonus is cleared at once. A buffTicks of 0
		// means no bonus is running.
		if (buffTicks > 0 && --buffTicks == 0) {
			buff = new int[6];
		}
	}

	public static void addExp(int who, int n)
	{
		if (MenuState.unlockLevel != 0) {
			// While MenuState.unlockLevel is nonzero, experience counts double.
			n <<= 1;
		}
		playerStats[1] += n;
		// Level L needs L*10 experience, and the leftover carries over, so one gain can give
		// several levels. For example, 35 at level 1 leaves level 3 with 5 (10, then 20).
		while (playerStats[1] >= playerStats[0] * 10) {
			playerStats[1] -= playerStats[0] * 10;
			addLevels(who, 1);
		}
	}

	public static void addLevels(int who, int n)
	{
		playerStats[0] += n;
		// A level-up refills hit and magic points to the new maximums.
		setHp(who, getMaxHp(who));
		setMp(who, getMaxMp(who));
	}

	public static int getAttack(int who)
	{
		return 10 + 3 * (playerStats[0] - 1) + equipped(3) + lastingBonuses[2] + buff[2];
	}

	public static int getAttackSpread(int who)
	{
		// For example, attack 10 gives a spread of 3.
		return 1 + getAttack(who) / 5;
	}

	// the attack is critical when it beats this: the critical rate decides
	public static int getCritThreshold(int who)
	{
		// Rolls 0 to 99 against a 5 percent base plus item, lasting and timed critical. A hit
		// returns 0, so any attack beats it.
		return KeyUtil.nextInt(100) < 5 + equipped(5) + lastingBonuses[4] + buff[4] ? 0 : getAttack(who);
	}

	public static int getDefense(int who)
	{
		return 2 + playerStats[0] + equipped(4) + lastingBonuses[3] + buff[3];
	}

	// skills hit harder than the plain attack, the ultimate (0) hardest
	public static int scaleSkillDamage(int group, int dmg)
	{
		// For example, dmg 10 becomes 30 for group 0 and 20 for any other group.
		return group == 0 ? dmg * 3 : dmg << 1;
	}

	public static int getSlotCount()
	{
		return slots.length;
	}

	public static boolean hasItem(int cat)
	{
		return slots[cat] != null;
	}

	// equips bag item bagIdx; an item already in the slot goes back to the bag just before it
	public static void setSlot(int cat, int bagIdx)
	{
		short[] old = slots[cat];
		if (old != null) {
			ItemBag.insertItem(bagIdx, old[0], old[1], old[2], 1, old[4], old[5]);
		}
		// Fields are id, quality, level, quantity (always 1), grade and group. The equipped method
		// reads [0] and [5].
		slots[cat] = new short[] { ItemBag.getItemId(bagIdx), ItemBag.getItemQuality(bagIdx), ItemBag.getItemLevel(bagIdx), 1, ItemBag.getItemGrade(bagIdx), ItemBag.getItemGroup(bagIdx) };
	}

	public static String getCategoryName(int cat)
	{
		return new String[] { "Vũ khí", "Y phục", "Phù", "Ngọc bội" }[cat];
	}

	// restores hit points; a negative value restores that percent of the maximum
	public static void restoreHp(int who, int v)
	{
		// For example, v = -25 with a maximum of 180 restores 45.
		setHp(who, getHp(who) + (v < 0 ? getMaxHp(who) * -v / 100 : v));
	}

	public static void restoreMp(int who, int v)
	{
		setMp(who, getMp(who) + (v < 0 ? getMaxMp(who) * -v / 100 : v));
	}

	// a bonus for some seconds, with an instant restore
	public static void addBonuses(int maxHp, int maxMp, int attack, int defense, int crit, int luck, int hp, int mp, int seconds)
	{
		buff = new int[] { maxHp, maxMp, attack, defense, crit, luck };
		// Counted in update calls at 20 per second, so 15 seconds is 300. A new bonus replaces the
		// running one instead of adding to it.
		buffTicks = seconds * 20;
		restoreHp(0, hp);
		restoreMp(0, mp);
	}

	// the combat power sent to the score service
	public static int getScore()
	{
		// A fresh level 1 hero scores 100 + (10 + 3) * 10 + 100 + 40 = 370.
		return playerStats[0] * 100 + (getAttack(0) + getDefense(0)) * 10 + getMaxHp(0) + getMaxMp(0);
	}

	// what the equipped items add to stat k (1 max hit points, 2 max magic points, 3 attack, 4 defence, 5 critical)
	private static int equipped(int k)
	{
		int sum = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				int group = slots[i][5];
				// Index 0 is a placeholder so that k matches the stat numbers.
				int[] bonus = { 0, ItemBag.getMaxHpBonus(group), ItemBag.getMaxMpBonus(group), ItemBag.getAttackBonus(group), ItemBag.getDefenseBonus(group), ItemBag.getCritBonus(group) };
				// A negative item stat counts as 0, but the group bonus is added as it is.
				sum += Math.max(0, ItemData.getAllStats(slots[i][0])[k]) + bonus[k];
			}
		}
		return sum;
	}
}
