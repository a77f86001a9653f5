/*
 * Runs the score submission dialogs and a rankings screen on top of a GameHost engine.
 * startScoreScreen resets a static state number and sets running. On each frame update() draws the
 * dialog for that state and reacts to keys, while handleResponse takes a request code and a reply,
 * moves the state on success or failure and fills the rankings table. Dialog states come in pairs:
 * the even state waits for its text to finish appearing and then steps to the odd state, which
 * accepts keys. drawRankings is drawn separately and shows either the table or a load status.
 */
package main;

import unnamed.FontUtil;
import unnamed.GameHost;
import unnamed.InputState;
import unnamed.ServerResponse;
import unnamed.SpriteDrawer;
import unnamed.TextRenderer;

public final class ScoreScreen {
    private GameHost engine;
    /**
     * When false, startScoreScreen does nothing.
     */
    public static boolean enabled = true;
    // Current step of the score submission dialog flow driven by update()
    private static int state = 0;
    /**
     * Set when the player closes a dialog, so update() returns true once; it is then cleared.
     */
    private boolean finished = false;
    private String message = "S\u1ee9c chi\u1ebfn \u0111\u1ea5u s\u1ebd \u0111\u01b0\u1ee3c \u0111\u00e1nh gi\u00e1 ra \u0111i\u1ec3m s\u1ed1 \n";
    private String[][] rankings;
    /**
     * -1 while waiting, 0 after a failed reply, 1 after an empty reply. While rankings is null,
     * drawRankings shows a message for each value.
     */
    private int loadStatus = -1;
    /**
     * Horizontal offset of each scrolling right-column entry, indexed by row number from 1.
     */
    private int[] scrollOffsets = new int[11];
    /**
     * One direction flag shared by all scrolling rows.
     */
    private boolean scrollDirection = true;
    private boolean[] scrolling = new boolean[11];
    static boolean running = false;
    /**
     * Score read from the engine's screen in state 9, or -1 when there is no screen.
     */
    private int bestScore = 0;

    public ScoreScreen() {
        this.engine = new GameHost(cMIDlet.midlet, cMIDlet.game.display, cMIDlet.game, this, 240, 320, -6, -7, 104, 117, "");
    }

    /**
     * Returns true while the dialogs run and once more on the frame one is closed. It returns
     * false after that, or right away when the dialog is closed from states 7 and 8.
     */
    public final boolean update() {
        if (running) {
            SpriteDrawer.fillScreen(GameState.graphics, 536648);
            // Dialogs are 200 pixels tall on screens taller than 220, and 40 pixels shorter than
            // the screen otherwise, and they are centred vertically. On a 320-pixel screen the box
            // starts at (320-200)>>1 = 60.
            int dialogHeight = GameScreen.screenHeight > 220 ? 200 : GameScreen.screenHeight - 40;
            switch (state) {
                case 0:
                case 1:
                    String text = new StringBuffer().append("\u0110i\u1ec1u ki\u1ec7n \uff1a\n").append(message).append("B\u1ea1n tr\u01b0\u1edbc m\u1eb7t \u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(InputState.getScore()).append(" \u0111i\u1ec3m. \n C\u00e1i n\u00e0y l\u00e0 \u0111\u1ec3 b\u1ecdn Trung Qu\u1ed1c g\u1eedi \u0111i\u1ec3m l\u00ean m\u1ea1ng x\u00e3 h\u1ed9i c\u1ee7a b\u1ecdn n\u00f3 n\u00e8.").toString();
                    drawDialog(text, GameScreen.screenWidth, dialogHeight, GameScreen.screenHeight - dialogHeight >> 1);
                    // Keys are read only after the text has fully appeared and stopped scrolling,
                    // and only in the odd state, so a press is never taken on the frame the text
                    // completes.
                    if (TextRenderer.isTextReady() && !TextRenderer.isScrolling()) {
                        TextRenderer.drawSoftKeys(GameState.graphics, "Mi\u1ec5n ph\u00ed th\u01b0\u1ee3ng truy\u1ec7n", "H\u1ee7y b\u1ecf");
                        if (state == 1) {
                            if (GameScreen.isKeyPressed(32768)) {
                                // State 6 shows a waiting text until the state is changed from
                                // outside update().
                                state = 6;
                                engine.showMessage(InputState.getScore(), "", 0, 0, "", "", "");
                                TextRenderer.setTextReady(false);
                            } else if (GameScreen.isKeyPressed(65536)) {
                                // Closing sets both flags, so this call returns true and later
                                // calls return false.
                                finished = true;
                                running = false;
                                TextRenderer.setTextReady(false);
                            }
                        } else {
                            ++state;
                        }
                    }
                    break;
                case 2:
                case 3:
                    drawDialog(new StringBuffer("G\u1eedi \u0111i\u1ec3m th\u00e0nh c\u00f4ng, \u0111i\u1ec3m hi\u1ec7n t\u1ea1i c\u1ee7a b\u1ea1n l\u00e0 ").append(InputState.getScore()).toString(), GameScreen.screenWidth, dialogHeight, GameScreen.screenHeight - dialogHeight >> 1);
                    if (TextRenderer.isTextReady() && !TextRenderer.isScrolling()) {
                        TextRenderer.drawSoftKeys(GameState.graphics, "QQ\u793e\u533a", "Tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i ");
                        if (state == 3) {
                            if (GameScreen.isKeyPressed(32768)) {
                                openCommunity();
                            } else if (GameScreen.isKeyPressed(65536)) {
                                finished = true;
                                running = false;
                                TextRenderer.setTextReady(false);
                            }
                        } else {
                            ++state;
                        }
                    }
                    break;
                case 4:
                case 5:
                    drawDialog("G\u1eedi th\u1ea5t b\u1ea1i, m\u1eddi th\u1eed l\u1ea1i .", GameScreen.screenWidth, dialogHeight, GameScreen.screenHeight - dialogHeight >> 1);
                    if (TextRenderer.isTextReady() && !TextRenderer.isScrolling()) {
                        TextRenderer.drawSoftKeys(GameState.graphics, "Ch\u1ecdn ", "Tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i ");
                        if (state == 5) {
                            if (GameScreen.isKeyPressed(32768)) {
                                // Retry goes back to the first dialog and makes its text appear
                                // again.
                                state = 0;
                                TextRenderer.setTextReady(false);
                            } else if (GameScreen.isKeyPressed(65536)) {
                                finished = true;
                                running = false;
                                TextRenderer.setTextReady(false);
                            }
                        } else {
                            ++state;
                        }
                    }
                    break;
                case 6:
                    // update() never leaves this state; only handleResponse or startScoreScreen
                    // changes it.
                    TextRenderer.drawOutlinedText(GameState.graphics, "\u0110ang g\u1eedi \u2026\u2026", -1, GameScreen.screenHeight - FontUtil.getHeight() >> 1, 9387303, 16769194, 20);
                    break;
                case 7:
                case 8:
                    drawDialog(new StringBuffer("Tr\u01b0\u1edbc m\u1eaft \u0111i\u1ec3m cao nh\u1ea5t c\u1ee7a b\u1ea1n l\u00e0 ").append(bestScore).toString(), GameScreen.screenWidth, dialogHeight, GameScreen.screenHeight - dialogHeight >> 1);
                    if (TextRenderer.isTextReady() && !TextRenderer.isScrolling()) {
                        TextRenderer.drawSoftKeys(GameState.graphics, "QQ\u793e\u533a", "Tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i ");
                        if (state == 8) {
                            if (GameScreen.isKeyPressed(32768)) {
                                openCommunity();
                            } else if (GameScreen.isKeyPressed(65536)) {
                                // Unlike the other dialogs, this exit does not set finished, so
                                // update() returns false at once; it also calls resetCounters(0).
                                running = false;
                                TextRenderer.setTextReady(false);
                                GameScreen.resetCounters(0);
                            }
                        } else {
                            ++state;
                        }
                    }
                    break;
                case 9:
                    // Stays in state 9 and polls on each frame until the engine's screen reports a
                    // positive score.
                    bestScore = engine.getScreen() != null ? engine.getScreen().score : -1;
                    if (bestScore > 0) {
                        TextRenderer.setTextReady(false);
                        state = 10;
                    }
                    break;
                case 10:
                    // A stored best above the current score shows the best-score dialog (7), and
                    // an equal or lower best shows the success dialog (2). For example, a best of
                    // 500 against a current 300 goes to 7.
                    if (bestScore > InputState.getScore()) {
                        state = 7;
                    } else if (bestScore <= InputState.getScore()) {
                        state = 2;
                    }
                    break;
                case 11:
                    drawDialog("\u0110ang g\u1eedi ....", GameScreen.screenWidth, dialogHeight, GameScreen.screenHeight - dialogHeight >> 1);
                    // Draws the sending dialog for one frame, passes 1001 to engine.setState, then
                    // waits in state 6.
                    state = 6;
                    engine.setState(1001);
            }
            if (finished) {
                finished = false;
                return true;
            } else {
                return running;
            }
        } else {
            return running;
        }
    }

    public final void openCommunity() {
        // Passes 1 and 10 to engine.configure; states 3 and 8 and drawRankings call it.
        engine.configure(1, 10);
    }

    /**
     * Success on request 3 leads to state 11 and success on request 7 leads to state 9. Any other
     * code for either request opens the failure dialog (4). Request 12 fills rankings or sets
     * loadStatus, and other requests are ignored.
     */
    public final void handleResponse(int request, ServerResponse response) {
        int code = response.getCode();
        switch (request) {
            case 3:
                switch (code) {
                    case 0:
                        state = 11;
                        return;
                    default:
                        state = 4;
                        return;
                }
            case 7:
                switch (code) {
                    case 0:
                        state = 9;
                        return;
                    default:
                        state = 4;
                        return;
                }
            case 12:
                switch (code) {
                    case 0:
                        String text;
                        if ((text = response.getBody()) != null && text.length() > 1) {
                            String[] rows = TextRenderer.split(text, "|#|");
                            // The body is split into rows on "|#|", and the last piece is not
                            // copied. Each kept row is split on "|": field 0 is drawn in the
                            // middle column and field 1 in the right one.
                            rankings = new String[rows.length - 1][2];

                            for (int index = 0; index < rows.length - 1; ++index) {
                                rankings[index] = TextRenderer.split(rows[index], "|");
                            }
                            return;
                        }
                        // A null or one-character body leaves rankings null and shows the status
                        // for 1.
                        loadStatus = 1;
                        return;
                    default:
                        loadStatus = 0;
                }
            default:
        }
    }

    /**
     * Passes 2005 to the engine and switches the game to screen state 24.
     */
    public final void enter() {
        engine.setState(2005);
        GameState.screenState = 24;
    }

    public final void drawRankings() {
        SpriteDrawer.fillScreen(GameState.graphics, 0);
        SpriteDrawer.fillGradient(GameState.graphics, 0, 0, GameScreen.screenWidth, 30, new int[]{2059, 16769194, 9387303});
        TextRenderer.drawOutlinedText(GameState.graphics, "B\u1ea3ng \u0111i\u1ec3m", -1, 30 - FontUtil.getHeight() >> 1, 16777098, 6493184, 20);
        TextRenderer.drawSoftKeys(GameState.graphics, "QQ\u793e\u533a", "Tr\u1edf v\u1ec1");
        // Used as the height of the body gradient from y 30, so the gradient ends 25 pixels above
        // the bottom of the screen.
        int bottomY = GameScreen.screenHeight - 30 - 25;
        SpriteDrawer.fillGradient(GameState.graphics, 0, 30, GameScreen.screenWidth, bottomY, new int[]{4278645, 14416364, 10542272});
        TextRenderer.drawText(GameState.graphics, " \u0110\u1ee9ng th\u1ee9 ", 10158080, 4, 34, 20);
        TextRenderer.drawText(GameState.graphics, " \u0110i\u1ec3m ", 10158080, GameScreen.screenWidth >> 1, 34, 24);
        TextRenderer.drawText(GameState.graphics, "QQ\u6635\u79f0", 10158080, (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth / 2 - FontUtil.stringWidth("QQ\u6635\u79f0") >> 1), 34, 20);
        if (this.rankings != null) {
            int height = FontUtil.getHeight() + 2;
            // One row height is kept for the header line. On a 320-pixel screen with a 16-pixel
            // font, 265/18 = 14, so 13 rows fit.
            int maxRows = bottomY / height - 1;
            int rowCount = this.rankings.length < maxRows ? this.rankings.length : maxRows;
            SpriteDrawer.drawLine(GameState.graphics, 4 + FontUtil.stringWidth(" \u0110\u1ee9ng th\u1ee9 ") + 2, 34, 4 + FontUtil.stringWidth(" \u0110\u1ee9ng th\u1ee9 ") + 2, 34 + (rowCount + 1) * height, 14109);
            for (int row = 1; row <= rowCount; ++row) {
                SpriteDrawer.drawLine(GameState.graphics, 4, 34 + row * height, GameScreen.screenWidth - 4, 34 + row * height, 14109);
                GameState.graphics.setColor(0);
                GameState.graphics.drawString(new StringBuffer(String.valueOf(row)).append(".").toString(), 4 + FontUtil.stringWidth(" \u0110\u1ee9ng th\u1ee9 "), 35 + row * height, 24);
                GameState.graphics.drawString(this.rankings[row - 1][0], GameScreen.screenWidth >> 1, 35 + row * height, 24);
                // The name is centred in the right half. Once its start falls left of x 144, the
                // row's scrolling flag is set and is not cleared here. On a 240-pixel-wide screen
                // this happens for names wider than 72 pixels.
                if ((GameScreen.screenWidth >> 1) + (GameScreen.screenWidth / 2 - FontUtil.stringWidth(this.rankings[row - 1][1]) >> 1) < 144) {
                    this.scrolling[row] = true;
                }

                // The clip keeps the name inside a 90-pixel band that starts 110 pixels from the
                // right edge.
                GameState.graphics.setClip(GameScreen.screenWidth - 110, 35 + row * height, 90, height);
                GameState.graphics.drawString(this.rankings[row - 1][1], (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth / 2 - FontUtil.stringWidth(this.rankings[row - 1][1]) >> 1) + (this.scrolling[row] ? this.scrollOffsets[row] : 0), 35 + row * height, 20);
                if (this.scrolling[row]) {
                    // The offset moves one pixel per call until it passes half the name's width in
                    // either direction, then turns back. For example, a 100-pixel name swings
                    // between -51 and 51.
                    if (this.scrollDirection) {
                        --this.scrollOffsets[row];
                        if (this.scrollOffsets[row] < -(FontUtil.stringWidth(this.rankings[row - 1][1]) >> 1)) {
                            this.scrollDirection = false;
                        }
                    } else {
                        ++this.scrollOffsets[row];
                        if (this.scrollOffsets[row] > FontUtil.stringWidth(this.rankings[row - 1][1]) >> 1) {
                            this.scrollDirection = true;
                        }
                    }
                }
            }
        } else {
            String status = "";
            if (this.loadStatus == -1) {
                status = "\u0110ang t\u1ea3i \u2026\u2026";
            } else if (this.loadStatus == 0) {
                status = "T\u1ea3i th\u1ea5t b\u1ea1i, m\u1eddi th\u1eed l\u1ea1i .";
            } else if (this.loadStatus == 1) {
                status = "B\u1ea3ng danh s\u00e1ch \u0111i\u1ec3m t\u1ea1m th\u1eddi b\u1ea3o tr\u00ec";
            }

            TextRenderer.drawOutlinedText(GameState.graphics, status, -1, GameScreen.screenHeight - FontUtil.getHeight() >> 1, 9387303, 16769194, 20);
        }

        if (GameScreen.isKeyPressed(32768)) {
            GameState.requestMenu = true;
            this.openCommunity();
        } else if (GameScreen.isKeyPressed(65536)) {
            // Leaving drops the table and resets loadStatus to -1, so the next visit shows the
            // loading text until a new reply arrives.
            this.rankings = null;
            System.gc();
            this.loadStatus = -1;
            GameState.screenState = 5;
        }
    }

    public static void startScoreScreen() {
        if (enabled) {
            // Only game mode 2 starts the dialogs; other modes return and leave running as it was.
            if (GameState.gameMode != 2) {
                return;
            }

            // Clears text readiness so that state 0 waits for its text to appear again.
            TextRenderer.setTextReady(false);
            state = 0;
            running = true;
        }
    }

    private static void drawDialog(String text, int width, int height, int y) {
        SpriteDrawer.fillAlphaRect(GameState.graphics, GameScreen.screenWidth - width >> 1, y, width, height, 2130706432);
        TextRenderer.drawTextBox(GameState.graphics, text, 15597476, GameScreen.screenWidth - (width - 2 - FontUtil.getMargin()) + 4 >> 1, y + 6, width - FontUtil.getMargin(), height - 8, false);
        // A press while the text is still appearing completes it; once the text is ready, presses
        // scroll it down or up.
        if (GameScreen.isKeyPressed(51488)) {
            if (TextRenderer.isTextReady()) {
                TextRenderer.scrollDown();
            } else {
                TextRenderer.completeText();
            }
        } else if (GameScreen.isKeyPressed(GameScreen.UP)) {
            if (TextRenderer.isTextReady()) {
                TextRenderer.scrollUp();
            } else {
                TextRenderer.completeText();
            }
        }
    }
}
