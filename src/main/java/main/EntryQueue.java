/*
 * Keeps up to five number pop-ups in a fixed ring of slots and animates them one frame per
 * drawEntries call. addEntry fills the next slot in turn, overwriting it even if it is still
 * active, and starts it in mode 3. drawEntries draws every active slot, advances its counters and
 * clears it when its animation ends. Positions are converted to screen space when an entry is
 * added, so a pop-up keeps its screen position if the camera later moves.
 */
package main;

import unnamed.Drawing;
import unnamed.TextRenderer;

public final class EntryQueue {
    /**
     * Columns: 0 x, 1 y, 2 step count, 3 value, 4 critical flag (1 or 0), 5 mode (0 idle, else the
     * animation drawEntries runs), 6 frame count in mode 1 or x speed in mode 2, 7 y speed in mode
     * 2; columns 8 and 9 are only zeroed.
     */
    private int[][] entries = new int[5][10];
    /**
     * Next slot to write; it wraps to 0 on the sixth add, so the sixth entry replaces the first.
     */
    private int entryIndex = 0;

    EntryQueue() {
        clearEntries();
    }

    /**
     * x and y are world coordinates: the camera offset is subtracted once here and y is raised 6
     * pixels, so x 150 with cameraLeft 100 stores 50. The slot always starts in mode 3 at step 1,
     * so that animation's step 0 is skipped.
     */
    public final void addEntry(int x, int y, int value, boolean critical) {
        // Checked before writing rather than after incrementing, so entryIndex can be 5 between
        // calls.
        if (this.entryIndex >= this.entries.length) {
            this.entryIndex = 0;
        }
        this.entries[this.entryIndex][0] = x - GameState.cameraLeft;
        this.entries[this.entryIndex][1] = y - GameState.cameraTop - 6;
        this.entries[this.entryIndex][2] = 1;
        this.entries[this.entryIndex][3] = value;
        this.entries[this.entryIndex][4] = critical ? 1 : 0;
        this.entries[this.entryIndex][5] = 3;
        this.entries[this.entryIndex][6] = 0;
        this.entries[this.entryIndex][7] = 0;
        this.entries[this.entryIndex][8] = 0;
        this.entries[this.entryIndex][9] = 0;
        this.entryIndex++;
    }

    /**
     * Marks every slot idle without clearing its other columns, which addEntry rewrites anyway.
     */
    final void clearEntries() {
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i][5] = 0;
            this.entryIndex = 0;
        }
    }

    /**
     * A slot whose animation ends breaks out of the switch to the shared reset at the bottom; a
     * slot still running uses continue to skip it.
     */
    final void drawEntries() {
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i][5]) {
                case 1:
                    // Rise per pair of frames: column 6 runs 0..9, so idx runs 0..4 and matches
                    // the five entries; at column 6 = 7 the text is drawn 21 + 14 pixels above y.
                    int[] offsets = {0, 8, 12, 14, 16};
                    int idx = this.entries[i][6] / 2;
                    if (this.entries[i][4] == 1) {
                        // Only the critical style widens the clip to the whole screen before
                        // drawing.
                        GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        TextRenderer.drawBorderedText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - offsets[idx], 0, 1, 0);
                        TextRenderer.drawGradientText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - offsets[idx], 16765184, 16716288, 3, 0);
                    } else if (this.entries[i][4] == 0) {
                        TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - offsets[idx], 16650240, 0, 0);
                    }
                    this.entries[i][6]++;
                    // Ten frames in this mode, then the slot is reset.
                    if (this.entries[i][6] < 10) {
                        continue;
                    }
                    break;
                case 2:
                    if (this.entries[i][4] == 1) {
                        TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1], 16765184, 0, 0);
                    } else if (this.entries[i][4] == 0) {
                        TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1], 16650240, 0, 0);
                    }
                    // Moves by column 6 across and column 7 down, then adds 3 to the vertical
                    // step. From 0 the step goes 0, 3, ..., 18, so the text moves 63 pixels in
                    // seven frames and the slot ends when the step reaches 21.
                    this.entries[i][0] += this.entries[i][6];
                    this.entries[i][1] += this.entries[i][7];
                    this.entries[i][7] += 3;
                    if (this.entries[i][7] >= 20) {
                        // This mode clears the slot itself and continues, bypassing the shared
                        // reset.
                        this.entries[i][0] = 0;
                        this.entries[i][2] = 0;
                        this.entries[i][5] = 0;
                        this.entries[i][6] = 0;
                        this.entries[i][7] = 0;
                    }
                    continue;
                case 3:
                    // Step runs 1..7 after addEntry; both offset tables have eight entries, so
                    // index 7 is the last one read.
                    int step = this.entries[i][2];
                    if (this.entries[i][4] == 0) {
                        // Extra rise per step: step 4 draws at y - 21 - 22 = y - 43.
                        int[] plainOffsets = {0, 0, 21, 21, 22, 21, 21, 21};
                        switch (step) {
                            default:
                                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                Drawing.drawThickOutlineText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - plainOffsets[step], 0, 1, 17);
                                Drawing.drawTextBanner(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - plainOffsets[step], 16776192, 16711680, 3, 17);
                                break;
                            // Steps 0 and 2 draw only plain text, 11 pixels up, giving a one-frame
                            // change of style between the outlined frames.
                            case 0:
                            case 2:
                                TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 11 - plainOffsets[step], 16777215, 16777215, 17);
                                break;
                        }
                    } else if (this.entries[i][4] == 1) {
                        // Critical entries rise 1 pixel further at step 4 (23) and sit 1 pixel
                        // lower than non-critical ones from step 5 (20 against 21).
                        int[] critOffsets = {0, 0, 21, 21, 23, 20, 20, 20};
                        switch (step) {
                            case 0:
                                TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 11 - critOffsets[step], 16777215, 16777215, 17);
                                break;
                            case 1:
                                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                Drawing.drawThickOutlineText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - critOffsets[step], 0, 3, 17);
                                Drawing.drawTextBanner(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - critOffsets[step], 16776192, 16711680, 3, 17);
                                break;
                            case 2:
                                TextRenderer.drawPlainText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 11 - critOffsets[step], 16777215, 16777215, 17);
                                break;
                            // Steps 3 to 7 add a 20x2 bar 5 pixels below the outlined text's
                            // anchor and draw the styled text 10 pixels lower than the outline.
                            default:
                                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                Drawing.drawAlignedRect(GameState.graphics, this.entries[i][0], this.entries[i][1] - 21 - critOffsets[step] + 5, 20, 2, 0, 17);
                                Drawing.drawThickOutlineText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 21 - critOffsets[step], 0, 3, 17);
                                Drawing.drawStyledText(GameState.graphics, new StringBuffer().append(this.entries[i][3]).toString(), this.entries[i][0], this.entries[i][1] - 11 - critOffsets[step], 16776192, 16711680, 2, 1, 0);
                                break;
                        }
                    }
                    this.entries[i][2]++;
                    // Seven frames from step 1; reaching 8 falls through to the reset.
                    if (this.entries[i][2] < 8) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            // Shared end of an animation: step and mode return to 0, leaving the slot idle for
            // drawEntries and free for addEntry.
            this.entries[i][2] = 0;
            this.entries[i][5] = 0;
        }
    }
}
