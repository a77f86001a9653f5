/*
 * Runs an in-game shop and paid-unlock flow that all turns on one static stage index from 0 to 6.
 * setStage records the stage and passes a per-stage amount to Payment.request. updateMenu draws
 * the shop overlay, handles its keys and applies ongoing effects such as HP and MP refills on each
 * call. applyStage grants the reward for whatever stage is current, and leaveStage restores game
 * flow for stages 0 and 1. The three text getters read the same index, so stage must stay within 0
 * to 6. All state is static and shared by every caller.
 */
package main;

import unnamed.Drawing;
import unnamed.FontUtil;
import unnamed.InputState;
import unnamed.ItemBag;
import unnamed.ItemData;
import unnamed.KeyUtil;
import unnamed.SpriteDrawer;
import unnamed.TextRenderer;

public final class MenuState {

    static int stage = 0;
    /**
     * Cursor row in the shop overlay, kept in 0 to 4 by the wraparound in updateMenu and reset to
     * 0 when the overlay closes.
     */
    private static int selected = 0;
    static int timer = 0;
    /**
     * Set to 100 by stage 1 of applyStage and lowered by one on each updateMenu call in screen
     * state 7, never below 0; while it is positive, HP is refilled.
     */
    private static int countdown = 0;
    static boolean bonusReady = false;
    /**
     * When true, updateMenu tops player 0's MP up to its maximum on every call in screen state 7.
     */
    static boolean autoCollect = false;
    static boolean pendingUnlock = false;
    public static int unlockLevel = 0;
    public static int unlockCount = 0;
    /**
     * Master switch: when false, setStage does nothing and updateMenu returns false at once.
     */
    public static boolean enabled = true;
    /**
     * True while the shop overlay is shown; updateMenu then draws only the shop and skips the
     * in-play effects.
     */
    private static boolean dialogOpen = false;
    static int[] stageSteps = {1, -1, -1, -1, 1, -1, 1};

    /**
     * Picks the description for the current stage. A stage outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getStageDescription() {
        String[] descriptions = new String[]{
                "Kích hoạt toàn bộ trò chơi.",
                "Lập tức sống lại tại chỗ !",
                "Lập tức đạt được 18888 vàng .",
                "50000 vàng + Thăng 10 cấp + Tặng Kim sang thuốc x10",
                "Siêu cấp kỹ năng giúp Ma lực của bạn không bao giờ cạn .",
                "Lập tức đạt được Cực phẩm gồm 4 trang bị .",
                "Gấp đôi kinh nghiệm + Gấp đôi vàng + Chức năng tự động thu thập."
        };
        return descriptions[stage];
    }

    /**
     * Only stage 0 has a non-empty title; every other stage returns an empty string.
     */
    public static String getStageTitle() {
        String[] titles = new String[]{
                "Kích hoạt toàn bộ trò chơi.",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        return titles[stage];
    }

    /**
     * Text appended after a stage's prompt; stage 0 has none.
     */
    public static String getStageSuffix() {
        String[] suffixes = new String[]{
                "",
                " là được Sống lại lập tức.",
                " là nhận được 18888 vàng .",
                " là nhận được 50000 vàng + Thần bí vũ khí + Thăng 20 cấp + Tặng Kim sang thuốc x10 .",
                " là có thể mở ra Siêu cấp kỹ năng ma lực vô hạn.",
                " là đạt được Cực phẩm 4 món trang bị .",
                " là có thể mở ra Gấp đôi kinh nghiệm + Gấp đôi vàng + Chức năng tự động thu thập."
        };
        return suffixes[stage];
    }

    public static void setDialogOpen(boolean dialogOpen) {
        MenuState.dialogOpen = dialogOpen;
    }

    public static boolean isDialogOpen() {
        return dialogOpen;
    }

    /**
     * A disabled menu leaves stage unchanged. Otherwise stage is stored before indexing, so an
     * out-of-range stage is still recorded when the lookup throws. The amount per stage is 0 for
     * stage 0 (the array default), 1 for stages 1, 4 and 6, 2 for stages 3 and 5, and 3 for stage
     * 2.
     */
    public static void setStage(int stage) {
        if (!enabled) {
            return;
        }
        MenuState.stage = stage;
        int[] steps = new int[7];
        steps[1] = 1;
        steps[2] = 3;
        steps[3] = 2;
        steps[4] = 1;
        steps[5] = 2;
        steps[6] = 1;
        int[] stepsCopy = steps;
        Payment.request(steps[stage]);
    }

    /**
     * Returns true when it has taken over this call, either by drawing the shop or by starting the
     * stage 1 request, and false otherwise.
     */
    public static boolean updateMenu() {
        if (!enabled) {
            return false;
        }
        // Because enabled is known to be true here, gameOver simply follows Config.activated.
        if (Config.activated) {
            GameState.gameOver = enabled;
        } else {
            GameState.gameOver = false;
        }
        if (dialogOpen) {
            SpriteDrawer.fillScreen(GameState.graphics, 536648);
            String title = "Cửa hàng";
            // Row 0 sets the title tab's horizontal padding and height; rows 1 to 3 give the
            // offsets of each nested inner border.
            int[][] sizes = new int[][]{
                    {25, 7},
                    {1, 1},
                    {6, 3},
                    {1, 1}
            };
            int[][] margins = new int[][]{
                    {6, 15},
                    {1, 1},
                    {6, 6},
                    {1, 1}
            };
            // Each following rectangle is anchored at top centre (17), moved down by that ring's
            // margin, and narrowed by twice its horizontal margin. The widths work out to
            // screenWidth minus 12, 14, 26 and 28.
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1], GameScreen.screenWidth - (margins[0][0] << 1), GameScreen.screenHeight - (FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1]), 0, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1] + margins[1][1], GameScreen.screenWidth - (margins[0][0] << 1) - (margins[1][0] << 1), GameScreen.screenHeight - (FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1]) - (margins[1][1] << 1), 2264038, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1] + margins[1][1] + margins[2][1], GameScreen.screenWidth - (margins[0][0] << 1) - (margins[1][0] << 1) - (margins[2][0] << 1), GameScreen.screenHeight - (FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1]) - (margins[1][1] << 1) - (margins[2][1] << 1), 12537618, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1] + margins[1][1] + margins[2][1] + margins[3][1], GameScreen.screenWidth - (margins[0][0] << 1) - (margins[1][0] << 1) - (margins[2][0] << 1) - (margins[3][0] << 1), GameScreen.screenHeight - (FontUtil.getHeight() + (sizes[0][1] << 1) - margins[0][1]) - (margins[1][1] << 1) - (margins[2][1] << 1) - (margins[3][1] << 1), 16444380, 17);
            // Title tab: text width plus 50 wide and font height plus 14 tall, with three inset
            // layers drawn over it the same way as the body frame.
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, 0, FontUtil.stringWidth(title) + (sizes[0][0] << 1), FontUtil.getHeight() + (sizes[0][1] << 1), 0, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, 0 + sizes[1][1], FontUtil.stringWidth(title) + (sizes[0][0] << 1) - (sizes[1][0] << 1), FontUtil.getHeight() + (sizes[0][1] << 1) - (sizes[1][0] << 1), 2264038, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, 0 + sizes[1][1] + sizes[2][1], FontUtil.stringWidth(title) + (sizes[0][0] << 1) - (sizes[1][0] << 1) - (sizes[2][0] << 1), FontUtil.getHeight() + (sizes[0][1] << 1) - (sizes[1][1] << 1) - (sizes[2][1] << 1), 13679833, 17);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth / 2, 0 + sizes[1][1] + sizes[2][1] + sizes[3][1], FontUtil.stringWidth(title) + (sizes[0][0] << 1) - (sizes[1][0] << 1) - (sizes[2][0] << 1) - (sizes[3][0] << 1), FontUtil.getHeight() + (sizes[0][1] << 1) - (sizes[1][1] << 1) - (sizes[2][1] << 1) - (sizes[3][1] << 1), 6635373, 17);
            Drawing.drawOutlinedText(GameState.graphics, title, GameScreen.screenWidth / 2, 6, 16316664, 394758, 17);
            String[] options = new String[]{
                    "Đổi vàng",
                    "Túi quà",
                    "Ma lực vô hạn",
                    "Cực phẩm",
                    "x2 EXP + Vàng"
            };
            // Options 0 to 4 correspond to stages 2 to 6. For example, option 0 calls setStage(2),
            // which requests 3.
            GameScreen.drawMenu(options, selected);
            // Backdrops for the two soft-key labels, anchored top-left (20) and top-right (24)
            // along the bottom edge.
            Drawing.drawAlignedRect(GameState.graphics, 0, GameScreen.screenHeight - FontUtil.getHeight() - 6, FontUtil.stringWidth("Xác định") + 14, FontUtil.getHeight() + 6, 0, 20);
            Drawing.drawAlignedRect(GameState.graphics, GameScreen.screenWidth, GameScreen.screenHeight - FontUtil.getHeight() - 6, FontUtil.stringWidth("Trở về") + 14, FontUtil.getHeight() + 6, 0, 24);
            TextRenderer.drawSoftKeys(GameState.graphics, "Xác định", "Trở về");
            // Only one key mask is handled per call, checked in this order. The first mask closes
            // the shop and resets the cursor to 0.
            if (GameScreen.isKeyPressed(65536)) {
                GameScreen.clearInput();
                TextRenderer.setActive(false);
                selected = 0;
                dialogOpen = false;
            } else if (GameScreen.isKeyPressed(49184)) {
                setStage(selected + 2);
            } else if (GameScreen.isKeyPressed(5140)) {
                // Moving the cursor back from row 0 wraps it to the last row (4); the next branch
                // wraps forward from 4 back to 0.
                if (--selected < 0) {
                    selected = options.length - 1;
                }
            } else if (GameScreen.isKeyPressed(10560) && ++selected > options.length - 1) {
                selected = 0;
            }
            return true;
        }
        if (GameState.screenState == 7) {
            // The HP refill runs while the countdown is positive or bonusReady is set, so it keeps
            // going after the countdown reaches 0 for as long as bonusReady stays true.
            if (countdown > 0 || bonusReady) {
                if (--countdown < 0) {
                    countdown = 0;
                }
                if (InputState.getHp(0) < InputState.getMaxHp(0)) {
                    InputState.setHp(0, InputState.getMaxHp(0));
                }
            }
            if (autoCollect && InputState.getMp(0) < InputState.getMaxMp(0)) {
                InputState.setMp(0, InputState.getMaxMp(0));
            }
            if (Config.activated) {
                // In the activated game, once Player.running is false the stage 1 request is
                // issued only once, because running is set back to true straight away.
                if (!Player.running) {
                    setStage(1);
                    Player.running = true;
                    return true;
                }
            } else {
                // Without activation, HP that falls below a quarter of its maximum is raised back
                // to that quarter. For example, with a maximum of 400 and HP at 60, HP is reset to
                // 100 (integer division).
                if (InputState.getHp(0) < InputState.getMaxHp(0) / 4) {
                    InputState.resetHp(0, InputState.getMaxHp(0));
                    InputState.setHp(0, InputState.getMaxHp(0) / 4);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Grants the reward for the current stage. A stage outside 0 to 6 matches no case and does
     * nothing.
     */
    public static void applyStage() {
        switch (stage) {
            case 0: {
                Config.activated = true;
                break;
            }
            case 1: {
                Actor enemy = GameState.actors[0];
                // Stage 1 also starts the 100-step countdown and fully restores HP and MP.
                enemy.setStateVel(0);
                countdown = 100;
                bonusReady = true;
                InputState.setHp(0, InputState.getMaxHp(0));
                InputState.setMp(0, InputState.getMaxMp(0));
                break;
            }
            case 2: {
                ItemBag.addPoints(18888);
                // The new points are saved to the current save slot at once.
                Config.saveProgress(GameScreen.saveSlot);
                break;
            }
            case 3: {
                int itemIndex;
                ItemBag.addPoints(50000);
                InputState.addLevels(0, 10);
                InputState.setHp(0, InputState.getMaxHp(0));
                itemIndex = 58;
                ItemBag.addItem(itemIndex, 1, 0, 10);
                // The item bag is saved before the progress, then the stats display is refreshed
                // to show the new level and HP.
                ItemBag.saveToStore(GameScreen.saveSlot);
                Config.saveProgress(GameScreen.saveSlot);
                GameScreen.refreshStats();
                break;
            }
            case 4: {
                autoCollect = true;
                break;
            }
            case 5: {
                int category = 0;
                // For each of the four categories 0 to 3, stage 5 grants one item at the highest
                // level requirement that player 0 already meets.
                while (category < 4) {
                    int bestLevel = -1;
                    int i = 0;
                    // First pass: find the largest requirement that is no higher than the player's
                    // level; it starts at -1.
                    while (i < ItemData.getCount()) {
                        if (ItemData.getCategory(i) == category && bestLevel < ItemData.getLevelRequirement(i)[0]
                                && ItemData.getLevelRequirement(i)[0] <= InputState.getLevel(0)) {
                            bestLevel = ItemData.getLevelRequirement(i)[0];
                        }
                        i++;
                    }
                    int[] itemList = null;
                    int j = 0;
                    // Second pass: gather every item in the category whose requirement equals that
                    // best level, growing the array by one slot each time.
                    while (j < ItemData.getCount()) {
                        if (ItemData.getCategory(j) == category && bestLevel == ItemData.getLevelRequirement(j)[0]) {
                            if (itemList == null) {
                                itemList = new int[1];
                                itemList[0] = j;
                            } else {
                                int[] resized = new int[itemList.length + 1];
                                System.arraycopy(itemList, 0, resized, 0, itemList.length);
                                itemList = resized;
                                itemList[itemList.length - 1] = j;
                            }
                        }
                        j++;
                    }
                    // Attributes scale with the level. For example, bestLevel 12 gives 96, 60, 5,
                    // 7, 1 and 12 for attributes 1 to 6.
                    int attrs = ItemBag.addAttribute(-1, 1, bestLevel << 3);
                    ItemBag.addAttribute(attrs, 2, bestLevel * 5);
                    ItemBag.addAttribute(attrs, 3, (bestLevel / 3) + 1);
                    ItemBag.addAttribute(attrs, 4, (bestLevel / 2) + 1);
                    ItemBag.addAttribute(attrs, 5, 1);
                    ItemBag.addAttribute(attrs, 6, bestLevel);
                    // Picks one of the tied items using KeyUtil.nextInt with the list length; this
                    // needs the second pass to have found at least one item.
                    int idx = itemList[KeyUtil.nextInt(itemList.length)];
                    ItemBag.insertItem(1000, idx, 1, 0, 1, -1, attrs);
                    category = category + 1;
                }
                ItemBag.saveToStore(GameScreen.saveSlot);
                break;
            }
            case 6: {
                // Stage 6 only sets these three values.
                unlockLevel = 1;
                unlockCount = 1;
                pendingUnlock = true;
                break;
            }
        }
    }

    /**
     * Always turns off the text renderer. Only stages 0 and 1 then restore game flow.
     */
    public static void leaveStage() {
        TextRenderer.setActive(false);
        switch (stage) {
            case 0: {
                // Stage 0 unlocks the app, saves the activation to the current slot, switches to
                // screen state 2 and restarts animFrame2.
                cMIDlet.instance.setLocked(false);
                Config.saveActivation(GameScreen.saveSlot);
                GameState.screenState = 2;
                GameScreen.animFrame2 = 0;
                break;
            }
            case 1: {
                Player.running = true;
                GameScreen.resumeGame();
                break;
            }
        }
    }
}
