/*
 * Drives every screen from GameCanvas's loop: frame latches the keys pressed since the last tick,
 * then runs the handler for GameState.screenState (1 loading, 2 a short pause, 5 the main menu, 7
 * play, 24 rankings). Key events arrive on another thread through press, which sets bits in a
 * pending and a held mask. latch moves the pending bits into pressedMask at the start of each
 * frame, so isKeyPressed sees a tap for one frame. During play the actors update and advance and
 * the camera follows the hero; then the world, scene entries, HUD, floating texts and dialogs are
 * drawn. Other classes steer this screen through its static fields and helpers such as
 * addFloatingText, enqueueBanner and triggerGameOver.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.BallSprites;
import unnamed.FontUtil;
import unnamed.InputState;
import unnamed.ItemBag;
import unnamed.ItemData;
import unnamed.MapData;
import unnamed.SaveManager;
import unnamed.SpriteDrawer;
import unnamed.TextRenderer;

/** The game's screens (loading, main menu, play, rankings), its keys and the frame drawn each tick. */
public final class GameScreen {
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    // key masks, one bit a key (see GameCanvas.keyBit)
    static final int UP = 1028;
    static final int DOWN = 2304;
    static final int LEFT = 4112;
    static final int RIGHT = 8256;
    static final int FIRE = 16416;
    /**
     * Pending bits are written on the event thread and kept until latch, which is why press, latch
     * and clearInput are synchronized.
     */
    private static int pendingMask = 0;
    private static int pressedMask = 0;
    private static int heldMask = 0;

    static boolean inputBlocked = false;
    static boolean playerFrozen = false;
    static boolean actorsFrozen = false;

    static DialogUi dialog = new DialogUi();
    public static EntryQueue scene = new EntryQueue();
    static boolean multiTarget = false;
    static int focusTargetId = -1;
    static boolean critShown = false;
    static int damageBonus = 0;
    static int enemyMode = 0;
    static int difficulty = 0;
    static int potionCount = 0;
    static boolean hintShown = false;
    static int blinkCounter = 0;
    static int animTick = 0;
    static int animFrame2 = 0;
    static int saveSlot = 0;
    static int popupTimer = 0;
    /**
     * The enemy whose level and health bar the HUD shows while popupTimer runs.
     */
    private static Actor popupActor;
    private static int comboTimer = 0;
    private static int critTimer = 0;
    private static int[] numbers = {-1, -1};
    // short texts: {text, {x (-1 centred), y, colour, frames left}}
    static Vector texts = new Vector();
    private static Vector banners = new Vector();
    private static int bannerTimer = 0;

    static boolean showPopup = false;
    static int targetX = 0;
    static int targetY = 0;
    static int targetMap = 0;
    static int targetStage = 0;
    static boolean noticeShown = false;
    static String noticeText;
    static int noticeAnswer = 0;

    private static ScoreScreen scores;
    private static int selected = 0;
    // the in-game menu: 0 closed, 1 its list, 2 the bag
    private static int menu = 0;
    private static boolean bagDialog = false;
    private static boolean gameEnded = false;

    /**
     * A press sets both masks and a release clears only the held bit, so a tap released before the
     * next frame still counts as pressed in that frame.
     */
    static synchronized void press(int bit, boolean down) {
        if (bit < 0) {
            return;
        }
        if (down) {
            pendingMask |= 1 << bit;
            heldMask |= 1 << bit;
        } else {
            heldMask &= ~(1 << bit);
        }
    }

    /**
     * Called once at the top of frame; presses that arrive during the frame wait for the next one.
     */
    private static synchronized void latch() {
        pressedMask = pendingMask;
        pendingMask = 0;
    }

    /** One of the keys of mask was pressed since the last frame. */
    public static boolean isKeyPressed(int mask) {
        return (pressedMask & mask) != 0;
    }

    static synchronized void clearInput() {
        pendingMask = 0;
        pressedMask = 0;
        heldMask = 0;
    }

    // justPressed: since the last frame; else held now
    private static boolean isPressed(int mask, boolean justPressed) {
        // Held mode also ORs in pressedMask, so a tap shorter than a frame still reads as held for
        // that frame.
        return ((justPressed ? pressedMask : pressedMask | heldMask) & mask) != 0;
    }

    static boolean isUpPressed(boolean justPressed) {
        return isPressed(UP, justPressed);
    }

    static boolean isDownPressed(boolean justPressed) {
        return isPressed(DOWN, justPressed);
    }

    static boolean isLeftPressed(boolean justPressed) {
        return isPressed(LEFT, justPressed);
    }

    static boolean isRightPressed(boolean justPressed) {
        return isPressed(RIGHT, justPressed);
    }

    static boolean isFirePressed(boolean justPressed) {
        return isPressed(FIRE, justPressed);
    }

    // the six skill keys: 1, 3, 7, 9, * and #
    static boolean isNum1Pressed(boolean justPressed) {
        return isPressed(1 << 1, justPressed);
    }

    static boolean isNum3Pressed(boolean justPressed) {
        return isPressed(1 << 3, justPressed);
    }

    static boolean isNum7Pressed(boolean justPressed) {
        return isPressed(1 << 7, justPressed);
    }

    static boolean isNum9Pressed(boolean justPressed) {
        return isPressed(1 << 9, justPressed);
    }

    static boolean isStarPressed(boolean justPressed) {
        return isPressed(1 << 17, justPressed);
    }

    static boolean isPoundPressed(boolean justPressed) {
        return isPressed(1 << 18, justPressed);
    }

    static void frame() {
        latch();
        GameState.frameCounter++;
        switch (GameState.screenState) {
            case 1:
                loading();
                break;
            case 2:
                // after the activation: a short pause, then the main menu
                SpriteDrawer.fillScreen(GameState.graphics, 536648);
                // Moves on to the main menu once animFrame2, counting one per frame, passes 20.
                if (++animFrame2 > 20) {
                    GameState.screenState = 5;
                }
                break;
            case 5:
                mainMenu();
                break;
            case 7:
                play();
                break;
            case 24:
                scores.drawRankings();
                if (GameState.requestMenu) {
                    GameState.requestMenu = false;
                    GameState.screenState = 5;
                }
                break;
        }
    }

    /**
     * Runs one step per frame, adding 5 each time: step 0 builds the animation sets and actors,
     * step 50 loads the save slot, and the twentieth frame reaches 100.
     */
    private static void loading() {
        Graphics g = GameState.graphics;
        if (GameState.loadProgress == 0) {
            GameState.animSets = new SpriteAnimation[84];
            for (int i = 0; i < GameState.animSets.length; i++) {
                GameState.animSets[i] = new SpriteAnimation();
                GameState.animSets[i].actorId = i;
            }
            // Slot 0 is the Player, and each actor's id equals its index in the array.
            GameState.actors = new Actor[World.cullEnd];
            GameState.actors[0] = new Player();
            for (int i = 0; i < GameState.actors.length; i++) {
                if (i > 0) {
                    GameState.actors[i] = new Actor();
                }
                GameState.actors[i].actorId = i;
            }
            GameState.actorCount = GameState.actors.length;
            GameState.levelData = new short[0][];
            scores = new ScoreScreen();
            BallSprites.reset();
        } else if (GameState.loadProgress == 50) {
            Config.loadGame(saveSlot);
        }
        SpriteDrawer.fillScreen(g, 536648);
        BallSprites.updateAndDraw();
        TextRenderer.drawOutlinedText(g, "Đang tải " + GameState.loadProgress + "%", -1, screenHeight - 40, 16777215, 0, 20);
        GameState.loadProgress += 5;
        if (GameState.loadProgress >= 100) {
            GameState.loadProgress = 100;
            // Loading goes straight to the main menu only when the save held an activation;
            // otherwise MenuState takes over at stage 0.
            if (Config.activated) {
                GameState.screenState = 5;
            } else {
                MenuState.setStage(0);
            }
        }
    }

    private static void mainMenu() {
        Graphics g = GameState.graphics;
        SpriteDrawer.fillScreen(g, 536648);
        TextRenderer.drawOutlinedText(g, "Tam Quốc", -1, 14, 16776967, 6493184, 20);
        String[] options = {"Bắt đầu", "Bảng xếp hạng"};
        drawMenu(options, selected);
        TextRenderer.drawSoftKeys(g, "Chọn", "");
        // 49184 is bits 15, 14 and 5, so the left soft key, fire or 5 confirms.
        if (isKeyPressed(49184)) {
            if (selected == 0) {
                startGame();
            } else {
                scores.enter();
            }
        } else {
            selected = moveSelection(options.length);
        }
    }

    // up / down (and 2 / 8, 4 / 6) move the highlighted row, wrapping round
    private static int moveSelection(int count) {
        // 5140 is bits 12, 10, 4 and 2 (left, up, 4, 2) and 10560 is bits 13, 11, 8 and 6; adding
        // count before subtracting keeps the index non-negative, so with 2 rows, up from 0 gives
        // (0 + 2 - 1) % 2 = 1.
        if (isKeyPressed(5140)) {
            return (selected + count - 1) % count;
        } else if (isKeyPressed(10560)) {
            return (selected + 1) % count;
        }
        return selected;
    }

    static void startGame() {
        // A dead hero restarts at full HP; otherwise the current HP stays.
        if (InputState.getHp(0) <= 0) {
            InputState.setHp(0, InputState.getMaxHp(0));
        }
        Player.running = true;
        gameEnded = false;
        menu = 0;
        selected = 0;
        scene.clearEntries();
        texts.removeAllElements();
        // Enters the map and pixel position held in Config, which loadGame or the last save set.
        World.enterMap(Config.savedMap, Config.savedX, Config.savedY, 0);
        GameState.screenState = 7;
    }

    private static void play() {
        Graphics g = GameState.graphics;
        // Each of these, when active, takes the whole frame: the score screen, a pending game end,
        // MenuState's menu and the in-game menu, checked in that order.
        if (scores.update()) {
            return;
        }
        if (gameEnded) {
            gameEnded = false;
            GameState.screenState = 5;
            return;
        }
        if (MenuState.updateMenu()) {
            return;
        }
        if (menu != 0) {
            inGameMenu();
            return;
        }
        // 65536 is bit 16, the right soft key; it is ignored while a question is shown.
        if (!noticeShown && isKeyPressed(65536)) {
            menu = 1;
            selected = 0;
            return;
        }
        // Taken before the actors update, so a question opened during this frame can be told apart
        // below.
        boolean noticeWasShown = noticeShown;
        DialogUi.applyShakeOffset(g);
        playerFrozen = noticeShown;
        // Moves reads these as held state, which includes a tap that landed this frame.
        Moves.downNotHeld = !isDownPressed(false);
        Moves.upNotHeld = !isUpPressed(false);
        Moves.leftNotHeld = !isLeftPressed(false);
        Moves.rightNotHeld = !isRightPressed(false);
        Moves.fireNotHeld = !isFirePressed(false);
        inputBlocked = true;
        // the hero last, so that a hit this frame is seen by his own update
        for (int i = 1; i <= GameState.actorCount; i++) {
            // With 4 actors, i runs 1, 2, 3, 4 and i % 4 visits 1, 2, 3, 0.
            Actor actor = GameState.actors[i % GameState.actorCount];
            if (actor.flags[3]) {
                actor.update();
            }
        }
        // Frames advance in a second pass, after every live actor has updated.
        for (int i = 0; i < GameState.actorCount; i++) {
            if (GameState.actors[i].flags[3]) {
                GameState.actors[i].advanceFrame(false);
            }
        }
        updateCamera();
        drawWorld(g);
        // Resets any translation left on g, so the scene entries and HUD draw from the screen
        // origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        scene.drawEntries();
        drawHud(g);
        if (showPopup) {
            drawPortalPopup(g);
            // showPopup is cleared after drawing, so the portal popup stays up only while
            // something sets it again every frame.
            showPopup = false;
        }
        if (noticeShown) {
            if (!noticeWasShown) {
                // the key that opened the question does not answer it
                pressedMask = 0;
            }
            int answer = dialog.showConfirmDialog(noticeText, "Có", "Không");
            // 0 means no button has been chosen yet, so noticeAnswer keeps the last real answer
            // until clearNotice.
            if (answer != 0) {
                noticeAnswer = answer;
            }
        }
        if (dialog.updateBlink()) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        dialog.drawPulseRings();
        dialog.updateClip();
    }

    // the map as a background and its solid tiles as blocks, then the actors from back to front
    private static void drawWorld(Graphics g) {
        SpriteDrawer.fillScreen(g, World.currentMap <= 100 ? 7180884 : 5144148);
        g.setColor(5592405);
        int[][] tiles = SaveManager.tiles;
        int size = SaveManager.tileWidth;
        // Only rows and columns that overlap the camera are visited, and only tiles valued 3 are
        // filled; tileWidth sizes both sides of a tile.
        for (int row = GameState.cameraTop / size; row < tiles.length && row * size < GameState.cameraTop + screenHeight; row++) {
            for (int col = GameState.cameraLeft / size; col < tiles[row].length && col * size < GameState.cameraLeft + screenWidth; col++) {
                if (tiles[row][col] == 3) {
                    g.fillRect(col * size - GameState.cameraLeft, row * size - GameState.cameraTop, size, size);
                }
            }
        }
        // Insertion sort of the live actors by posY, so those lower on screen draw later and
        // overlap those above; the strict > keeps equal posY in index order.
        int[] order = new int[GameState.actorCount];
        int count = 0;
        for (int i = 0; i < GameState.actorCount; i++) {
            if (GameState.actors[i].flags[3]) {
                int k = count++;
                while (k > 0 && GameState.actors[order[k - 1]].posY > GameState.actors[i].posY) {
                    order[k] = order[k - 1];
                    k--;
                }
                order[k] = i;
            }
        }
        for (int k = 0; k < count; k++) {
            Actor actor = GameState.actors[order[k]];
            actor.drawSprite(GameState.cameraLeft, GameState.cameraTop);
            actor.drawStatus(1);
            actor.drawStatus(2);
            actor.drawAll();
            actor.drawPopupAnim();
        }
    }

    private static void drawHud(Graphics g) {
        int line = FontUtil.getHeight() + 4;
        SpriteDrawer.fillAlphaRect(g, 0, 0, screenWidth, line, 2130706432);
        // While blinkCounter counts down, odd values switch the status line to a second colour,
        // which makes it flash.
        if (blinkCounter > 0) {
            blinkCounter--;
        }
        String status = new StringBuffer("Cấp ").append(InputState.getLevel(0)).append(" HP ").append(InputState.getHp(0)).append('/').append(InputState.getMaxHp(0)).append(" MP ").append(InputState.getMp(0)).append('/').append(InputState.getMaxMp(0)).toString();
        TextRenderer.drawText(g, status, blinkCounter % 2 == 1 ? 16711680 : 16777215, 2, 2, 20);
        TextRenderer.drawText(g, "Vàng " + ItemBag.getPoints(), 16776960, screenWidth - 2, 2, 24);
        if (popupTimer > 0 && popupActor != null) {
            popupTimer--;
            int width = 100;
            TextRenderer.drawText(g, "Địch cấp " + popupActor.level, 16777215, (screenWidth - width) / 2 - 4, line + 2, 24);
            SpriteDrawer.fillBar(g, 0, (screenWidth - width) / 2, line + 4, width, 6);
            // The bar is scaled to health, so 30 of 120 health fills 25 of 100 pixels; the max
            // calls keep it at 0 for negative health and avoid division by zero.
            SpriteDrawer.fillBar(g, 16711680, (screenWidth - width) / 2, line + 4, width * Math.max(0, popupActor.health) / Math.max(1, popupActor.maxHealth), 6);
        }
        // startComboTimer sets 30 frames, and the combo count resets when they run out; the count
        // shows only from 2 hits.
        if (comboTimer > 0 && --comboTimer == 0) {
            InputState.hitCombo = 0;
        }
        if (InputState.hitCombo > 1) {
            TextRenderer.drawOutlinedText(g, InputState.hitCombo + " liên kích", screenWidth - 4, line * 2 + 4, 16776960, 0, 24);
        }
        // critShown is a one-shot request that this turns into 15 frames of text.
        if (critShown) {
            critShown = false;
            critTimer = 15;
        }
        if (critTimer > 0) {
            critTimer--;
            TextRenderer.drawOutlinedText(g, "Bạo kích!", -1, line * 3, 16737792, 0, 20);
        }
        drawTexts(g);
        if (!banners.isEmpty()) {
            String banner = (String) banners.elementAt(0);
            SpriteDrawer.fillAlphaRect(g, 0, screenHeight - line * 3, screenWidth, line * 2, 2130706432);
            TextRenderer.drawText(g, banner, 16777215, 4, screenHeight - line * 3 + 2, screenWidth - 8, line * 2);
            // The first banner lasts duration * 5 frames only when the queue was empty; each later
            // one gets 50 frames.
            if (--bannerTimer <= 0) {
                banners.removeElementAt(0);
                bannerTimer = 50;
            }
        }
    }

    private static void drawTexts(Graphics g) {
        // Walks backwards so that removing an expired text does not skip the next one; each text
        // rises 1 pixel a frame and lasts 30 frames.
        for (int i = texts.size() - 1; i >= 0; i--) {
            Object[] text = (Object[]) texts.elementAt(i);
            int[] at = (int[]) text[1];
            TextRenderer.drawOutlinedText(g, (String) text[0], at[0], at[1], at[2], 0, at[0] == -1 ? 20 : 17);
            at[1]--;
            if (--at[3] <= 0) {
                texts.removeElementAt(i);
            }
        }
    }

    private static void addText(String text, int x, int y, int rgb) {
        for (int i = 0; i < texts.size(); i++) {
            Object[] old = (Object[]) texts.elementAt(i);
            // Only centred texts replace an equal one already shown, so the same message does not
            // stack; positioned texts such as pick-ups are always added.
            if (text.equals(old[0]) && x == -1) {
                texts.removeElementAt(i);
                break;
            }
        }
        texts.addElement(new Object[]{text, new int[]{x, y, rgb, 30}});
    }

    private static void drawPortalPopup(Graphics g) {
        // Map ids above 100 split into a row and a 1-based index, so map 203 names location
        // [2][2]; lower ids use [0][0].
        String name = targetMap > 100 ? MapData.getLocationNames()[targetMap / 100][targetMap % 100 - 1] : MapData.getLocationNames()[0][0];
        String hint = targetStage == 0 ? "Chưa mở" : "Phím 5: đi";
        int width = Math.max(FontUtil.stringWidth(name), FontUtil.stringWidth(hint)) + 12;
        int height = FontUtil.getHeight() * 2 + 8;
        // Centred on the target's x and placed 40 pixels plus its own height above its y, in
        // screen coordinates.
        int x = targetX - GameState.cameraLeft - width / 2;
        int y = targetY - GameState.cameraTop - 40 - height;
        SpriteDrawer.drawBorderedRect(g, x, y, width, height, 1778207, 14416364);
        TextRenderer.drawText(g, name, 6635373, x + width / 2, y + 4, 17);
        TextRenderer.drawText(g, hint, 10158080, x + width / 2, y + 4 + FontUtil.getHeight(), 17);
    }

    // the right soft key's menu: the bag and the shop
    private static void inGameMenu() {
        Graphics g = GameState.graphics;
        SpriteDrawer.fillScreen(g, 536648);
        if (menu == 2) {
            bag(g);
        } else {
            TextRenderer.drawOutlinedText(g, "Trò chơi", -1, 14, 16776967, 6493184, 20);
            String[] options = {"Túi đồ", "Cửa hàng"};
            drawMenu(options, selected);
            TextRenderer.drawSoftKeys(g, "Chọn", "Trở về");
            // The right soft key closes the menu; choosing the bag opens menu 2, and choosing the
            // shop closes this menu and hands over to MenuState's dialog.
            if (isKeyPressed(65536)) {
                menu = 0;
            } else if (isKeyPressed(49184)) {
                if (selected == 0) {
                    menu = 2;
                } else {
                    menu = 0;
                    TextRenderer.setActive(true);
                    MenuState.setDialogOpen(true);
                }
                selected = 0;
                TextRenderer.setTextReady(false);
            } else {
                selected = moveSelection(options.length);
            }
        }
        drawTexts(g);
    }

    private static void bag(Graphics g) {
        int count = ItemBag.getItemCount();
        TextRenderer.drawOutlinedText(g, "Túi đồ - Vàng " + ItemBag.getPoints(), -1, 14, 16776967, 6493184, 20);
        TextRenderer.drawSoftKeys(g, "Chọn", "Trở về");
        if (count == 0) {
            TextRenderer.drawOutlinedText(g, "Túi trống", -1, screenHeight / 3, 16777215, 0, 20);
            if (isKeyPressed(65536)) {
                menu = 1;
            }
            return;
        }
        // Clamps the selection after items are removed; the window shows up to five rows and keeps
        // the selection in its third row when it can: with 10 items, selection 6 shows rows 4 to 8
        // and selection 9 shows rows 5 to 9.
        selected = Math.min(selected, count - 1);
        int first = Math.max(0, Math.min(selected - 2, count - 5));
        String[] names = new String[Math.min(5, count)];
        for (int i = 0; i < names.length; i++) {
            names[i] = ItemData.getName(ItemBag.getItemId(first + i)) + " x" + ItemBag.getQuantity(first + i);
        }
        drawMenu(names, selected - first);
        // The description box starts below five rows of menu boxes, which begin 44 pixels down.
        int top = 44 + 5 * (FontUtil.getHeight() + 10);
        SpriteDrawer.drawBorderedRect(g, 4, top, screenWidth - 8, screenHeight - top - FontUtil.getHeight() - 10, 14416364, 0);
        TextRenderer.drawTextBox(g, ItemBag.describeItem(selected), 16777215, 10, top + 4, screenWidth - 20, screenHeight - top - FontUtil.getHeight() - 18, false);
        if (bagDialog) {
            String name = ItemData.getName(ItemBag.getItemId(selected));
            int price = ItemData.getSellPrice(ItemBag.getItemId(selected));
            // The dialog returns 1, 2 or 3 for its buttons and any other value while still open,
            // which keeps bagDialog set.
            switch (dialog.showThreeButtonDialog(name, "Dùng", "Bán", "Trở về", 2)) {
                case 1:
                    bagDialog = false;
                    // A result of 2 from useItem shows the level warning; any other result is
                    // reported as used.
                    if (ItemBag.useItem(selected) == 2) {
                        addFloatingText("Cấp bậc không đủ", 16711680);
                    } else {
                        addFloatingText("Đã dùng " + name, 65280);
                    }
                    // Recounts the potions after the bag changed.
                    refresh();
                    break;
                case 2:
                    bagDialog = false;
                    // Sells one item; the gold text shows only when removeItem succeeds.
                    if (ItemBag.removeItem(selected, 1)) {
                        addFloatingText("Bán được " + price + " vàng", 16776960);
                    }
                    refresh();
                    break;
                case 3:
                    bagDialog = false;
                    break;
            }
        } else if (isKeyPressed(65536)) {
            menu = 1;
            selected = 0;
        } else if (isKeyPressed(49184)) {
            bagDialog = true;
        } else {
            int before = selected;
            selected = moveSelection(count);
            if (selected != before) {
                TextRenderer.setTextReady(false);
            }
        }
    }

    /** The options as a column of boxes, the selected one lit. */
    static void drawMenu(String[] options, int selected) {
        Graphics g = GameState.graphics;
        // Each row is the font height plus 10 pixels, and the first starts at y = 44.
        int height = FontUtil.getHeight() + 10;
        for (int i = 0; i < options.length; i++) {
            int y = 44 + i * height;
            if (i == selected) {
                SpriteDrawer.drawBorderedRect(g, -1, y, screenWidth - 60, height - 4, 16776967, 9387303);
            } else {
                SpriteDrawer.drawBorderedRect(g, -1, y, screenWidth - 60, height - 4, 1778207, 4278645);
            }
            TextRenderer.drawOutlinedText(g, options[i], -1, y + (height - 4 - FontUtil.getHeight()) / 2, 16777215, 0, 20);
        }
    }

    static void addFloatingText(String text, int rgb) {
        addText(text, -1, screenHeight / 3, rgb);
    }

    static void enqueueBanner(String text, int style, int duration) {
        // duration sets the timer only when the queue was empty, and a text already queued is not
        // added twice.
        if (banners.isEmpty()) {
            bannerTimer = duration * 5;
        }
        if (!banners.contains(text)) {
            banners.addElement(text);
        }
    }

    static void startComboTimer() {
        comboTimer = 30;
    }

    static void showPopupEffect(Actor actor) {
        popupActor = actor;
        popupTimer = 40;
    }

    static void setNumberDisplay(int first, int second) {
        numbers[0] = first;
        numbers[1] = second;
    }

    /** Gold picked up (doubled by the x2 purchase). */
    static void addMoneyMarker(int kind, int amount, int x, int y) {
        // Any non-zero unlockCount doubles the gold, so 15 picked up adds 30.
        if (MenuState.unlockCount != 0) {
            amount <<= 1;
        }
        ItemBag.addPoints(amount);
        addText("+" + amount + " vàng", x, y, 16776960);
    }

    /** An item picked up: into the bag. */
    static void addMarker(int x, int y, int itemId, int count, int quality, int level, int unused) {
        // The bag takes quality and level before count, unlike this method's order.
        ItemBag.addItem(itemId, quality, level, count);
        addText(ItemData.getName(itemId), x, y, 4259648);
    }

    // the camera follows the hero within the map
    static void updateCamera() {
        Actor hero = GameState.actors[0];
        int mapHeight = SaveManager.tiles.length * SaveManager.tileHeight;
        // The hero's fixed-point position is shifted to pixels and centred, then clamped: x
        // between Stage.leftBound and Stage.rightBound, and y between 0 and the map height less
        // the screen; max is applied last, so a map shorter than the screen keeps 0.
        GameState.cameraLeft = Math.max(Stage.leftBound, Math.min((hero.posX >> 8) - screenWidth / 2, Stage.rightBound));
        GameState.cameraTop = Math.max(0, Math.min((hero.posY >> 8) - screenHeight / 2, mapHeight - screenHeight));
    }

    static void triggerGameOver() {
        // gameEnded makes repeat calls do nothing until play has returned to the main menu and
        // cleared it.
        if (!gameEnded) {
            gameEnded = true;
            ScoreScreen.startScoreScreen();
        }
    }

    /** The bag changed: count the healing potions in it. */
    public static void refresh() {
        potionCount = 0;
        for (int i = 0; i < ItemBag.getItemCount(); i++) {
            // A stat at index 18 above 0 marks a potion, and the quantities of every such stack
            // are added up.
            if (ItemData.getAllStats(ItemBag.getItemId(i))[18] > 0) {
                potionCount += ItemBag.getQuantity(i);
            }
        }
    }

    static void refreshStats() {
        InputState.setHp(0, InputState.getHp(0));
        InputState.setMp(0, InputState.getMp(0));
    }

    /**
     * Returns to play with the menu closed and any question cleared.
     */
    static void resumeGame() {
        GameState.screenState = 7;
        GameState.paused = false;
        menu = 0;
        clearNotice();
    }

    static void resetCounters(int value) {
        // The same value goes to the combo count, its timer and animTick.
        InputState.hitCombo = value;
        comboTimer = value;
        animTick = value;
    }

    static void clearNotice() {
        noticeShown = false;
        noticeAnswer = 0;
        noticeText = null;
        TextRenderer.setEnabled(false);
    }
}
