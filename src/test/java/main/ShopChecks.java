/*
 * Opens the shop from play through the soft-key menu and tries its offers. Unpaid answers must
 * grant nothing and leave no lasting bonus flag set. With Payment.answerPaid set, each offer must
 * grant its gold, levels and items.
 */
package main;

import unnamed.InputState;
import unnamed.ItemBag;

/** The shop and its billing stand-in. */
public class ShopChecks {
    /**
     * Right soft key, down, fire opens the shop, and an extra frame lets it show.
     */
    static void openShop() {
        Play.press(Play.RIGHT_SOFT);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.frames(1);
    }

    public void unpaidOffersGrantNothing() {
        Play.newGame(101, 100, 220);
        openShop();
        Play.check(MenuState.isDialogOpen(), "the shop is open");
        // Tries five offers in a row: fire on one, then down to the next.
        for (int i = 0; i < 5; i++) {
            Play.press(Play.FIRE);
            Play.press(Play.DOWN);
        }
        Play.check(ItemBag.getPoints() == 0 && InputState.getLevel(0) == 1 && ItemBag.getItemCount() == 0, "no gold, level or item");
        Play.check(!MenuState.autoCollect && !MenuState.pendingUnlock, "no endless magic or double gain");
        Play.press(Play.RIGHT_SOFT);
        Play.check(!MenuState.isDialogOpen() && GameState.screenState == 7, "back to the game");
    }

    public void paidAnswerGrantsTheOffer() {
        Play.newGame(101, 100, 220);
        openShop();
        // answerPaid makes Payment.request apply the offer; the finally clears it so that later
        // checks get unpaid answers again.
        Payment.answerPaid = true;
        try {
            Play.press(Play.FIRE);
            Play.check(ItemBag.getPoints() == 18888, "Đổi vàng: 18888 gold");
            Play.press(Play.DOWN);
            Play.press(Play.FIRE);
            // Second offer: 18888 plus 50000 gold, and level 1 plus 10 gives 11.
            Play.check(ItemBag.getPoints() == 18888 + 50000 && InputState.getLevel(0) == 11, "Túi quà: 50000 gold and 10 levels");
            Play.check(ItemBag.getItemId(0) == 58 && ItemBag.getQuantity(0) == 10, "and ten potions");
        } finally {
            Payment.answerPaid = false;
        }
    }
}
