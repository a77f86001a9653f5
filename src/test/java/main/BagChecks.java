/*
 * Drives the game with key presses and direct calls, then checks the bag, equipment, selling and
 * saves through ItemBag, InputState and Config. Each check first calls Play.newGame with a map and
 * hero position; openBag and answer are the key sequences that reach the selected item's question
 * and pick its answer.
 */
package main;

import unnamed.InputState;
import unnamed.ItemBag;
import unnamed.ItemData;

/** The bag of the in-game menu, and the saves. */
public class BagChecks {
    // the right soft key's menu, then the bag, then the first item's use / sell / back question
    static void openBag() {
        Play.press(Play.RIGHT_SOFT);
        Play.press(Play.FIRE);
        Play.frames(2);
    }

    // answers the question about the selected item: 0 use, 1 sell
    static void answer(int button) {
        Play.press(Play.FIRE);
        for (int i = 0; i < button; i++) {
            Play.press(Play.RIGHT);
        }
        Play.press(Play.FIRE);
    }

    public void potionRestoresHealthAndLeavesOneFewer() {
        Play.newGame(101, 100, 220);
        ItemBag.addItem(58, 1, 0, 2);
        // Four levels make the hero level 5 with a maximum of 180 hit points, so 50 plus a potion
        // of 80 gives exactly 130 without reaching the cap.
        InputState.addLevels(0, 4);
        InputState.setHp(0, 50);
        openBag();
        answer(0);
        Play.check(InputState.getHp(0) == 130, "the potion gave 80 hit points: " + InputState.getHp(0));
        Play.check(ItemBag.getItemCount() == 1 && ItemBag.getQuantity(0) == 1, "one potion left");
    }

    public void equipChangesStatsAndSellGivesGold() {
        Play.newGame(101, 100, 220);
        int attack = InputState.getAttack(0);
        ItemBag.addItem(0, 1, 0, 1);
        ItemBag.addItem(1, 1, 0, 1);
        openBag();
        // Uses the first bag item, the sword, which wears it; the next item then moves to index 0.
        answer(0);
        Play.check(InputState.hasItem(0) && InputState.getAttack(0) == attack + ItemData_attack(0), "the sword is worn and adds its attack");
        Play.check(ItemBag.getItemCount() == 1 && ItemBag.getItemId(0) == 1, "it left the bag");
        // The same sequence on index 0 now sells the second item.
        answer(1);
        Play.check(ItemBag.getItemCount() == 0 && ItemBag.getPoints() == unnamed.ItemData.getSellPrice(1), "sold for its \"Bán\" price: " + ItemBag.getPoints());
        ItemBag.addItem(2, 1, 0, 1);
        answer(0);
        ItemBag.addItem(2, 1, 0, 1);
        // The second use of a charm sends the worn one back to the bag through setSlot, leaving
        // one worn and one in the bag.
        answer(0);
        Play.check(InputState.hasItem(2) && ItemBag.getItemCount() == 1 && ItemBag.getItemId(0) == 2, "a second charm swaps with the worn one");
    }

    /**
     * Static, so GameTest does not run it as a case.
     */
    static int ItemData_attack(int id) {
        return unnamed.ItemData.getAttack(id);
    }

    public void itemAboveHeroLevelIsRefused() {
        Play.newGame(101, 100, 220);
        // Item 5 at hero level 1: the check expects the refusal message, no weapon worn and the
        // item still in the bag.
        ItemBag.addItem(5, 1, 0, 1);
        openBag();
        answer(0);
        Play.check(FightChecks.said("Cấp bậc không đủ") && !InputState.hasItem(0) && ItemBag.getItemCount() == 1, "level 10 sword refused at level 1");
    }

    public void savedGameIsThereAfterLoading() {
        Play.newGame(102, 150, 230);
        InputState.addLevels(0, 4);
        ItemBag.addPoints(1234);
        ItemBag.addItem(58, 1, 0, 3);
        ItemBag.addItem(0, 1, 0, 1);
        // Wears the sword at index 1, so only the potions stay in the bag.
        ItemBag.useItem(1);
        Config.saveGame(GameScreen.saveSlot);
        // The new game on map 101 wipes the state, so level 5 and 1234 gold read back later can
        // only come from the save.
        Play.newGame(101, 100, 220);
        GameState.screenState = 1;
        // screenState 1 with loadProgress 0 puts the game back on its loading screen, which
        // Screen.isLoadingScreen treats as loading while progress is under 100.
        GameState.loadProgress = 0;
        Play.hold();
        Play.check(InputState.getLevel(0) == 5 && ItemBag.getPoints() == 1234, "level and gold read back");
        Play.check(ItemBag.getItemCount() == 1 && ItemBag.getQuantity(0) == 3 && InputState.hasItem(0), "bag and worn sword read back");
        Play.press(Play.FIRE);
        // posX is in 24.8 fixed point, so shifting by 8 gives the pixel x of 150 set when the game
        // was saved.
        Play.check(World.currentMap == 102 && (Play.hero().posX >> 8) == 150, "start goes on in the saved map");
    }

    public void itemRecordsKeepTheirFields() {
        Play.newGame(101, 100, 220);
        for (int i = 0; i < ItemData.getCount(); i++) {
            // Reads getExtra of every item record; only the absence of an exception is checked.
            ItemData.getExtra(i);
        }
        ItemBag.addItem(53, 1, 0, 1);
        Play.check(ItemBag.describeItem(0).indexOf("Ma lực") < 0, "item 53 restores no magic");
        ItemBag.clear();
        ItemBag.addItem(3, 2, 4, 1);
        Play.check(ItemBag.getItemLevel(0) == 4 && ItemBag.getItemQuality(0) == 2 && ItemBag.describeItem(0).indexOf("Cấp bậc : 4") >= 0, "level 4, quality 2");
        ItemBag.useItem(0);
        // Category 3 is the jade; setSlot stores id, quality, then level at the start of the
        // record.
        Play.check(InputState.slots[3][1] == 2 && InputState.slots[3][2] == 4, "worn as [id, quality, level]");
    }

    public void queriesUseTheirArguments() {
        Play.newGame(101, 100, 220);
        ItemBag.addAttribute(-1, 1, 5);
        ItemBag.compactAttributes();
        // The group made by the first addAttribute is held by no item, so compactAttributes is
        // expected to drop it and the next add to get index 0 again.
        Play.check(ItemBag.addAttribute(-1, 1, 5) == 0, "an emptied bag keeps no attribute group");
        ItemBag.addItem(0, 1, 0, 1);
        ItemBag.addItem(58, 1, 0, 1);
        // Of bag indexes 0 and 1, only index 1, the potion, is expected to pass the filter.
        int[] potions = ItemBag.filterItems(new int[]{0, 1}, 0, 1);
        Play.check(potions != null && potions.length == 1 && potions[0] == 1, "type 1 of the two is the potion");
    }

    public void sellingSeveralPaysForEach() {
        Play.newGame(101, 100, 220);
        ItemBag.addItem(58, 1, 0, 3);
        // Three potions, two sold: one is left and the gold is twice the sell price.
        Play.check(ItemBag.removeItem(0, 2) && ItemBag.getQuantity(0) == 1 && ItemBag.getPoints() == 2 * ItemData.getSellPrice(58), "two sold, two paid");
        // Asking for 2 of the 1 left fails and changes neither the count nor the gold.
        Play.check(!ItemBag.removeItem(0, 2) && ItemBag.getQuantity(0) == 1 && ItemBag.getPoints() == 2 * ItemData.getSellPrice(58), "no more sold than there are");
    }
}
