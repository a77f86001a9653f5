/*
 * Draws choice dialogs and drives short screen effects (a full-screen clip reset, a colour change,
 * inset border rings and a horizontal shake) one frame at a time. Each dialog method is meant to
 * be called once per frame. It draws its panel into GameState.graphics, reads keys through
 * GameScreen, and returns 0 until a choice is made, then the 1-based index of the chosen button.
 * All three dialogs share the one selected field, which is reset to 0 whenever a choice is
 * returned. Each effect timer counts down one step per update call, and its update method returns
 * true while the effect still runs; shake state is static and applied as a Graphics translation.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.FontUtil;
import unnamed.KeyUtil;
import unnamed.SpriteDrawer;
import unnamed.TextRenderer;

public final class DialogUi {
    /**
     * Button cursor shared by all three dialogs, 0 being the leftmost button. A dialog left
     * without a choice keeps the value, so the next dialog opens on that button; in
     * showSmallDialog a leftover 2 highlights nothing and a press of 49184 then returns 0.
     */
    private int selected = 0;
    /**
     * Frames left of the clip reset: triggerClip sets 3 and updateClip counts down to 0.
     */
    private byte clipTimer = 0;
    /**
     * Number of rings the next drawPulseRings call draws, which is also the frames left, starting
     * at 6.
     */
    private int pulseTimer = 0;
    /**
     * Frames left of the colour effect, counted down from 3 by updateBlink.
     */
    private byte blinkTimer = 0;

    /**
     * Frames left before a non-decay shake stops; static, so one shake is shared by every caller.
     */
    private static int shakeFrames = 0;
    /**
     * Current horizontal displacement in pixels; its sign flips each frame, and a value of 0
     * together with shakeFrames being 0 marks the shake as idle.
     */
    private static int shakeOffset = 0;
    /**
     * When true, applyShakeOffset neither counts shakeFrames down nor clears the offset, so the
     * shake lasts until applyShake is forced with new values.
     */
    private static boolean shakeDecay = false;
    private static int shakeCurrent;

    /**
     * Two-button dialog with a title bar. It returns 1 for key mask 49184 on the left button, and
     * 2 for that mask on the right button or for mask 65536 anywhere; otherwise it returns 0. LEFT
     * and RIGHT set the cursor directly instead of stepping it.
     */
    public final int showConfirmDialog(String title, String leftLabel, String rightLabel) {
        // Shift binds looser than minus, so this is (screenHeight - 62) / 2, centring the 62-pixel
        // panel; a 320-pixel screen gives top 129.
        int top = GameScreen.screenHeight - 62 >> 1;
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 176 >> 1, top, 176, 62, 1778207, 14416364);
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 170 >> 1, top + 3, 170, 56, 14416364, 10542272);
        SpriteDrawer.drawBorderedRect(GameState.graphics, -1, top + 5, 166, 24, 10542272, 7581604);
        TextRenderer.drawText(GameState.graphics, title, 16776967, GameScreen.screenWidth - (174 - FontUtil.getMargin()) + 4 >> 1, top + 5 + (24 - FontUtil.getHeight() >> 1), 176 - FontUtil.getMargin(), FontUtil.getHeight());

        if (this.selected == 0) {
            // Buttons sit 30 pixels below top (62 - 32); the left one is 8 pixels in and the right
            // one 176 - 61 = 115 in, so the 54-pixel buttons keep 8 and 7 pixels from the panel
            // sides.
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 8, top + 62 - 32, 54, 25, 4600143, 4826003);
        } else if (this.selected == 1) {
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 176 - 61, top + 62 - 32, 54, 25, 4600143, 4826003);
        }

        // Each label is centred in its 54x25 button: a 30-pixel-wide label starts (54 - 30) / 2 =
        // 12 pixels in.
        TextRenderer.drawOutlinedText(GameState.graphics, leftLabel, (GameScreen.screenWidth - 176 >> 1) + 8 + (54 - FontUtil.stringWidth(leftLabel) >> 1), top + 62 - 32 + (25 - FontUtil.getHeight() >> 1), 16776967, 4600143, 20);
        TextRenderer.drawOutlinedText(GameState.graphics, rightLabel, (GameScreen.screenWidth - 176 >> 1) + 176 - 61 + (54 - FontUtil.stringWidth(rightLabel) >> 1), top + 62 - 32 + (25 - FontUtil.getHeight() >> 1), 16776967, 4600143, 20);

        if (!TextRenderer.isPending() && TextRenderer.isActive() && KeyUtil.wasKeyPressed(10) && !TextRenderer.isLocked()) {
            TextRenderer.setPending(false);
        }

        // Checked before the arrow keys, so a press in the same frame uses the cursor as it was
        // drawn; resetting selected makes the next dialog start on the left button.
        if (GameScreen.isKeyPressed(49184)) {
            TextRenderer.setPending(false);
            if (this.selected == 0) {
                this.selected = 0;
                return 1;
            }
            this.selected = 0;
            return 2;
        }
        // This mask gives 2 whatever the cursor is on.
        if (GameScreen.isKeyPressed(65536)) {
            TextRenderer.setPending(false);
            this.selected = 0;
            return 2;
        }
        if (GameScreen.isKeyPressed(GameScreen.LEFT)) {
            this.selected = 0;
        } else if (GameScreen.isKeyPressed(GameScreen.RIGHT)) {
            this.selected = 1;
        }
        return 0;
    }

    /**
     * Untitled two-button dialog: key mask 49184 returns 1 or 2 by cursor, else 0. The arrows step
     * the cursor and clamp it to 0..1, and no second key picks 2 directly.
     */
    public final int showSmallDialog(String leftLabel, String rightLabel) {
        // (screenHeight - 42) / 2 centres the 42-pixel panel.
        int top = GameScreen.screenHeight - 42 >> 1;
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 164 >> 1, top, 164, 42, 1778207, 14416364);
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 158 >> 1, top + 3, 158, 36, 14416364, 7581604);

        if (this.selected == 0) {
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 164 >> 1) + 8, top + 42 - 32, 46, 25, 0, 12630930);
        } else if (this.selected == 1) {
            // The right button starts 100 pixels in, leaving a 46-pixel gap after the left button,
            // which ends at 54.
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 164 >> 1) + 100, top + 42 - 32, 46, 25, 0, 12630930);
        }

        TextRenderer.drawOutlinedText(GameState.graphics, leftLabel, (GameScreen.screenWidth - 164 >> 1) + 8 + (46 - FontUtil.stringWidth(leftLabel) >> 1), top + 42 - 32 + (25 - FontUtil.getHeight() >> 1), 15259487, 4600143, 20);
        TextRenderer.drawOutlinedText(GameState.graphics, rightLabel, (GameScreen.screenWidth - 164 >> 1) + 100 + (46 - FontUtil.stringWidth(rightLabel) >> 1), top + 42 - 32 + (25 - FontUtil.getHeight() >> 1), 15259487, 4600143, 20);

        if (GameScreen.isKeyPressed(49184)) {
            TextRenderer.setPending(false);
            if (this.selected == 0) {
                this.selected = 0;
                return 1;
            }
            if (this.selected == 1) {
                this.selected = 0;
                return 2;
            }
        } else if (GameScreen.isKeyPressed(GameScreen.LEFT)) {
            if (this.selected > 0) {
                this.selected--;
            }
        } else if (GameScreen.isKeyPressed(GameScreen.RIGHT) && this.selected < 1) {
            this.selected++;
        }
        return 0;
    }

    /**
     * Same frame as showConfirmDialog with three buttons; key mask 49184 returns selected + 1, and
     * any cursor past 1 gives 3. lastEnabled is the highest index RIGHT may reach, and labels
     * above it get the disabled outline colour. With lastEnabled 1, label3 is greyed and the
     * cursor stops at 1; a negative value greys all three and holds the cursor at 0, yet a press
     * still returns 1.
     */
    public final int showThreeButtonDialog(String title, String label1, String label2, String label3, int lastEnabled) {
        int top = GameScreen.screenHeight - 62 >> 1;
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 176 >> 1, top, 176, 62, 1778207, 14416364);
        SpriteDrawer.drawBorderedRect(GameState.graphics, GameScreen.screenWidth - 170 >> 1, top + 3, 170, 56, 14416364, 10542272);
        SpriteDrawer.drawBorderedRect(GameState.graphics, -1, top + 5, 166, 24, 10542272, 7581604);
        TextRenderer.drawText(GameState.graphics, title, 16776967, GameScreen.screenWidth - (174 - FontUtil.getMargin()) + 4 >> 1, top + 5 + (24 - FontUtil.getHeight() >> 1), 176 - FontUtil.getMargin(), FontUtil.getHeight());

        if (this.selected == 0) {
            // Buttons are 46 pixels wide at offsets 8, 54 and 100, so they sit edge to edge.
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 8, top + 62 - 32, 46, 25, 0, 12630930);
        } else if (this.selected == 1) {
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 54, top + 62 - 32, 46, 25, 0, 12630930);
        } else if (this.selected == 2) {
            SpriteDrawer.drawBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 100, top + 62 - 32, 46, 25, 0, 12630930);
        }

        int disabledColor = 15263976;
        // Only the outline colour depends on lastEnabled; the fill colour is the same for every
        // label.
        TextRenderer.drawOutlinedText(GameState.graphics, label1, (GameScreen.screenWidth - 176 >> 1) + 8 + (46 - FontUtil.stringWidth(label1) >> 1), top + 62 - 32 + (25 - FontUtil.getHeight() >> 1), 15259487, lastEnabled < 0 ? disabledColor : 4600143, 20);
        TextRenderer.drawOutlinedText(GameState.graphics, label2, (GameScreen.screenWidth - 176 >> 1) + 54 + (46 - FontUtil.stringWidth(label2) >> 1), top + 62 - 32 + (25 - FontUtil.getHeight() >> 1), 15259487, lastEnabled < 1 ? disabledColor : 4600143, 20);
        TextRenderer.drawOutlinedText(GameState.graphics, label3, (GameScreen.screenWidth - 176 >> 1) + 100 + (46 - FontUtil.stringWidth(label3) >> 1), top + 62 - 32 + (25 - FontUtil.getHeight() >> 1), 15259487, lastEnabled < 2 ? disabledColor : 4600143, 20);

        if (GameScreen.isKeyPressed(49184)) {
            TextRenderer.setPending(false);
            if (this.selected == 0) {
                this.selected = 0;
                return 1;
            }
            if (this.selected == 1) {
                this.selected = 0;
                return 2;
            }
            this.selected = 0;
            return 3;
        }
        if (GameScreen.isKeyPressed(GameScreen.LEFT)) {
            if (this.selected > 0) {
                this.selected--;
            }
        } else if (GameScreen.isKeyPressed(GameScreen.RIGHT) && this.selected < 2 && this.selected < lastEnabled) {
            this.selected++;
        }
        return 0;
    }

    /**
     * While the timer runs, resets the clip to the whole screen and returns true; at 0 it returns
     * false and leaves the clip alone.
     */
    final boolean updateClip() {
        if (this.clipTimer <= 0) {
            return false;
        }
        GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        this.clipTimer--;
        return true;
    }

    /**
     * A call made while the effect is running is ignored rather than restarting it.
     */
    final void triggerClip() {
        if (this.clipTimer == 0) {
            this.clipTimer = 3;
        }
    }

    /**
     * Picks a draw colour from blinkTimer % 3 before counting down. From 3, the calls set 0, leave
     * the colour as it is, then set 16777215, so the effect lasts three calls that return true.
     */
    final boolean updateBlink() {
        if (this.blinkTimer == 0) {
            return false;
        }
        if (this.blinkTimer % 3 == 0) {
            SpriteDrawer.setDrawColor(GameState.graphics, 0);
        } else if (this.blinkTimer % 3 == 1) {
            SpriteDrawer.setDrawColor(GameState.graphics, 16777215);
        }
        this.blinkTimer--;
        if (this.blinkTimer < 0) {
            this.blinkTimer = 0;
        }
        return true;
    }

    /**
     * Starts only when idle, like triggerClip.
     */
    final void startBlink() {
        if (this.blinkTimer <= 0) {
            this.blinkTimer = 3;
        }
    }

    /**
     * Unlike the other triggers, this restarts the count even while rings are showing.
     */
    final void startPulseRings() {
        this.pulseTimer = 6;
    }

    /**
     * Draws pulseTimer nested rectangles, ring i inset i pixels from every screen edge, then
     * counts down. After startPulseRings, six calls draw 6, 5, 4, 3, 2 and 1 rings, so the band
     * thins from 6 pixels to 1 before the method returns false.
     */
    final boolean drawPulseRings() {
        if (this.pulseTimer <= 0) {
            return false;
        }
        // one red frame per remaining tick, each inset by one more pixel
        for (int i = 0; i < this.pulseTimer; i++) {
            // The clip is one pixel larger than the rectangle because drawRect covers width + 1 by
            // height + 1 pixels; on a 240x320 screen, ring 2 is clipped to 237x317 at (2, 2).
            FontUtil.setClip(GameState.graphics, i + 0, i + 0, (GameScreen.screenWidth - (i << 1)) + 1, (GameScreen.screenHeight - (i << 1)) + 1);
            FontUtil.setColor(GameState.graphics, 16711680);
            FontUtil.drawRect(GameState.graphics, i + 0, i + 0, GameScreen.screenWidth - (i << 1), GameScreen.screenHeight - (i << 1));
        }
        this.pulseTimer--;
        if (this.pulseTimer <= 0) {
            this.pulseTimer = 0;
        }
        return true;
    }

    /**
     * Forced start: replaces any running shake and always uses non-decay mode.
     */
    static void setShake(int frames, int offset) {
        applyShake(frames, offset, false, true);
    }

    /**
     * Takes effect only when no shake is running.
     */
    static void setShakeWithFlag(int frames, int offset, boolean decay) {
        applyShake(frames, offset, decay, false);
    }

    /**
     * With force false, the new values are dropped unless both shakeFrames and shakeOffset are 0,
     * so a running shake is never interrupted.
     */
    public static void applyShake(int frames, int offset, boolean decay, boolean force) {
        if (force) {
            shakeFrames = frames;
            shakeOffset = offset;
            shakeDecay = decay;
            return;
        }
        if (shakeFrames == 0 && shakeOffset == 0) {
            shakeFrames = frames;
            shakeOffset = offset;
            shakeDecay = decay;
        }
    }

    /**
     * Called each frame; Graphics.translate is relative to the current origin, so each call adds
     * to whatever translation graphics already has. For setShake(2, 4), three calls translate by
     * -4, 4 and 0, after which the shake is idle.
     */
    public static void applyShakeOffset(Graphics graphics) {
        // the offset flips sign every frame to shake the screen horizontally
        shakeOffset = -shakeOffset;
        if (!shakeDecay) {
            if (shakeFrames > 0) {
                shakeFrames--;
            } else {
                // Frames have run out, so the displacement is cleared after the flip and the last
                // call of a shake translates by 0.
                shakeOffset = 0;
                shakeFrames = 0;
                shakeCurrent = 0;
            }
        }
        shakeCurrent = shakeOffset;
        graphics.translate(shakeCurrent, 0);
    }
}
