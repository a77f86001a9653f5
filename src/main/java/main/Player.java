/*
 * Runs the player character once per game tick: update() checks whether the actor may act, runs
 * any scripted command from GameState.levelData, regenerates HP on a timer, and then steps a state
 * machine keyed on type 0 (field actions, attacks and skills) or type 66 (map walking only).
 * move() applies velocity and height in fixed point, split into sub-steps with wall probes, and
 * update() calls it before reading input. handleSkillInput() turns skill keys and double taps into
 * new states after checking skill state and mana through InputState. The states share firePressed,
 * Config.attackLanded and the static skillModeTicks and running, so a press seen in one state
 * decides the next one.
 */
package main;

import unnamed.InputState;

/**
 * Works only through state inherited from Actor (flags, posX, state, moveX and the rest); flags[0]
 * holds facing, true for left, as setFacing writes it.
 */
public final class Player extends Actor {

    /**
     * Static, so every Player sees the same value; update() sets it false only when the state-9
     * animation ends while GameState.gameOver is set.
     */
    static boolean running = true;
    /**
     * Static tick counter for the skill-mode states 27 and 29 to 32; it goes up once per tick in
     * those states and is reset to 0 once it passes 50, so the mode lasts 51 ticks when it starts
     * from 0.
     */
    private static int skillModeTicks = 0;
    /**
     * Time of the last HP regeneration; starting at 0 makes the first eligible tick regenerate at
     * once, since the current time minus 0 is far above 3500.
     */
    private long lastCheckMillis = 0L;
    /**
     * Guards the copy spawned in state 24; update() clears it after the state switch whenever
     * state is not 24.
     */
    private boolean copySpawned = false;
    /** Co dung mana khi dung ky nang. */
    public boolean useMana = true;
    /** Da bam danh tiep trong luc dang danh. */
    boolean firePressed;

    /**
     * The times of the two latest isDoubleTap calls; each call moves the current value into
     * previous before reading the clock.
     */
    private long previousTapMillis = 0L;
    private long currentTapMillis = 0L;
    /**
     * The key code and key bit of the last tap that did not match; both start from the global last
     * key when the Player is built.
     */
    private int lastTapKeyCode = GameState.lastKeyCode;
    private int lastTapKeyBit = GameState.lastKeyBit;

    /**
     * Returns false when the player is disabled (flags[3] off), has no animation frame, is frozen
     * by the screen, while the game is loading, or while a screen or assets are busy; otherwise it
     * returns true after doing this tick's work.
     */
    final boolean update() {
        if (!flags[3]) return false;
        if (animFrame == -1) return false;
        if (GameScreen.playerFrozen) return false;
        if (GameState.isLoaded) return false;

        // Counts down by one per tick and stops at 0.
        if (actionCooldown > 0) actionCooldown--;

        // Script-driven tick. If linkedFlag is false, velocity gets its acceleration here and the
        // method returns before any input is read. If it is true, the script step still runs and
        // then normal handling goes on.
        if (isUpdating()) {
            if (!linkedFlag) {
                moveX += accelX;
                moveY += accelY;
            }
            // Column 0 of the script row picks the command: 6 waits for the animation, 7 walks
            // until reaching column X, 8 walks until reaching row Y, and 33 fires bullets. When a
            // command ends, the code writes 99 into column 7 and drops the row by setting
            // scriptIndex to -1.
            if (scriptIndex < 0) {
                if (!linkedFlag) return true;
            } else if (GameState.levelData[scriptIndex][0] == 6) {
                move(false);
                if (isAnimFinished()) {
                    GameState.levelData[scriptIndex][7] = 99;
                    scriptIndex = -1;
                }
            } else if (GameState.levelData[scriptIndex][0] == 7) {
                move(false);
                // Shifting the target left by 8 puts it on posX's fixed-point scale, and the
                // tolerance of plus or minus |moveX| keeps one step from jumping past it. Example:
                // walkTargetX 10 gives 2560; with moveX 300 any posX from 2260 to 2860 counts as
                // arrived.
                if (posX >= (walkTargetX << 8) - Math.abs(moveX)
                        && posX <= (walkTargetX << 8) + Math.abs(moveX)) {
                    // Subtracting 4 maps states 4 to 7 onto 0 to 3 when the walk ends, so state 5
                    // becomes 1.
                    if (state >= 4 && state <= 7) setState(state - 4, true);
                    GameState.levelData[scriptIndex][7] = 99;
                    scriptIndex = -1;
                }
            } else if (GameState.levelData[scriptIndex][0] == 8) {
                move(false);
                if (getPosY() >= (walkTargetY << 8) - Math.abs(moveY)
                        && getPosY() <= (walkTargetY << 8) + Math.abs(moveY)) {
                    // Uses the same arrival window as the X walk, on getPosY() and moveY.
                    if (state >= 4 && state <= 7) setState(state - 4, true);
                    GameState.levelData[scriptIndex][7] = 99;
                    scriptIndex = -1;
                }
            } else if (GameState.levelData[scriptIndex][0] == 33 && isAnimFinished()) {
                short bulletSpeed;
                // Speed comes from column 1. A multiple of 10 gives column1 / 10 alone. Any other
                // value adds Bullets.baseSpeed and Bullets.speedBonus to the integer quotient.
                // Example: 40 gives 4, and 43 gives 4 + baseSpeed + speedBonus.
                if (GameState.levelData[scriptIndex][1] % 10 == 0) {
                    bulletSpeed = (short)(GameState.levelData[scriptIndex][1] / 10);
                } else {
                    bulletSpeed = (short)(
                            GameState.levelData[scriptIndex][1] / 10
                            + Bullets.baseSpeed + Bullets.speedBonus);
                }
                // Column 3 selects the pattern row and the shared Bullets.patternIndex selects the
                // entry in it. Column 4 and the script row index are passed along.
                Bullets.fire(bulletSpeed,
                        Bullets.getPatterns()[GameState.levelData[scriptIndex][3]][Bullets.patternIndex],
                        true,
                        GameState.levelData[scriptIndex][4], scriptIndex);
                // Bullets.patternIndex is static, so it carries between ticks. When it reaches the
                // row length it wraps to 0 and the command ends.
                if (++Bullets.patternIndex >= Bullets.getPatterns()[GameState.levelData[scriptIndex][3]].length) {
                    Bullets.patternIndex = 0;
                    GameState.levelData[scriptIndex][7] = 99;
                    scriptIndex = -1;
                }
            }
            if (!linkedFlag) return true;
        }

        updateTimers();
        InputState.update();
        // Every 3.5 seconds HP grows by 1% of max HP on difficulty 0, or 2% on difficulty 1 or 2,
        // using integer division. Example: max HP 250 gives +2 or +5. On difficulty 0 a max HP
        // under 100 adds nothing, and other difficulty values add nothing.
        if (System.currentTimeMillis() - lastCheckMillis > 3500) {
            lastCheckMillis = System.currentTimeMillis();
            switch (GameScreen.difficulty) {
                case 0:
                    InputState.setHp(0, InputState.getHp(0) + InputState.getMaxHp(0) / 100);
                    break;
                case 1:
                case 2:
                    InputState.setHp(0, InputState.getHp(0) + (InputState.getMaxHp(0) << 1) / 100);
                    break;
            }
        }

        // While effects are running for this actor, or it is hit-flashing, the tick ends here with
        // inputBlocked cleared, and neither movement nor input is processed.
        if (Effects.isBusy(actorId) || hitFlashing) {
            GameScreen.inputBlocked = false;
            return true;
        }
        // With force false this moves only if there is velocity; the busy checks below return
        // false after this movement has already happened.
        move(false);
        GameScreen.setNumberDisplay(-1, -1);

        if (unnamed.Screen.isLoadingScreen()) return false;
        if (unnamed.Screen.isBusy()) return false;
        if (unnamed.Assets.isLoading()) return false;

        // Inner cases use break typeSwitch to leave the outer switch at once, which skips the
        // copySpawned reset after the state switch and goes straight to the HP check.
        typeSwitch:
        switch (type) {
            case 0:
                // Height above ground is negative (move() clamps it to at most 0). Any airborne
                // state other than 34, 35 or 38 is turned into the falling state 38, with a
                // positive fallSpeed that brings height back toward 0.
                if (state != 38 && state != 34 && state != 35 && getHeightOffset() < 0) {
                    setType(0, 38);
                    fallSpeed = 25;
                    fallAccel = 5;
                }

                int walkState;
                switch (state) {
                    // Idle states. After 5000 ms in idle, the code calls hasElapsedMs(0), as
                    // returnToIdle does, and enters state 10, so the idle variant restarts on a
                    // fixed cycle.
                    case 0:
                    case 10:
                        if (hasElapsedMs(5000)) {
                            hasElapsedMs(0);
                            setType(0, 10);
                            break;
                        }
                        // Priority in idle: skill keys first, then fire starts attack state 15,
                        // then movement. A direction counts when it is pressed or still held (a
                        // false NotHeld flag).
                        if (!handleSkillInput()) {
                            boolean handled = false;
                            if (GameScreen.isFirePressed(true)) {
                                setType(0, 15);
                                firePressed = false;
                                handled = true;
                            }
                            if (!handled) {
                                // Each startWalk call replaces the previous one, and the state
                                // checks see the state it just set. Holding only left gives state
                                // 1, so the right test (state != 1) then fails unless right itself
                                // is pressed; when several keys are pressed, the last matching
                                // call wins.
                                if (GameScreen.isDownPressed(false)
                                        || (!Moves.downNotHeld && state != 2)) {
                                    startWalk(0);
                                }
                                if (GameScreen.isUpPressed(false)
                                        || (!Moves.upNotHeld && state != 3)) {
                                    startWalk(1);
                                }
                                if (GameScreen.isLeftPressed(false)
                                        || (!Moves.leftNotHeld && state != 1)) {
                                    startWalk(2);
                                }
                                if (GameScreen.isRightPressed(false)
                                        || (!Moves.rightNotHeld && state != 1)) {
                                    startWalk(3);
                                }
                            }
                        }
                        break;

                    // Walking states: 1 is horizontal, 2 down, 3 up, 4 diagonal down and 5
                    // diagonal up, judged by the transitions below. walkState saves the state
                    // before handleSkillInput can change it.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        walkState = state;
                        if (!handleSkillInput()) {
                            boolean handled = false;
                            if (GameScreen.isFirePressed(true)) {
                                // Fire while walking uses skill 6. If the skill is usable and mana
                                // suffices, it spends and goes to state 14. If mana is short or
                                // the skill is cooling down, it falls back to the plain attack 15.
                                // If the skill is locked, messages appear and the state does not
                                // change. Without useMana it goes straight to 14 with no checks.
                                if (useMana) {
                                    // skill state: 1 = usable, 2 = cooling down, else locked
                                    switch (InputState.getSkillState(6)) {
                                        case 1:
                                            if (!InputState.hasEnough(0, InputState.getCost(6))) {
                                                GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                                                setType(0, 15);
                                            } else {
                                                InputState.spend(6);
                                                setType(0, 14);
                                            }
                                            break;
                                        case 2:
                                            GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                                            setType(0, 15);
                                            break;
                                        default:
                                            GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                                            GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng",
                                                    0, 10);
                                            break;
                                    }
                                } else {
                                    setType(0, 14);
                                }
                                handled = true;
                            }
                            if (!handled) {
                                switch (walkState) {
                                    // Horizontal walk: pressing down or up turns it diagonal (4 or
                                    // 5). Releasing the key for the current facing, both the fresh
                                    // press and the held flag, stops the walk.
                                    case 1:
                                        if (GameScreen.isDownPressed(false)) {
                                            setType(0, 4);
                                        } else if (GameScreen.isUpPressed(false)) {
                                            setType(0, 5);
                                        } else if (flags[0] && !GameScreen.isLeftPressed(false)
                                                && Moves.leftNotHeld) {
                                            returnToIdle();
                                        } else if (!flags[0] && !GameScreen.isRightPressed(false)
                                                && Moves.rightNotHeld) {
                                            returnToIdle();
                                        }
                                        break;
                                    // Vertical walks turn diagonal when a horizontal key is
                                    // pressed, taking that key's facing; releasing the vertical
                                    // key stops the walk.
                                    case 2:
                                        if (GameScreen.isLeftPressed(false)) {
                                            turnAround(true);
                                            setType(0, 4);
                                        } else if (GameScreen.isRightPressed(false)) {
                                            turnAround(false);
                                            setType(0, 4);
                                        } else if (!GameScreen.isDownPressed(false) && Moves.downNotHeld) {
                                            returnToIdle();
                                        }
                                        break;
                                    case 3:
                                        if (GameScreen.isLeftPressed(false)) {
                                            turnAround(true);
                                            setType(0, 5);
                                        } else if (GameScreen.isRightPressed(false)) {
                                            turnAround(false);
                                            setType(0, 5);
                                        } else if (!GameScreen.isUpPressed(false) && Moves.upNotHeld) {
                                            returnToIdle();
                                        }
                                        break;
                                    // Diagonal down. If the facing key is released while down is
                                    // still held, it becomes a straight down walk (2). If both are
                                    // released, it goes idle. If down is released but the
                                    // horizontal key is still held, it goes back to the horizontal
                                    // walk (1).
                                    case 4:
                                        if (flags[0] && !GameScreen.isLeftPressed(false)
                                                && Moves.leftNotHeld) {
                                            if (!Moves.downNotHeld) {
                                                setType(0, 2);
                                                break;
                                            }
                                            returnToIdle();
                                            break;
                                        }
                                        if (Moves.downNotHeld) {
                                            if (flags[0] && !GameScreen.isLeftPressed(false)
                                                    && Moves.leftNotHeld) {
                                                returnToIdle();
                                            } else {
                                                setType(0, 1);
                                            }
                                        }
                                        if (!flags[0] && !GameScreen.isRightPressed(false)
                                                && Moves.rightNotHeld) {
                                            if (!Moves.downNotHeld) {
                                                setType(0, 2);
                                                break;
                                            }
                                            returnToIdle();
                                            break;
                                        }
                                        if (Moves.downNotHeld) {
                                            if (!flags[0] && !GameScreen.isRightPressed(false)
                                                    && Moves.rightNotHeld) {
                                                returnToIdle();
                                                break;
                                            }
                                            setType(0, 1);
                                        }
                                        break;
                                    // Mirrors state 4 with the up key, state 3 and the up-held
                                    // flag.
                                    case 5:
                                        if (flags[0] && !GameScreen.isLeftPressed(false)
                                                && Moves.leftNotHeld) {
                                            if (!Moves.upNotHeld) {
                                                setType(0, 3);
                                                break;
                                            }
                                            returnToIdle();
                                            break;
                                        }
                                        if (Moves.upNotHeld) {
                                            if (flags[0] && !GameScreen.isLeftPressed(false)
                                                    && Moves.leftNotHeld) {
                                                returnToIdle();
                                            } else {
                                                setType(0, 1);
                                            }
                                        }
                                        if (!flags[0] && !GameScreen.isRightPressed(false)
                                                && Moves.rightNotHeld) {
                                            if (!Moves.upNotHeld) {
                                                setType(0, 3);
                                                break;
                                            }
                                            returnToIdle();
                                            break;
                                        }
                                        if (Moves.upNotHeld) {
                                            if (!flags[0] && !GameScreen.isRightPressed(false)
                                                    && Moves.rightNotHeld) {
                                                returnToIdle();
                                                break;
                                            }
                                            setType(0, 1);
                                        }
                                        break;
                                }
                            }
                        }
                        break;

                    // On a finished animation, state 6 goes idle and state 7 moves on to state 8.
                    // Either one then switches to the zero-HP state 9 if HP has run out.
                    case 6:
                        if (!handleSkillInput()) {
                            if (isAnimFinished()) {
                                returnToIdle();
                                if (InputState.getHp(0) <= 0) setType(0, 9);
                            }
                        }
                        break;

                    case 7:
                        if (!handleSkillInput()) {
                            if (isAnimFinished()) {
                                setType(0, 8);
                                if (InputState.getHp(0) <= 0) setType(0, 9);
                            }
                        }
                        break;

                    case 8:
                        if (!handleSkillInput()) {
                            if (isAnimFinished()) {
                                returnToIdle();
                            }
                        }
                        break;

                    // Zero-HP state. When its animation ends, it stops the main loop if the game
                    // is already over, and otherwise asks the screen to start game over.
                    case 9:
                        if (isAnimFinished()) {
                            if (GameState.gameOver) {
                                running = false;
                            } else {
                                GameScreen.triggerGameOver();
                            }
                        }
                        break;

                    // State of skill 0 (the num1 key). groupId stays 0 while it plays, then state
                    // 12 starts with a screen shake, and groupId goes back to -1 when that ends.
                    case 11:
                        groupId = 0;
                        if (isAnimFinished()) {
                            setState(12, true);
                            DialogUi.setShake(4, 4);
                        }
                        break;

                    case 12:
                        if (isAnimFinished()) {
                            returnToIdle();
                            groupId = -1;
                        }
                        break;

                    // Attack of skill 6. When it ends, it shakes the screen and goes to state 20;
                    // a fire press read here is cleared in the same tick.
                    case 14:
                        if (isAnimFinished()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            }
                            if (isAnimFinished()) {
                                DialogUi.setShake(6, 6);
                                setType(0, 20);
                            }
                            firePressed = false;
                        }
                        break;

                    // Combo chain: each step runs until its animation ends, while fire presses are
                    // queued in firePressed. Pressing the key opposite the facing starts the turn
                    // state 26. The left branch leaves the outer switch at once, while the right
                    // branch goes on to the finish check below in the same tick.
                    case 15:
                        if (!handleSkillInput()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                                setState(26, true);
                                break typeSwitch;
                            } else if (GameScreen.isRightPressed(true) && flags[0]) {
                                setState(26, true);
                            }
                            // At the end, with fire released: a queued press plus a landed hit
                            // advances to 16, a queued press alone repeats 15, and nothing queued
                            // goes idle. With fire still held: if useMana is false it advances,
                            // otherwise it advances only on a landed hit. Both flags are cleared
                            // for the next step.
                            if (isAnimFinished()) {
                                if (Moves.fireNotHeld) {
                                    if (firePressed && Config.attackLanded) {
                                        setType(0, 16);
                                    } else if (firePressed) {
                                        setType(0, 15);
                                    } else {
                                        returnToIdle();
                                    }
                                } else if (!useMana) {
                                    setType(0, 16);
                                } else if (!Config.attackLanded) {
                                    setType(0, 15);
                                } else {
                                    setType(0, 16);
                                }
                                firePressed = false;
                                Config.attackLanded = false;
                            }
                        }
                        break;

                    case 16:
                        if (!handleSkillInput()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                                setState(26, true);
                                break typeSwitch;
                            } else if (GameScreen.isRightPressed(true) && flags[0]) {
                                setState(26, true);
                            }
                            // Advances to 17 if fire is held or was pressed during this step;
                            // otherwise it goes idle.
                            if (isAnimFinished()) {
                                if (!Moves.fireNotHeld || firePressed) {
                                    setType(0, 17);
                                } else if (firePressed) {
                                    setType(0, 15);
                                } else {
                                    returnToIdle();
                                }
                                firePressed = false;
                                Config.attackLanded = false;
                            }
                        }
                        break;

                    case 17:
                        if (!handleSkillInput()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                                setState(26, true);
                                break typeSwitch;
                            } else if (GameScreen.isRightPressed(true) && flags[0]) {
                                setState(26, true);
                            }
                            // The held-fire branch sets 18, but the firePressed test after it
                            // overrides that. The final state is 18 only when a press was queued
                            // during this step; otherwise it is idle.
                            if (isAnimFinished()) {
                                if (!Moves.fireNotHeld) {
                                    setType(0, 18);
                                }
                                if (!firePressed) {
                                    if (firePressed) {
                                        setType(0, 15);
                                    } else {
                                        returnToIdle();
                                    }
                                } else {
                                    setType(0, 18);
                                }
                                firePressed = false;
                                Config.attackLanded = false;
                            }
                        }
                        break;

                    case 18:
                        if (!handleSkillInput()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                                setState(26, true);
                                break typeSwitch;
                            } else if (GameScreen.isRightPressed(true) && flags[0]) {
                                setState(26, true);
                            }
                            // The same resolution as state 17: the final state is 19 only with a
                            // queued press, and idle otherwise.
                            if (isAnimFinished()) {
                                if (!Moves.fireNotHeld) {
                                    setType(0, 19);
                                }
                                if (!firePressed) {
                                    if (firePressed) {
                                        setType(0, 15);
                                    } else {
                                        returnToIdle();
                                    }
                                } else {
                                    setType(0, 19);
                                }
                                firePressed = false;
                                Config.attackLanded = false;
                            }
                        }
                        break;

                    // The combo's last hit: it shakes the screen and moves to state 20, and
                    // pressing fire here is not recorded.
                    case 19:
                        if (isAnimFinished()) {
                            DialogUi.setShake(4, 4);
                            setType(0, 20);
                        }
                        break;

                    case 20:
                        if (!handleSkillInput()) {
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                            } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                                setState(26, true);
                                break typeSwitch;
                            } else if (GameScreen.isRightPressed(true) && flags[0]) {
                                setState(26, true);
                            }
                            // After the overrides below, the result is idle only when no press was
                            // queued and fire is released; in every other case it goes back to 15,
                            // so the combo loops.
                            if (isAnimFinished()) {
                                if (!Moves.fireNotHeld) {
                                    setType(0, 15);
                                }
                                if (firePressed && Moves.fireNotHeld) {
                                    setType(0, 15);
                                } else if (!firePressed && Moves.fireNotHeld) {
                                    returnToIdle();
                                } else {
                                    setType(0, 15);
                                }
                                firePressed = false;
                                Config.attackLanded = false;
                            }
                        }
                        break;

                    // Skill 1 (num3). When its animation ends, a shot is spawned while groupId is
                    // temporarily 1, and effects are started and aimed at the returned slot;
                    // without useMana nothing spawns. It then returns to idle.
                    case 21:
                        if (isAnimFinished()) {
                            groupId = 1;
                            int spawnedSlot = 0;
                            if (useMana) {
                                spawnedSlot = spawnShot(actorId, false, 21, 3,
                                        flags[0], 30, -20);
                                Effects.begin();
                                Effects.setTarget(spawnedSlot);
                            }
                            returnToIdle();
                            groupId = -1;
                        }
                        break;

                    case 22:
                        // Skill 2 (num7). On every tick where isNearEnd(2) holds, it spawns a shot
                        // (if useMana is on) and locks engine input. It can only go idle, which
                        // unlocks input, on a tick where isNearEnd(2) is false and the animation
                        // has finished.
                        if (isNearEnd(2)) {
                            int spawnedSlot = 0;
                            if (useMana) {
                                spawnedSlot = spawnShot(actorId, true, 53, 0,
                                        flags[0], 0, -100);
                                Effects.begin();
                                Effects.setTarget(spawnedSlot);
                            }
                            unnamed.Engine.inputLocked = true;
                            break;
                        }
                        if (isAnimFinished()) {
                            returnToIdle();
                        }
                        break;

                    case 23:
                        if (isAnimFinished()) {
                            int spawnedSlot = 0;
                            if (useMana) {
                                // The copy is placed at the screen centre in world coordinates.
                                // Example: screen width 240 and cameraLeft 100 give x = 120 + 100
                                // = 220.
                                spawnedSlot = spawnCopyAt(-1, 40, 0, false,
                                        GameScreen.screenWidth / 2 + GameState.cameraLeft,
                                        GameScreen.screenHeight / 2 + GameState.cameraTop);
                                Effects.begin();
                                Effects.setTarget(spawnedSlot);
                            }
                            returnToIdle();
                        }
                        break;

                    case 24:
                        if (isAnimFinished()) {
                            // Skill 3 (num9) spawns a copy 40 units ahead in the current facing,
                            // with groupId set to 3 only for that call.
                            if (!copySpawned) {
                                groupId = 3;
                                spawnCopyAt(actorId, 22, 0, flags[0], 40, 0);
                                groupId = -1;
                                copySpawned = true;
                            }
                            copySpawned = false;
                            returnToIdle();
                        }
                        break;

                    case 25:
                        // The double-tap-down skill leads into a jump. fallSpeed -16 raises height
                        // by 16 << 8 = 4096 on the first move, and each tick it slows by 1, so it
                        // rises for 16 ticks. The path then goes 34, 35, the fall in 38, and the
                        // landing in 39.
                        if (isAnimFinished()) {
                            setType(0, 34);
                            fallSpeed = -16;
                            fallAccel = 1;
                        }
                        break;

                    case 26:
                        if (GameScreen.isFirePressed(false)) {
                            firePressed = true;
                        } else if (GameScreen.isLeftPressed(true) && !flags[0]) {
                            setState(26, true);
                            break typeSwitch;
                        } else if (GameScreen.isRightPressed(true) && flags[0]) {
                            setState(26, true);
                            break typeSwitch;
                        }
                        if (isAnimFinished()) {
                            if (!Moves.fireNotHeld) {
                                setType(0, 15);
                            }
                            if (!firePressed && !firePressed) {
                                returnToIdle();
                            } else {
                                setType(0, 15);
                            }
                            firePressed = false;
                            Config.attackLanded = false;
                        }
                        break;

                    case 27:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        // Skill mode after the pound skill. Each tick raises the shared counter
                        // and keeps groupId at 5. Down, up or a horizontal key switches to 31, 32
                        // or 27 via setStateVel, and horizontal keys also turn the player.
                        skillModeTicks++;
                        groupId = 5;
                        if (GameScreen.isFirePressed(false)) {
                            firePressed = true;
                        } else if (GameScreen.isDownPressed(false)) {
                            if (state != 31) setStateVel(31);
                        } else if (GameScreen.isUpPressed(false)) {
                            if (state != 32) setStateVel(32);
                        } else if (GameScreen.isLeftPressed(false)) {
                            if (state != 27) setStateVel(27);
                            turnAround(true);
                        } else if (GameScreen.isRightPressed(false)) {
                            if (state != 27) setStateVel(27);
                            turnAround(false);
                        }
                        // On the 51st tick the mode ends with groupId reset. The final state is
                        // idle unless a fire press was queued, in which case it is attack state
                        // 15; the held-fire call is overridden.
                        if (skillModeTicks > 50) {
                            skillModeTicks = 0;
                            groupId = -1;
                            if (!Moves.fireNotHeld) {
                                setType(0, 15);
                            }
                            if (!firePressed && !firePressed) {
                                returnToIdle();
                            } else {
                                setType(0, 15);
                            }
                            firePressed = false;
                            Config.attackLanded = false;
                        }
                        break;

                    case 28:
                        // Engine input stays locked during this animation. The skill-5 mana is
                        // spent here rather than in handleSkillInput, on each tick where
                        // sequenceIndex is 0. When it ends, input is unlocked, effects end, and
                        // skill mode starts in state 27.
                        unnamed.Engine.inputLocked = true;
                        if (sequenceIndex == 0) {
                            InputState.spend(5);
                            Effects.begin();
                            Effects.setTarget(actorId);
                        }
                        if (isAnimFinished()) {
                            unnamed.Engine.inputLocked = false;
                            Effects.end();
                            setType(0, 27);
                        }
                        break;

                    case 33:
                        // Dash from a double tap. It goes idle when done, and a fire press jumps
                        // straight to attack state 14 with no skill-6 mana check. When
                        // handleSkillInput takes the tick, the outer switch is left at once.
                        if (!handleSkillInput()) {
                            if (isAnimFinished()) {
                                returnToIdle();
                            }
                            if (GameScreen.isFirePressed(false)) {
                                firePressed = true;
                                setState(14, true);
                            }
                            break;
                        }
                        break typeSwitch;

                    case 34:
                        if (GameScreen.isFirePressed(false)) {
                            firePressed = true;
                        }
                        if (isAnimFinished()) {
                            setType(0, 35);
                        }
                        break;

                    case 35:
                        if (isAnimFinished()) {
                            setType(0, 38);
                            fallSpeed = 25;
                            fallAccel = 5;
                        }
                        break;

                    case 36:
                        // Airborne: pressing up drops into the falling state 38. Once back on the
                        // ground, it moves to state 37.
                        if (getHeightOffset() < 0) {
                            if (GameScreen.isUpPressed(true)) {
                                setState(38, true);
                                break typeSwitch;
                            }
                        } else {
                            setType(0, 37);
                        }
                        break;

                    case 37:
                        if (GameScreen.isFirePressed(false)) {
                            firePressed = true;
                        }
                        // After the nested branches, the result is attack 15 if fire is held or a
                        // press was queued, and idle otherwise.
                        if (isAnimFinished()) {
                            if (!Moves.fireNotHeld) {
                                setType(0, 15);
                            } else if (!firePressed) {
                                if (!firePressed) {
                                    returnToIdle();
                                } else {
                                    setType(0, 15);
                                }
                            } else {
                                setType(0, 15);
                            }
                        }
                        break;

                    case 38:
                        // move() clamps height at 0, so height reaching 0 means landing: it
                        // switches to state 39 and shakes the screen.
                        if (getHeightOffset() >= 0) {
                            setType(0, 39);
                            DialogUi.setShake(4, 4);
                        }
                        break;

                    case 39:
                        // Landing recovery: skill keys take priority. When the animation ends, it
                        // goes to attack 15 if fire is held or queued, and idle otherwise.
                        if (handleSkillInput()) break;
                        if (GameScreen.isFirePressed(false)) {
                            firePressed = true;
                        }
                        if (isAnimFinished()) {
                            if (!Moves.fireNotHeld || firePressed || firePressed) {
                                setType(0, 15);
                            } else {
                                returnToIdle();
                            }
                        }
                        break;
                }
                // Clears the state-24 spawn guard on every tick that ends in another state.
                if (state != 24) copySpawned = false;
                break;

            // Map mode has only idle and three walk states, with no skills or attacks. Movement
            // keys start walks through startMapWalk, using the same held-key rules and call order
            // as field idle.
            case 66:
                switch (state) {
                    case 0:
                        if (GameScreen.isDownPressed(false)
                                || (!Moves.downNotHeld && state != 2)) {
                            startMapWalk(0);
                        }
                        if (GameScreen.isUpPressed(false)
                                || (!Moves.upNotHeld && state != 3)) {
                            startMapWalk(1);
                        }
                        if (GameScreen.isLeftPressed(false)
                                || (!Moves.leftNotHeld && state != 1)) {
                            startMapWalk(2);
                        }
                        if (GameScreen.isRightPressed(false)
                                || (!Moves.rightNotHeld && state != 1)) {
                            startMapWalk(3);
                        }
                        break;
                    // Map walks stop when their key is released, both the fresh press and the held
                    // flag; for horizontal walks, the key checked is the one matching the facing.
                    case 1:
                        if (flags[0] && !GameScreen.isLeftPressed(false)
                                && Moves.leftNotHeld) {
                            returnToMapIdle();
                        } else if (!flags[0] && !GameScreen.isRightPressed(false)
                                && Moves.rightNotHeld) {
                            returnToMapIdle();
                        }
                        break;
                    case 2:
                        if (!GameScreen.isDownPressed(false) && Moves.downNotHeld) {
                            returnToMapIdle();
                        }
                        break;
                    case 3:
                        if (!GameScreen.isUpPressed(false) && Moves.upNotHeld) {
                            returnToMapIdle();
                        }
                        break;
                }
                break;
        }

        // Runs after either type's states: once HP is 0 or less, the player is forced into type 0,
        // state 9, unless already there.
        if (InputState.getHp(0) <= 0 && state != 9) {
            setType(0, 9);
        }

        GameScreen.inputBlocked = false;
        return true;
    }

    /**
     * Returns true if position was integrated this call. Velocity and height update only when
     * frameHit is false. fallSpeed is added shifted left by 8, so a fallSpeed of 25 changes height
     * by 6400, and the speed then grows by fallAccel each call.
     */
    final boolean move(boolean force) {
        if (!frameHit) {
            moveX += accelX;
            moveY += accelY;
            heightOffset += fallSpeed << 8;
            fallSpeed += fallAccel;
            // Height is clamped at 0, the ground, so landing states can test for height >= 0.
            if (heightOffset > 0) heightOffset = 0;
        }
        if (force || moveX != 0 || moveY != 0) {
            int stepX = moveX;
            int stepY = moveY;
            // Frozen actors move a third of their velocity, with integer division toward zero: 301
            // becomes 100.
            if (frozen) {
                stepX /= 3;
                stepY /= 3;
            }
            // Splits movement so that no sub-step covers much more than one tile. Example: stepX
            // 10240 with tileWidth 16 gives 640 >> 8 = 2, so 3 sub-steps of 3413.
            int subSteps = Math.max(
                    Math.abs(stepX / unnamed.SaveManager.tileWidth) >> 8,
                    Math.abs(stepY / unnamed.SaveManager.tileHeight) >> 8) + 1;
            // The remainder of the division is dropped, so 1000 over 3 sub-steps moves 999.
            int deltaX = stepX / subSteps;
            int deltaY = stepY / subSteps;
            // Invincible actors do not change position, but the wall tiles are still reset and
            // probed.
            if (isInvincible()) {
                deltaY = 0;
                deltaX = 0;
            }
            // Wall tiles are reset to -1 before stepping; after the loop, any side still at -1
            // gets a probe with the second argument true.
            leftWallTile = -1;
            rightWallTile = -1;
            upWallTile = -1;
            downWallTile = -1;

            // X moves before Y in every sub-step, and a blocked axis keeps a zero delta for the
            // remaining sub-steps while the other axis goes on, so motion slides along walls.
            for (int i = 0; i < subSteps; i++) {
                posX += deltaX;
                if (stepX != 0) {
                    boolean blocked = stepX > 0 ? checkWallX(1, false) : checkWallX(-1, false);
                    if (blocked) deltaX = 0;
                }
                posY += deltaY;
                if (stepY != 0) {
                    boolean blocked = stepY > 0 ? checkWallY(1, false) : checkWallY(-1, false);
                    if (blocked) deltaY = 0;
                }
            }

            if (leftWallTile == -1) checkWallX(-1, true);
            if (rightWallTile == -1) checkWallX(1, true);
            if (upWallTile == -1) checkWallY(-1, true);
            if (downWallTile == -1) checkWallY(1, true);
            return true;
        }
        return false;
    }

    /**
     * The map-mode version of returnToIdle: it unlocks engine input, restarts the idle timer, and
     * sets type 66, state 0.
     */
    private void returnToMapIdle() {
        unnamed.Engine.inputLocked = false;
        hasElapsedMs(0);
        setType(66, 0);
    }

    /**
     * Returns true when the input was consumed, so callers skip their own fire and movement
     * handling. Keys are checked in a fixed order: num1 for skill 0 (state 11), num3 for skill 1
     * (21), num7 for skill 2 (22), num9 for skill 3 (24), star for skill 4 (23), then double taps
     * and pound. Skill state 1 means usable, 2 cooling down, and anything else locked, as in
     * update().
     */
    private boolean handleSkillInput() {
        if (GameScreen.isNum1Pressed(true)) {
            // Num1 still consumes the press when the skill is cooling down or locked. Without
            // useMana it needs the skill usable and enough mana, but spends nothing. It calls
            // GameScreen.updateCamera before entering state 11.
            if (useMana) {
                switch (InputState.getSkillState(0)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(0))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return true;
                        }
                        InputState.spend(0);
                        GameScreen.updateCamera();
                        setState(11, true);
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        break;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        break;
                }
            } else if (InputState.getSkillState(0) == 1
                    && InputState.hasEnough(0, InputState.getCost(0))) {
                setState(11, true);
            }
            return true;
        }

        if (GameScreen.isNum3Pressed(true)) {
            // With useMana false, these keys skip every check and go straight into their skill
            // state; only a successful check spends mana.
            if (useMana) {
                switch (InputState.getSkillState(1)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(1))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return true;
                        }
                        InputState.spend(1);
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        return true;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        return true;
                }
            }
            setState(21, true);
            return true;
        }

        if (GameScreen.isNum7Pressed(true)) {
            if (useMana) {
                switch (InputState.getSkillState(2)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(2))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return true;
                        }
                        InputState.spend(2);
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        return true;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        return true;
                }
            }
            setState(22, true);
            return true;
        }

        if (GameScreen.isNum9Pressed(true)) {
            if (useMana) {
                switch (InputState.getSkillState(3)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(3))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return true;
                        }
                        InputState.spend(3);
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        return true;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        return true;
                }
            }
            setState(24, true);
            return true;
        }

        if (GameScreen.isStarPressed(true)) {
            if (useMana) {
                switch (InputState.getSkillState(4)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(4))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return true;
                        }
                        InputState.spend(4);
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        return true;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        return true;
                }
            }
            setState(23, true);
            return true;
        }

        // The directions form an else-if chain, so only the first pressed one is tested. Each test
        // calls isDoubleTap, which records the tap, so a single press counts as the first tap. A
        // pressed down key that is not a double tap also keeps the pound check from running.
        if (GameScreen.isDownPressed(true)) {
            if (isDoubleTap()) {
                if (useMana) {
                    switch (InputState.getSkillState(7)) {
                        case 1:
                            if (!InputState.hasEnough(0, InputState.getCost(7))) {
                                GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                                return true;
                            }
                            InputState.spend(7);
                            break;
                        case 2:
                            GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                            return true;
                        default:
                            GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                            GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                            return true;
                    }
                }
                setState(25, true);
                return true;
            }
        } else if (GameScreen.isLeftPressed(true)) {
            // A double tap left or right starts dash state 33 facing that way, with no skill or
            // mana check.
            if (isDoubleTap()) {
                setState(33, true);
                turnAround(true);
                return true;
            }
        } else if (GameScreen.isRightPressed(true)) {
            if (isDoubleTap()) {
                setState(33, true);
                turnAround(false);
                return true;
            }
        } else if (GameScreen.isPoundPressed(true)) {
            // Unlike the other keys, a failed pound check returns false, so the caller's fire and
            // movement handling still runs this tick. A successful check spends nothing here,
            // because state 28 spends skill 5.
            if (useMana) {
                switch (InputState.getSkillState(5)) {
                    case 1:
                        if (!InputState.hasEnough(0, InputState.getCost(5))) {
                            GameScreen.addFloatingText("Ma lực chưa đủ", 0xFF0000);
                            return false;
                        }
                        break;
                    case 2:
                        GameScreen.addFloatingText("Kỹ năng đang hồi", 0xFF0000);
                        return false;
                    default:
                        GameScreen.addFloatingText("Kỹ năng chưa mở", 0xFF0000);
                        GameScreen.enqueueBanner("Trong menu phím phải có thể mở ra hệ thống kỹ năng", 0, 10);
                        return false;
                }
            }
            setState(28, true);
            return true;
        }
        return false;
    }

    /**
     * Every finished action goes through here, which also releases the Engine input lock set by
     * states 22 and 28 and restarts the idle timer used by state 0.
     */
    private void returnToIdle() {
        unnamed.Engine.inputLocked = false;
        hasElapsedMs(0);
        setType(0, 0);
    }

    /**
     * Direction codes: 0 down gives state 2, 1 up gives 3, 2 and 3 give horizontal state 1 facing
     * left or right, and 4 and 5 give the diagonals. update() passes only 0 to 3.
     */
    private void startWalk(int dir) {
        switch (dir) {
            case 0:
                setType(0, 2);
                break;
            case 1:
                setType(0, 3);
                break;
            case 2:
                setType(0, 1);
                turnAround(true);
                break;
            case 3:
                setType(0, 1);
                turnAround(false);
                break;
            case 4:
                setType(0, 4);
                break;
            case 5:
                setType(0, 5);
                break;
        }
    }

    /**
     * The same codes 0 to 3 as startWalk, but in map type 66, which has no diagonal states.
     */
    private void startMapWalk(int dir) {
        switch (dir) {
            case 0:
                setType(66, 2);
                break;
            case 1:
                setType(66, 3);
                break;
            case 2:
                setType(66, 1);
                turnAround(true);
                break;
            case 3:
                setType(66, 1);
                turnAround(false);
                break;
        }
    }

    /**
     * Does nothing if the facing already matches. Otherwise it mirrors every direction-signed
     * value (velocity, acceleration, facingStep) and recomputes the hit and body boxes for the new
     * side.
     */
    private void setFacing(boolean left) {
        if (flags[0] != left) {
            flags[0] = left;
            moveX = -moveX;
            accelX = -accelX;
            facingStep = -facingStep;
            getHitBox(false);
            getBodyBox(true);
        }
    }

    /**
     * Each call shifts the timestamps. It returns true when the global last key code and bit match
     * the stored tap and the two calls came 500 ms or less apart. On a match the stored key is
     * kept, so left at 1000, 1400 and 1600 ms counts as a double tap at both 1400 and 1600.
     */
    private boolean isDoubleTap() {
        previousTapMillis = currentTapMillis;
        currentTapMillis = System.currentTimeMillis();
        if (GameState.lastKeyCode == lastTapKeyCode
                && lastTapKeyBit == GameState.lastKeyBit
                && currentTapMillis - previousTapMillis <= 500) {
            return true;
        }
        // A key mismatch or a gap over 500 ms stores the current key as the new first tap.
        lastTapKeyCode = GameState.lastKeyCode;
        lastTapKeyBit = GameState.lastKeyBit;
        return false;
    }
}
