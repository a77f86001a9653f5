/*
 * Models each pooled entity in GameState.actors: enemies, bosses, summons, shots, coins, item
 * drops, chests, portals and map triggers, with index 0 read as the player throughout. Positions
 * and speeds are fixed point with eight fraction bits, so a value shifted right by 8 is a pixel.
 * Each tick, update() runs the timers, moves the actor through syncToParent and move with tile and
 * blocker collision from checkWallX and checkWallY, then hands off on type to a state machine;
 * drawSprite, drawStatus and drawPopupAnim render it. setState is the common state switch: it
 * rewinds the animation, refreshes the boxes and can reload velocity from the animation's motion
 * table. Spawners claim slots in fixed ranges of the shared array, and combat runs from
 * checkHitByPlayer and tryHitPlayer into takeHit.
 */
package main;

import unnamed.Drawing;
import unnamed.FloatingText;
import unnamed.InputState;
import unnamed.ItemData;
import unnamed.KeyUtil;
import unnamed.Quests;
import unnamed.Rewards;
import unnamed.SaveManager;
import unnamed.SpriteDrawer;
import unnamed.TextRenderer;

/**
 * flags[0] mirrors the actor horizontally, so it faces left when set. flags[1] mirrors it
 * vertically. flags[3] marks the slot as live: update, the spawners and every scan over
 * GameState.actors test it, and clearing it is how an actor leaves play. flags[2] is only copied
 * from parent to child here.
 */
public class Actor {
    /**
     * Animation set shared by every actor of the same type, taken from GameState.animSets[type].
     * Its frameData, sequenceLengths and sequenceMotion tables drive the frames, the boxes and the
     * per-state velocity. changeType may reset it, so no single actor owns it.
     */
    SpriteAnimation animSet;

    /**
     * Slot index in GameState.actors. spawnFromData, spawnLinkedAt and spawnShot write it, and the
     * hit effects, spawn calls and reviveDownedEnemy pass it back as a parent index.
     */
    public int actorId;

    private int rawTypeId;
    /**
     * Selects the behaviour branch in update and indexes GameState.animSets; setType changes it
     * and reloads animSet to match.
     */
    public int type;

    private int rawState;
    /**
     * Current animation sequence and behaviour state. reset leaves it at -1 and setState is the
     * usual writer; setStateVel changes it without rewinding the animation.
     */
    public int state;

    /**
     * Read from the last field of a spawn record and overwritten by the spawn methods; spawnShot
     * and spawnDrop always write 100.
     */
    public int power;
    public int controllerId = -1;

    public boolean[] flags;

    /**
     * Horizontal world position in fixed point; posX >> 8 is the pixel column used for drawing,
     * tile lookups and screen checks.
     */
    public int posX;
    /**
     * Position on the ground plane in fixed point, the depth line actors walk along; collidesWith
     * requires two actors to be within 25 pixels on it.
     */
    public int posY;
    /**
     * Lift above the ground line in fixed point, where negative is up; move never leaves it
     * positive, and getProjectedY adds it to posY for drawing and hit tests.
     */
    int heightOffset;

    /**
     * Frame being shown, used to read eight shorts of box data from animSet.frameData; -1 makes
     * update and advanceFrame return early.
     */
    int animFrame;

    /**
     * Ticks spent on the current frame, compared with animSet.getFrameDuration; setState clears
     * it.
     */
    private byte frameTick;
    /**
     * Position within the current state's sequence; advanceFrame walks it up to
     * sequenceLengths[state] and then wraps it or holds it.
     */
    int sequenceIndex;
    private boolean holdLastFrame;
    /**
     * Set by advanceFrame when the sequence passes its last entry and cleared by setState; most
     * state machines here wait on it before switching states.
     */
    private boolean animFinished;

    /**
     * Per-tick travel in fixed point, loaded from sequenceMotion by setState; the x value is
     * mirrored by flags[0] and the y value by flags[1]. move consumes both.
     */
    int moveX;
    int moveY;

    /**
     * Whole-pixel rise or fall speed. move adds fallSpeed << 8 to heightOffset and then adds
     * fallAccel to fallSpeed, so a negative value lifts the actor until the growing acceleration
     * turns it around.
     */
    int fallSpeed;

    /**
     * Per-tick change added to moveX and moveY in update, loaded from sequenceMotion with the same
     * mirroring as the speed.
     */
    int accelX;
    int accelY;

    int fallAccel;

    /**
     * Hit rectangle (left, top, right, bottom) in pixels relative to the position, taken from
     * frame data slots 0 to 3; other actors' attack boxes are tested against it.
     */
    int[] hitBox;
    /**
     * Attack rectangle from frame data slots 4 to 7, rebuilt on every getAttackBox call; when it
     * is empty the frame cannot hit.
     */
    private int[] attackBox;
    /**
     * Fixed footprint used for tile collision, screen checks and pickups; getBodyBox rewrites it
     * in place.
     */
    int[] bodyBox;

    /**
     * Spawn flag bit 0x20. While it is set, update skips movement and AI and only runs the trigger
     * or portal checks.
     */
    boolean isStunned;
    /**
     * Spawn flag bit 0x80. The wall checks return false at once, and syncToParent calls move twice
     * per tick.
     */
    private boolean noCollide;
    /**
     * Signed step whose sign follows facing: spawnFromData sets it from flags[0] and turnAround
     * negates it.
     */
    int facingStep = 32;
    int stepSize = 32;

    /**
     * Overwritten from bodyBox[1] when the actor spawns.
     */
    int anchorY = -44;

    /**
     * Pixel column that script command 7 walks to; update snaps posX to it on arrival.
     */
    int walkTargetX = 0;

    /**
     * Pixel row on the ground line that script command 8 walks to.
     */
    int walkTargetY = 0;
    /**
     * Row in GameState.levelData of the script command this actor is running, or -1 when none. On
     * completion, update writes 99 into column 7 of that row.
     */
    int scriptIndex;
    /**
     * Spawn record value shifted left by 8; checkPortal uses stateVariant >> 8 as the offset of
     * the portal's state within its group of three.
     */
    int stateVariant;
    /**
     * Level used by Config.healthFor, coin values and experience factors; children inherit it.
     */
    int level;
    /**
     * Current hit points. takeHit keeps the value before the last damage in prevHealth to tell a
     * hit on a living actor from one on an actor whose health was already spent.
     */
    int health;
    int prevHealth;
    /**
     * Copied to every child. Blockers whose owner is 0 are ignored by the wall checks, and portals
     * and triggers pass it to World.enterMap.
     */
    private int owner;
    /**
     * Ticks before another hit can register on this actor. update counts it down; checkHitByPlayer
     * sets 7 after a shot hit and 2 after a melee hit, and tryHitPlayer puts 5 on the player.
     */
    int actionCooldown;
    private boolean stunFlag;
    private boolean lockFlag;

    /**
     * Tile code last found above, below, left and right by the wall checks. move sets all four to
     * -1 first, so it can tell which sides still need a probe.
     */
    byte upWallTile;
    byte downWallTile;
    byte leftWallTile;
    byte rightWallTile;
    private byte dirFlag;
    /**
     * Wall-clock start time for hasElapsedMs; 0 means the timer is not running.
     */
    private long idleSince;
    /**
     * Two counters whose meaning depends on type. Coins keep their value in [0] and an age in [1],
     * item drops keep their age in [1], and portals and triggers pass both to World.enterMap.
     */
    private int[] frameCounters;
    /**
     * Set to 1 on an actor each time it spawns a child; update does not cull actors with this
     * value.
     */
    int spawnFlag;

    /**
     * While it is set, updateTimers waits for stateChangesLeft to reach 0 and then completes
     * script row linkedScript.
     */
    boolean linkedFlag = false;
    private int prevState;
    private int prevType;

    /**
     * Type or state changes still to wait for; updateTimers takes one off for each change it sees.
     */
    int stateChangesLeft = 0;

    int linkedScript;
    /**
     * Index of the actor this one is attached to, or -1. syncToParent copies that actor's position
     * plus the spawn offset each tick, and some effect types end when their target stops flashing
     * or thaws.
     */
    private int targetIndex = -1;

    /**
     * Pixel offset from the parent that syncToParent keeps; only attached spawns store a non-zero
     * value.
     */
    private int spawnOffsetX = 0;

    private int spawnOffsetY = 0;

    boolean interruptable = false;

    /**
     * Group carried by an attacker. When it is above -1, takeHit passes damage through
     * InputState.scaleSkillDamage, and spawned shots copy it from their spawner.
     */
    public int groupId = -1;

    public boolean active = true;
    /**
     * While set, move uses a third of the speed, advanceFrame toggles blinkTick and drawStatus
     * draws a countdown bar; drawStatus clears it when freezeTimer runs out.
     */
    boolean frozen = false;
    private int freezeTimer = 0;
    private int freezeMax = 0;
    /**
     * While set, update skips this actor's movement and AI, takeHit multiplies damage by 3/2, and
     * getHitBox replaces an empty box so the actor stays hittable. drawStatus clears it when
     * hitFlashTimer runs out.
     */
    boolean hitFlashing = false;

    private int hitFlashTimer = 0;

    private int hitFlashMax = 0;

    private int spawnMark;
    /**
     * True for types 20, 29, 70, 71, 72, 77 and 78, set in spawnFromData. Config.healthFor uses
     * it, and dropItems gives such actors level / 2 experience.
     */
    boolean isBoss;

    /**
     * Cycles 1, 2, 3, 4, 0 while type 29 is drawn below 40 percent health, shrinking the pulsing
     * disc by 2 pixels per step.
     */
    private int pulseTick = 0;
    private int frameDelay;

    /**
     * Alternates between 0 and 1 on each advanceFrame call while the actor is frozen.
     */
    private int blinkTick = 0;

    /**
     * Cleared at the start of advanceFrame; move only applies the rise and fall step while it is
     * false.
     */
    boolean frameHit = false;

    /**
     * Ticks counted by tickWait toward waitLimit during a move chosen by pickRandomMove;
     * waitingMove marks that such a timed move is running.
     */
    private int waitTicks = 0;

    private int waitLimit = 0;

    private boolean waitingMove = false;

    /**
     * Scan positions inside the effect, summon, shot and drop ranges of GameState.actors. They are
     * static, so all actors share them. Each spawner adds 1 per live slot it meets and sets the
     * offset back to 0 once a slot is found or the range runs out.
     */
    private static int effectSlotOffset = 0;
    private static int summonSlotOffset = 0;
    private static int shotSlotOffset = 0;
    private static int dropSlotOffset = 0;

    /**
     * Coin tier (0, 1 or 2) chosen by dropCoins; a coin's state is its phase plus 10 times the
     * tier.
     */
    private int spawnLevel = 0;

    /**
     * Velocity saved around setState calls that would otherwise reload it from the motion table,
     * so a coin or item keeps drifting across a state change.
     */
    private int savedMoveX = 0;

    private int savedMoveY = 0;

    /**
     * Ticks a coin or item may rest before it expires; the spawners set 180.
     */
    private int lifetime = 0;

    /**
     * Item drop arguments: item id, count, quality, item level and -1, passed to
     * GameScreen.addMarker on pickup.
     */
    private int[] effectArgs;

    /**
     * Set to 1 at the start of move and to 3 when checkWallX meets a blocker actor. While it is 3,
     * later checkWallX calls in the same move report a wall even where no solid tile is found.
     */
    private int wallFlag = 0;

    private boolean criticalHit = false;

    /**
     * Picks the spark spawned at the end of takeHit: 1 spawns a type 4 effect, 2 a type 21 effect
     * in state 13. takeHit clears it afterwards.
     */
    private byte hitEffectKind = 0;

    private int cooldown2 = 0;

    /**
     * Player state at the last melee hit, or -1. When the player's state changes, checkHitByPlayer
     * clears actionCooldown so the new move can land at once.
     */
    private int lastTargetState = -1;

    boolean spawnedFlag = false;

    /**
     * Current roll from 0 to 99 that rollChance tests. Every rollChance call replaces it, so
     * chained calls each test a fresh number.
     */
    private int randomRoll = 0;

    /**
     * Set by rollSpecialMove and consumed by tryInterrupt.
     */
    private boolean triggered = false;

    /**
     * Ticks spent on the ground in state 11; more than 10 such ticks end the slide.
     */
    private int waitCounter = 0;

    /**
     * Either 0, 1 or 2. The AI uses it to pick the melee range (110, 300 or the default 65) and
     * which attack chain an in-range roll starts.
     */
    private int attackPattern = 0;

    private int lastDeadId = -1;

    /**
     * Tick count that pushes each ring of spawned effects 30 pixels further out in the burst
     * states.
     */
    private int spinTick = 0;

    /**
     * Charge built by type 70 in state 32 toward chargeMax; drawSprite shows it as a bar that is
     * 38 pixels wide at full charge.
     */
    private int chargeProgress = 0;

    private int chargeMax = 400;

    /**
     * Number of summons type 71 makes in state 22 before moving on; summonCount counts them and
     * summonTick spaces them out.
     */
    private int summonLimit = 25;

    private int summonCount = 0;
    private int summonTick = 0;

    /**
     * Grows by 4 per tick in type 71's state 30; once it passes 30, on the eighth tick, the actor
     * moves to state 26.
     */
    private int fadeTick = 0;

    /**
     * When true, takeHit runs no boss death handling. spawnFromData sets it for non-bosses, and
     * takeHit sets it after a boss's first death handling so that the handling runs only once.
     */
    private boolean noDeathState = false;

    /**
     * True after the player confirmed a portal prompt; checkPortal then reads
     * GameScreen.noticeAnswer instead of showing the prompt.
     */
    private boolean handlingPortal = false;

    /**
     * Starting health, used for percentage checks, revive amounts and the fixed damage in type
     * 70's charge state. It starts at 1, so drawing and health checks never divide by zero before
     * a spawn.
     */
    int maxHealth = 1;

    /**
     * Set to 30 on each hit and counted down by drawStatus part 0.
     */
    private int hurtTimer = 0;

    /**
     * State of the column drawn by drawPopupAnim: its width in pixels, a step from 0 to 2, and a
     * timer that grows by 10 per frame.
     */
    private boolean popupActive = false;

    private byte popupWidth = 50;

    private byte popupStep = 0;

    private int popupTimer = 0;

    /**
     * Starts a 300-step freeze countdown; freezeMax keeps the start value so drawStatus can draw a
     * bar of freezeTimer * 30 / freezeMax pixels.
     */
    private void startFreeze(int ticks) {
        freezeTimer = 300;
        freezeMax = freezeTimer;
    }

    /**
     * Starts a 150-step flash countdown; hitFlashMax keeps the start value for the bar width in
     * drawStatus.
     */
    private void startHitFlash(int ticks) {
        hitFlashTimer = 150;
        hitFlashMax = hitFlashTimer;
    }

    /**
     * Allocates the arrays once. The box arrays are rewritten in place afterwards, so a caller
     * holding one sees later refreshes.
     */
    public Actor() {
        flags = new boolean[8];
        hitBox = new int[4];
        attackBox = new int[4];
        bodyBox = new int[4];
        frameCounters = new int[2];
    }

    /**
     * Returns the slot to an empty state. Clearing all of flags also clears flags[3], so the
     * spawners treat the slot as free. Health, level and the timers are left as they are; the next
     * spawn sets them again.
     */
    final void reset() {
        animSet = null;

        posX = 0;
        posY = 0;
        heightOffset = 0;
        walkTargetX = 0;
        walkTargetY = 0;
        moveX = 0;
        moveY = 0;
        accelX = 0;
        accelY = 0;
        idleSince = 0L;

        for (int i = 0; i < flags.length; i++)
            flags[i] = false;
        for (int i = 0; i < 4; i++) {
            flags[i] = false;
            hitBox[i] = 0;
            attackBox[i] = 0;
            bodyBox[i] = 0;
        }

        animFrame = 0;
        frameTick = 0;
        // -1 marks that no state has been entered yet.
        state = -1;
        sequenceIndex = 0;
        type = 0;
        dirFlag = 0;
        spawnMark = 0;
        holdLastFrame = false;
        animFinished = false;
        actionCooldown = 0;
        scriptIndex = -1;
        stunFlag = false;
        lockFlag = false;
        isStunned = false;
        isBoss = false;
        hitFlashing = false;
        frozen = false;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getHeightOffset() {
        return heightOffset;
    }

    /**
     * Height on screen: posY plus the lift. For example, posY 100 << 8 with heightOffset -20 << 8
     * gives 80 << 8, so a lifted actor is drawn and hit 20 pixels higher while its shadow stays on
     * posY.
     */
    public final int getProjectedY() {
        return posY + heightOffset;
    }

    /**
     * Builds a blank spawn record holding the type, a flag word of 20 and power 101, then spawns
     * from it. Flag word 20 has bits 4 and 16 set, so flags[2] becomes true and flags[3] stays
     * false. Level comes out as 0, and the y field of 0 gives posY -1 pixel.
     * GameState.recordLength must be at least 11.
     */
    final void spawn(short type) {
        short[] data = new short[GameState.recordLength];
        data[0] = type;
        data[2] = 20;
        data[10] = 101;

        spawnFromData(data, 0, 0);
    }

    /**
     * Fills the actor from 11 shorts at data[pos]: type, state, flag bits, level, owner, two
     * counters, x and y in pixels, variant and power. The animation set is loaded before setState
     * because setState reads its tables. Health comes from Config.healthFor(level, isBoss), and
     * maxHealth starts equal to it.
     */
    final void spawnFromData(short[] data, int pos, int id) {
        actorId = id;
        rawTypeId = data[pos++];
        type = rawTypeId;

        animSet = GameState.animSets[type];
        if (!GameState.animSets[type].loaded) {
            GameState.animSets[type].loadResources();
        }
        rawState = data[pos++];
        state = rawState;
        prevType = type;
        prevState = state;
        short spawnFlags = data[pos++];

        // Flag bits 1, 2, 4 and 8 map to flags[0] through flags[3]; bit 8 is what makes the
        // spawned actor live.
        flags[0] = (spawnFlags & 1) != 0;
        flags[1] = (spawnFlags & 2) != 0;
        flags[2] = (spawnFlags & 4) != 0;
        flags[3] = (spawnFlags & 8) != 0;

        isStunned = (spawnFlags & 0x20) != 0;
        noCollide = (spawnFlags & 0x80) != 0;

        // facingStep takes the sign of the facing, so left-facing actors get -stepSize.
        if (flags[0])
            facingStep = -stepSize;
        else
            facingStep = stepSize;
        level = data[pos++];
        owner = data[pos++];
        frameCounters[0] = data[pos++];
        frameCounters[1] = data[pos++];
        posX = data[pos++] << 8;
        // The record's y is stored one pixel below the actor's ground line, so a y of 50 becomes
        // posY 49 << 8.
        posY = (data[pos++] - 1) << 8;
        heightOffset = 0;
        stateVariant = data[pos++] << 8;
        power = data[pos];

        anchorY = bodyBox[1];
        scriptIndex = -1;
        spawnMark = 0;
        spawnOffsetX = 0;
        spawnOffsetY = 0;

        hitFlashing = false;
        frozen = false;
        // The listed types count as bosses and keep noDeathState false, so takeHit runs their
        // death handling; all other types die through their own state machine.
        switch (type) {
            case 20:
            case 29:
            case 70:
            case 71:
            case 72:
            case 77:
            case 78:
                isBoss = true;
                noDeathState = false;
                break;
            default:
                isBoss = false;
                noDeathState = true;
                break;
        }
        health = Config.healthFor(level, isBoss);
        maxHealth = health;
        // Applied with velocity, so the spawn state's motion from sequenceMotion takes effect
        // right away.
        setState(state, true);
    }

    /**
     * Draws a filled ellipse shadow for the listed types, then the sprite, then type-specific
     * extras: a pulsing disc over type 29 below 40 percent health and a charge bar under type 70
     * in state 32. Camera offsets are in pixels, and anything Stage.isOnScreen rejects is skipped.
     */
    final void drawSprite(int cameraX, int cameraY) {
        if (!Stage.isOnScreen(this))
            return;
        int worldX = posX >> 8;
        int worldY = posY >> 8;
        // The shadow size is the body footprint, so with the default box (-15..15 wide, -10..0
        // tall) it is 30 by 10 pixels.
        int width = getBodyBox(true)[2] - getBodyBox(true)[0];
        int height = getBodyBox(true)[3] - getBodyBox(true)[1];

        // 影子
        if (type == 9 || type == 16 || type == 17 || type == 18 || type == 0 || type == 20 || type == 22 || type == 29
                || type == 32 || type == 41 || type == 42 || type == 62 || type == 63 || type == 65 || type == 66
                || type == 70 || type == 71 || type == 72 || type == 73 || type == 74 || type == 77) {
            // Type 32 uses half size, 15 by 5; type 20 uses triple size, 90 by 30, raised 10
            // pixels.
            if (type == 32) {
                width /= 2;
                height /= 2;
            } else if (type == 20) {
                worldY -= 10;
                width *= 3;
                height *= 3;
            }

            // The shadow sits on the ground line rather than at the projected height, so it stays
            // put while the actor is lifted.
            int shadowX = worldX - cameraX - width / 2;
            int shadowY = worldY - cameraY;
            // Drawn only when some part of it falls on the screen.
            if (shadowX - width / 2 < GameScreen.screenWidth && shadowX + width / 2 > 0 && shadowY - height / 2 < GameScreen.screenHeight && shadowY + height / 2 > 0) {
                int shadowHeight;
                // The height shrinks by heightOffset / 32 pixels, with a floor of 2: at a lift of
                // 64 pixels (-64 << 8) a 10-pixel shadow becomes 8.
                if ((shadowHeight = height + (heightOffset >> 8) / 32) < 2)
                    shadowHeight = 2;
                GameState.graphics.setColor(0);
                GameState.graphics.setClip(shadowX, shadowY, width, shadowHeight);
                GameState.graphics.fillArc(shadowX, shadowY, width, shadowHeight, 0, 360);
            }
        }

        int screenX = (posX >> 8) - cameraX;
        // The sprite uses the projected height, so a lifted actor is drawn above its shadow; it is
        // placed 6 pixels below that point.
        int screenY = (getProjectedY() >> 8) - cameraY;

        try {
            animSet.draw(screenX, screenY + 6, flags[0], flags[1], animFrame);
            if (type == 29) {
                // Outside the listed states, type 29 below 40 percent of maxHealth shows two discs
                // above it, the inner one 1 pixel smaller on every side. Their size, 40 - 2 *
                // pulseTick, runs 38, 36, 34, 32, 40.
                if (health < maxHealth * 40 / 100 && state != 1 && state != 17 && state != 18 && state != 20 && state != 22 && state != 25) {
                    pulseTick++;
                    if (pulseTick > 4) pulseTick = 0;
                    int size = 40 - (pulseTick << 1);
                    Drawing.fillDisc(GameState.graphics, screenX - size / 2, screenY - 70, size, 70, 0, 360, 16777215);
                    Drawing.fillDisc(GameState.graphics, screenX - size / 2 + 1, screenY - 70 + 1, size - 2, 68, 0, 360, 14542064);
                }
                return;
            }
            // The charge bar below is drawn only for type 70 in state 32.
            if (type != 70 || state != 32) {
                return;
            }
            // 蓄力条
            Drawing.drawRect(GameState.graphics, screenX - 20, screenY + 5, 40, 5, 0);
            Drawing.drawRect(GameState.graphics, screenX - 20 + 1, screenY + 5 + 1, 38, 3, 9276813);
            // The fill width is chargeProgress * 38 / chargeMax; with chargeMax 400, a charge of
            // 200 fills 19 pixels.
            Drawing.drawRect(GameState.graphics, screenX - 20 + 1, screenY + 5 + 1, chargeProgress * 38 / chargeMax, 3, 3275785);
        } catch (Exception e) {
            System.out.println("-----------------------------------------------");
            System.out.println("精灵" + actorId + "->出错");
            System.out.println("类型" + type);
            System.out.println("状态" + state);
            System.out.println("帧" + animFrame);
            System.out.println("-----------------------------------------------");
        }
    }

    public final boolean isInvincible() {
        return false;
    }

    /**
     * Advances the animation by one tick. A frame is held for getFrameDuration(state,
     * sequenceIndex) ticks: with a duration of 3, the tick count runs 1, 2, and on 3 the next
     * sequence entry is loaded and the count restarts at 0. Returns the frame shown, or -1 when
     * there is no frame or the tick count is negative.
     */
    final int advanceFrame(boolean unused) {
        frameHit = false;
        // While frozen, blinkTick alternates between 0 and 1 on each call.
        if (frozen) {
            if (blinkTick >= 1) {
                blinkTick = 0;
            } else {
                blinkTick++;
            }
        }

        if (animFrame == -1) {
            return -1;
        }
        if (frameTick < 0) {
            return -1;
        }

        int frameLen = animSet.getFrameDuration(state, sequenceIndex);
        frameTick++;
        if (frameTick < frameLen) {
            if (frameTick >= frameLen) {
                frameHit = true;
            }
            return animFrame;
        }
        frameDelay = 0;
        sequenceIndex++;
        // At the end of the sequence, the last entry is kept when holdLastFrame is set; otherwise
        // the sequence wraps to 0. animFinished is set either way and stays set until the next
        // setState.
        if (sequenceIndex >= animSet.sequenceLengths[state]) {
            if (holdLastFrame) {
                sequenceIndex--;
            } else {
                sequenceIndex = 0;
            }
            animFinished = true;
        }
        animFrame = animSet.getSequenceFrame(state, sequenceIndex);
        frameTick = 0;

        return animFrame;
    }

    final boolean isAnimFinished() {
        return animFinished;
    }

    /**
     * True while the sequence is on its second-to-last entry; for a 5-entry sequence that is index
     * 3.
     */
    final boolean isNearEnd(int ahead) {
        if (sequenceIndex == animSet.sequenceLengths[state] - 2)
            return true;
        else return false;
    }

    /**
     * Counts one tick toward waitLimit and returns true, starting over, once the limit is reached;
     * a limit of 10 gives true on the tenth call.
     */
    private boolean tickWait() {
        waitTicks++;
        if (waitTicks >= waitLimit) {
            waitTicks = 0;
            return true;
        }
        return false;
    }

    /**
     * Probes one pixel past the body edge on the side given: left when facingLeft is true, right
     * otherwise.
     */
    private boolean isBlocked(boolean facingLeft) {
        if ((checkWallX(-1, true) && facingLeft) || (checkWallX(1, true) && !facingLeft)) {
            return true;
        }
        return false;
    }

    /**
     * True when either side of the body footprint reaches the left or right screen edge at the
     * current camera position.
     */
    private boolean isOffscreenX() {
        if ((posX >> 8) + bodyBox[2] >= GameState.cameraLeft + GameScreen.screenWidth || (posX >> 8) + bodyBox[0] <= GameState.cameraLeft) {
            return true;
        }
        return false;
    }

    /**
     * Like isOffscreenX but with 50 pixels of slack on each side; the area spells use it to pick
     * targets near the screen.
     */
    private boolean isBeyondViewX() {
        if ((posX >> 8) + bodyBox[2] >= GameState.cameraLeft + GameScreen.screenWidth + 50 || (posX >> 8) + bodyBox[0] <= GameState.cameraLeft - 50) {
            return true;
        }
        return false;
    }

    // 前方有墙或到达地图边界
    private boolean checkWallAhead() {
        // True when a wall blocks the facing side, or when a point 16 pixels ahead lies past
        // Stage.rightBound plus a screen width (facing right) or at or before Stage.leftBound
        // (facing left).
        if (!isBlocked(flags[0])) {
            boolean facingRight = !flags[0];
            int aheadX = (posX >> 8) + (facingRight ? 16 : -16);
            if (!(aheadX >= Stage.rightBound + GameScreen.screenWidth && facingRight || aheadX <= Stage.leftBound && !facingRight)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the other actor is on the side this one faces: to the right while not mirrored, or
     * to the left while mirrored. At equal x it is true only when facing left.
     */
    private boolean isFacingTowards(Actor other) {
        if (posX - other.posX < 0 ? !flags[0] : flags[0]) {
            return true;
        }
        return false;
    }

    /**
     * True when the player is within range pixels horizontally and 10 pixels on the ground line,
     * and this actor faces the player.
     */
    private boolean canHitFacing(int range, int unused) {
        Actor player = GameState.actors[0];
        if (isNearX(range, 0) && isNearY(10, 0) && isFacingTowards(player)) {
            return true;
        }
        return false;
    }

    /**
     * Spawns an attached type 34 effect in the given state with power 101 at the parent's
     * position, through spawnChild.
     */
    private int spawnSimple(int parentIndex, boolean attach, int childType, int childState) {
        return spawnChild(parentIndex, true, 34, childState, 101, false, 0, 0);
    }

    /**
     * Same as spawnChildAt, using this actor's own level.
     */
    final int spawnChild(int parentIndex, boolean attach, int childType, int childState, int power, boolean flipX, int offsetX, int offsetY) {
        return this.spawnChildAt(parentIndex, attach, childType, childState, power, flipX, offsetX, offsetY, this.level);
    }

    /**
     * Claims a slot in the effect range. The search starts at effectStart + effectSlotOffset and
     * steps the shared offset past live slots by calling again; when it runs past effectEnd, the
     * offset returns to 0 and -1 is returned. The child's flags[3] is copied from this actor, and
     * that copy is what makes it live. Returns the slot index.
     */
    public final int spawnChildAt(int parentIndex, boolean attach, int childType, int childState, int power, boolean flipX, int offsetX, int offsetY, int level) {
        int slot;
        if ((slot = World.effectStart + effectSlotOffset) >= World.effectEnd) {
            effectSlotOffset = 0;
            return -1;
        }
        if (GameState.actors[slot].flags[3]) {
            ++effectSlotOffset;
            return spawnChild(parentIndex, attach, childType, childState, power, flipX, offsetX, offsetY);
        }
        Actor child = GameState.actors[slot];
        // An attached child stores the parent index, so syncToParent keeps it pinned to the parent
        // each tick.
        if (attach) {
            child.targetIndex = parentIndex;
        } else {
            child.targetIndex = -1;
        }

        // With a negative parentIndex, the offsets are absolute pixel coordinates and only facing
        // and position are written here.
        if (parentIndex < 0) {
            child.flags[0] = flipX;
            child.posX = offsetX << 8;
            child.posY = offsetY << 8;
        } else {
            child.flags[0] = flipX;
            child.flags[1] = flags[1];
            child.flags[2] = flags[2];
            child.flags[3] = flags[3];
            // The x offset is mirrored with facing: an offset of 20 puts the child 20 pixels right
            // of a right-facing parent and 20 pixels left of a left-facing one.
            if (flipX) {
                child.posX = posX - (offsetX << 8);
            } else {
                child.posX = posX + (offsetX << 8);
            }

            child.posY = posY + (offsetY << 8);
            child.heightOffset = heightOffset;
            if (attach) {
                child.spawnOffsetX = offsetX;
                child.spawnOffsetY = offsetY;
            } else {
                child.spawnOffsetX = 0;
                child.spawnOffsetY = 0;
            }

            child.groupId = groupId;
            child.owner = owner;
            child.spawnMark = spawnMark;
            child.level = level;
            // setType runs after the copied fields and before power, because it calls setState,
            // which reads the animation tables and reloads velocity using the facing just set.
            child.setType(childType, childState);
            child.power = power;
            // The offset restarts at 0, so the next search begins at the start of the range.
            effectSlotOffset = 0;
            spawnFlag = 1;
        }

        return slot;
    }

    /**
     * Forwards to spawnLinkedAt unchanged.
     */
    public final int spawnLinked(int parentIndex, boolean attach, int childType, int childState, int power, boolean flipX, int offsetX, int offsetY) {
        return this.spawnLinkedAt(parentIndex, attach, childType, childState, power, flipX, offsetX, offsetY);
    }

    /**
     * Claims a slot in the summon range, with the same scan, wrap and -1 result as spawnChildAt
     * but using summonSlotOffset. Unlike spawnChildAt, it writes actorId and copies flags 1 to 3
     * for absolute spawns too, so a summon placed at fixed coordinates (parentIndex -1) is still
     * live.
     */
    final int spawnLinkedAt(int parentIndex, boolean attach, int childType, int childState, int power, boolean flipX, int offsetX, int offsetY) {
        int slot;
        if ((slot = World.summonStart + summonSlotOffset) >= World.summonEnd) {
            summonSlotOffset = 0;
            return -1;
        }
        if (GameState.actors[slot].flags[3]) {
            ++summonSlotOffset;
            return spawnLinked(parentIndex, attach, childType, childState, power, flipX, offsetX, offsetY);
        }
        Actor child = GameState.actors[slot];
        if (attach) {
            child.targetIndex = parentIndex;
        } else {
            child.targetIndex = -1;
        }

        if (parentIndex < 0) {
            child.flags[0] = flipX;
            child.posX = offsetX << 8;
            child.posY = offsetY << 8;
        } else {
            child.flags[0] = flipX;
            if (flipX) {
                child.posX = posX - (offsetX << 8);
            } else {
                child.posX = posX + (offsetX << 8);
            }

            child.posY = posY + (offsetY << 8);
        }

        child.actorId = slot;
        child.flags[1] = flags[1];
        child.flags[2] = flags[2];
        child.flags[3] = flags[3];
        if (attach) {
            child.spawnOffsetX = offsetX;
            child.spawnOffsetY = offsetY;
        } else {
            child.spawnOffsetX = 0;
            child.spawnOffsetY = 0;
        }

        child.groupId = groupId;
        child.heightOffset = heightOffset;
        child.owner = owner;
        child.spawnMark = spawnMark;
        // Summons made by the player take the player's level from InputState; all others take this
        // actor's level.
        if (actorId == 0) {
            child.level = InputState.getLevel(0);
        } else {
            child.level = level;
        }

        // A reused slot may still hold a dead actor's health; raising it to 1 keeps the new summon
        // from counting as already dead.
        if (child.health <= 0) {
            child.health = 1;
        }

        child.setType(childType, childState);
        child.power = power;
        summonSlotOffset = 0;
        spawnFlag = 1;
        return slot;
    }

    /**
     * Spawns an unattached shot at this actor's position, facing right.
     */
    private int spawnCopy(int parentIndex, int childType, int childState) {
        return this.spawnShot(parentIndex, false, childType, childState, false, 0, 0);
    }

    /**
     * Spawns an unattached shot at the given offset and facing.
     */
    final int spawnCopyAt(int parentIndex, int childType, int childState, boolean flipX, int offsetX, int offsetY) {
        return this.spawnShot(parentIndex, false, childType, childState, flipX, offsetX, offsetY);
    }

    /**
     * Claims a slot in the shot range. Unlike the other pools it never returns -1: when the offset
     * runs past shotEnd, it returns to the first shot slot and clears that slot's flags[3], taking
     * the slot over. Shots always get power 100 and copy groupId, level, owner and lockFlag from
     * this actor.
     */
    final int spawnShot(int parentIndex, boolean attach, int childType, int childState, boolean flipX, int offsetX, int offsetY) {
        int slot;
        if ((slot = World.shotStart + shotSlotOffset) >= World.shotEnd) {
            shotSlotOffset = 0;
            slot = World.shotStart + shotSlotOffset;
            GameState.actors[slot].flags[3] = false;
        }

        if (GameState.actors[slot].flags[3]) {
            ++shotSlotOffset;
            return spawnShot(parentIndex, attach, childType, childState, flipX, offsetX, offsetY);
        }
        Actor child = GameState.actors[slot];
        if (attach) {
            child.targetIndex = parentIndex;
        } else {
            child.targetIndex = -1;
        }

        child.actorId = slot;
        if (parentIndex < 0) {
            child.flags[0] = flipX;
            child.posX = offsetX << 8;
            // Absolute shots sit one fixed-point unit (1/256 pixel) below the given pixel row and
            // start on the ground.
            child.posY = (offsetY << 8) + 1;
            child.heightOffset = 0;
        } else {
            child.flags[0] = flipX;
            if (flipX) {
                child.posX = posX - (offsetX << 8);
            } else {
                child.posX = posX + (offsetX << 8);
            }

            child.posY = posY + (offsetY << 8);
            child.heightOffset = heightOffset;
        }

        if (attach) {
            child.spawnOffsetX = offsetX;
            child.spawnOffsetY = offsetY;
        } else {
            child.spawnOffsetX = 0;
            child.spawnOffsetY = 0;
        }

        child.power = 100;
        child.groupId = groupId;
        child.flags[0] = flipX;
        child.flags[2] = flags[2];
        child.flags[3] = flags[3];
        child.level = level;
        child.owner = owner;
        child.spawnMark = spawnMark;
        child.lockFlag = lockFlag;
        // setType runs last, so setState reloads velocity using the facing just written.
        child.setType(childType, childState);
        shotSlotOffset = 0;
        spawnFlag = 1;
        return slot;
    }

    /**
     * Claims one of the dropCount slots in the drop range, placing the child at this actor's exact
     * position; returns -1 when every slot is live. Coins and item drops come from here.
     */
    private int spawnDrop(int parentIndex, int childType, int childState, boolean flipX) {
        int slot;
        if ((slot = World.dropStart + dropSlotOffset) >= World.dropStart + World.dropCount) {
            dropSlotOffset = 0;
            return -1;
        }
        if (GameState.actors[slot].flags[3]) {
            ++dropSlotOffset;
            return spawnDrop(parentIndex, childType, childState, flipX);
        }
        Actor child = GameState.actors[slot];
        child.targetIndex = -1;
        child.flags[1] = flags[1];
        child.posX = posX;
        child.posY = posY;
        child.power = 100;
        child.flags[0] = flipX;
        child.flags[2] = flags[2];
        child.flags[3] = flags[3];
        child.level = level;
        child.owner = owner;
        child.spawnMark = spawnMark;
        child.lockFlag = lockFlag;
        child.setType(childType, childState);
        dropSlotOffset = 0;
        spawnFlag = 1;
        return slot;
    }

    /**
     * Enters state 17 and spawns an attached type 34 effect in a random state from 2 to 4. Type 70
     * instead gets its health back plus two type 70 summons in state 26, 100 pixels ahead and
     * behind; its state machine then moves from 17 into the charge state 32.
     */
    private void startDeath() {
        setState(17, true);
        spawnSimple(actorId, true, 34, KeyUtil.nextInt(3) + 2);
        if (type == 70) {
            health = maxHealth;
            spawnLinkedAt(actorId, false, 70, 26, power, flags[0], 100, 0);
            spawnLinkedAt(actorId, false, 70, 26, power, flags[0], -100, 0);
        }
    }

    /**
     * Hands out rewards when a dying enemy's final animation ends. Types 9, 16, 17, 18 and 41 call
     * the kill hooks, drop coins worth Config.dropValueFor(level) and float an experience number.
     * Types 20, 29, 70, 71 and 72 drop a type 83 chest and add experience through InputState. Both
     * groups are freed; any other type is left live.
     */
    private void dropItems() {
        Actor self = GameState.actors[actorId];
        for (int slot = World.enemyStart; slot < World.enemyEnd; slot++) {
            Actor other;
            if ((other = GameState.actors[slot]).flags[3] && actorId != other.actorId) {
                // 其他存活的敌人不做处理
            }
        }

        switch (type) {
            case 9:
            case 16:
            case 17:
            case 18:
            case 41: {
                Config.onEnemyKilled(self);
                Quests.onKill(self);
                dropCoins(Config.dropValueFor(level));
                int exp;
                // Experience shown is level / 2 for bosses. Otherwise it is twice a factor: 1 when
                // the player is more than 5 levels above, 10 when more than 5 below, else 3. A
                // level 12 enemy shows 2 to a level 20 player and 6 to a level 10 player.
                if (isBoss) {
                    exp = level / 2;
                } else {
                    int factor;
                    if (InputState.getLevel(0) > level + 5) {
                        factor = 1;
                    } else if (InputState.getLevel(0) < level - 5) {
                        factor = 10;
                    } else {
                        factor = 3;
                    }
                    exp = factor << 1;
                }
                FloatingText.add(0, posX >> 8, (posY >> 8) - 50, exp, 1, 0, 0);
                flags[3] = false;
                return;
            }
            case 20:
            case 29:
            case 70:
            case 71:
            case 72: {
                Config.onEnemyKilled(self);
                Quests.onKill(self);
                int factor;
                if (InputState.getLevel(0) > level + 20) {
                    factor = 1;
                } else if (InputState.getLevel(0) < level - 5) {
                    factor = 10;
                } else {
                    factor = 3;
                }
                // The chest appears one pixel above this actor, in state 3 and at this actor's
                // level.
                this.spawnChildAt(this.actorId, false, 83, 3, 100, false, 0, -1, level);
                // The raw factor is added as experience: 1 when the player is more than 20 levels
                // above, 10 when more than 5 below, else 3.
                InputState.addExp(0, factor);
                flags[3] = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs one tick for this actor. Returns false when it did nothing: the slot is not live, there
     * is no frame, GameScreen.actorsFrozen is set, or the actor is culled. While isUpdating holds,
     * it runs the script command in scriptIndex. Otherwise it counts down cooldowns, updates
     * timers and, unless grabbed or flashing, moves and runs the state machine for its type.
     */
    boolean update() {
        if (!flags[3]) {
            return false;
        }

        if (animFrame == -1) {
            return false;
        }

        if (GameScreen.actorsFrozen) {
            return false;
        }

        // Script mode. Types 83 and 34 still run their own end checks, velocity integrates, and a
        // running command from GameState.levelData is checked for completion; without linkedFlag
        // the tick ends here.
        if (this.isUpdating()) {
            if (this.type == 83) {
                this.updateChest();
            } else if (this.type == 34) {
                if (this.animFinished) {
                    this.flags[3] = false;
                }
            }

            if (!this.linkedFlag) {
                this.moveX += this.accelX;
                this.moveY += this.accelY;
            }

            if (this.scriptIndex < 0) {
                if (!this.linkedFlag) {
                    return true;
                }
            } else {
                // Command 6 waits for the animation to end. Commands 6, 7, 8 and 41 all mark
                // column 7 of their row with 99 when done and drop scriptIndex.
                if (GameState.levelData[this.scriptIndex][0] == 6) {
                    this.syncToParent();
                    if (this.animFinished) {
                        GameState.levelData[this.scriptIndex][7] = 99;
                        this.scriptIndex = -1;
                    }
                } else if (GameState.levelData[this.scriptIndex][0] == 7) {
                    this.syncToParent();
                    // Arrival test for command 7: posX must be within one step of walkTargetX.
                    // With walkTargetX 100 and moveX 512 (two pixels per tick), the window is
                    // 25088 to 26112, so the actor cannot step past the target. States 4 to 7 then
                    // drop to states 0 to 3.
                    if (this.posX >= (this.walkTargetX << 8) - Math.abs(this.moveX) && this.posX <= (this.walkTargetX << 8) + Math.abs(this.moveX)) {
                        this.posX = this.walkTargetX << 8;
                        if (this.state >= 4 && this.state <= 7) {
                            this.setState(this.state - 4, true);
                        }

                        GameState.levelData[this.scriptIndex][7] = 99;
                        this.scriptIndex = -1;
                    }
                } else if (GameState.levelData[this.scriptIndex][0] == 8) {
                    this.syncToParent();
                    // Command 8 does the same along the ground line, using walkTargetY and moveY.
                    if (this.posY >= (this.walkTargetY << 8) - Math.abs(this.moveY) && this.posY <= (this.walkTargetY << 8) + Math.abs(this.moveY)) {
                        this.posY = this.walkTargetY << 8;
                        if (this.state >= 4 && this.state <= 7) {
                            this.setState(this.state - 4, true);
                        }

                        GameState.levelData[this.scriptIndex][7] = 99;
                        this.scriptIndex = -1;
                    }
                } else if (GameState.levelData[this.scriptIndex][0] == 41) {
                    this.syncToParent();
                    if (this.animFinished) {
                        GameState.levelData[this.scriptIndex][7] = 99;
                        this.flags[3] = false;
                        this.scriptIndex = -1;
                        GameState.animSets[23].reset();
                    }
                }

                if (!this.linkedFlag) {
                    return true;
                }
            }
        }

        // 屏幕外的精灵不更新
        if (this.actorId >= World.cullStart && this.actorId < World.cullEnd && this.spawnFlag != 1
                && (this.type != 9 || this.state != 17)
                && (this.type != 16 || this.state != 17)
                && (this.type != 17 || this.state != 17)
                && (this.type != 18 || this.state != 17)
                && (this.type != 20 || this.state != 17)
                && (this.type != 29 || this.state != 17)
                && (this.type != 70 || this.state != 17)
                && (this.type != 72 || this.state != 17)
                && (this.type != 77 || this.state != 17)
                && (this.type != 78 || this.state != 17)
                && this.type != 21 && !Stage.isActive(this)) {
            // Actors in the cull range are skipped while Stage.isActive rejects them. Exceptions
            // are actors that spawned a child (spawnFlag 1), type 21, and the listed types in
            // state 17, so a death animation and its rewards still finish off screen.
            return false;
        }

        // Both cooldowns tick down only while the actor is updated, so a culled actor's cooldowns
        // pause.
        if (this.actionCooldown > 0) {
            --this.actionCooldown;
        }

        if (this.cooldown2 > 0) {
            --this.cooldown2;
        }

        // Runs before movement, so a script linked to this actor sees the state change from the
        // previous tick.
        this.updateTimers();
        // A grabbed or flashing actor neither moves nor runs its AI; it can still be hit, without
        // knockdown, through the else branch at the end.
        if (!Stage.isGrabbed(this.actorId) && !this.hitFlashing) {
            if (!this.isStunned) {
                // Acceleration is added to the speed before moving, so one tick of accelX 64 on
                // moveX 0 already moves a quarter pixel.
                this.moveX += this.accelX;
                this.moveY += this.accelY;
                this.syncToParent();
                switch (this.type) {
                    // One-shot effect types are freed when their animation ends, with targetIndex
                    // cleared so the reused slot does not follow the old parent.
                    case 3:
                    case 4:
                    case 8:
                    case 23:
                    case 34:
                    case 35:
                    case 76:
                        if (this.animFinished) {
                            this.flags[3] = false;
                            this.targetIndex = -1;
                        }
                        break;
                    case 6:
                        this.checkTrigger();
                        break;
                    case 7:
                        // Item drop: even states are the toss. On landing the item switches to the
                        // odd resting state of its icon, (icon << 1) + 1, and stops in place.
                        if (this.state % 2 == 0) {
                            if (this.heightOffset >= 0) {
                                this.savedMoveX = this.moveX;
                                this.savedMoveY = this.moveY;
                                this.setState((ItemData.getIconIndex(this.effectArgs[0]) << 1) + 1, true);
                                this.moveX = this.savedMoveX;
                                this.moveY = this.savedMoveY;
                                this.moveX = 0;
                                this.moveY = 0;
                                this.accelX = 0;
                                this.accelY = 0;
                                this.heightOffset = 0;
                            }
                        } else if (MenuState.pendingUnlock) {
                            // A resting item is collected at once while MenuState.pendingUnlock is
                            // set, or when it touches the player; otherwise it ages one tick and
                            // vanishes after lifetime ticks.
                            GameScreen.addMarker((this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50, this.effectArgs[0], this.effectArgs[1], this.effectArgs[2], this.effectArgs[3], this.effectArgs[4]);
                            this.effectArgs = null;
                            this.frameCounters[1] = 0;
                            this.flags[3] = false;
                        } else if (this.touchesPlayer()) {
                            GameScreen.addMarker((this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50, this.effectArgs[0], this.effectArgs[1], this.effectArgs[2], this.effectArgs[3], this.effectArgs[4]);
                            this.effectArgs = null;
                            this.frameCounters[1] = 0;
                            this.flags[3] = false;
                        } else if (this.frameCounters[1] < this.lifetime) {
                            ++this.frameCounters[1];
                        } else if (this.frameCounters[1] >= this.lifetime) {
                            this.frameCounters[1] = 0;
                            this.flags[3] = false;
                        }
                        break;
                    // Melee enemy AI shared by types 9, 17, 18 and 41. Each tick takes a fresh
                    // roll and tests whether the enemy struck the player or was struck; only when
                    // not struck does the state machine run. States 1 to 7 are moves from
                    // pickRandomMove and steerToward, 8 to 12 are entered by hits and falls, 14 to
                    // 16 are the attack chain, 17 leads to dropItems and 19 is the revive.
                    case 9:
                    case 17:
                    case 18:
                    case 41: {
                        randomRoll = KeyUtil.nextInt(100);
                        // Pixels between the actor and the screen edge it faces, used below as the
                        // horizontal reach for noticing the player. Facing right at x 100, with
                        // the camera at 0 and a 240-pixel screen, this gives 140.
                        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
                        tryHitPlayer();
                        // A hit may roll the special move; tryInterrupt may then switch to state
                        // 13.
                        if (checkHitByPlayer(true)) {
                            rollSpecialMove();
                        } else if (!tryInterrupt(13)) {
                            Actor player = GameState.actors[0];
                            switch (state) {
                                case 0:
                                    // Idle: once the animation has played and the player is in
                                    // reach in front, or within 180 pixels behind, the enemy turns
                                    // toward the player and then attacks, wanders or closes in.
                                    // rollChance rerolls on each call, so rollChance(0, 15) is a
                                    // 15 percent chance and the following rollChance(40, 70) a
                                    // separate 30 percent chance.
                                    if (animFinished && (isEngagingTarget(player, edgeDistance, 200) || isNearBehind(player, 180, 200))) {
                                        if (!isFacingTowards(player)) {
                                            turnAround(!flags[0]);
                                        }
                                        if (canHitFacing(65, 10)) {
                                            if (state == 0) {
                                                if (rollChance(0, 15)) {
                                                    setState(14, true);
                                                } else if (rollChance(40, 70)) {
                                                    pickRandomMove();
                                                }
                                            } else if (rollChance(0, 25)) {
                                                setState(14, true);
                                            } else if (rollChance(40, 70)) {
                                                pickRandomMove();
                                            }
                                        } else if (rollChance(0, 40)) {
                                            // Out of reach, the enemy closes in on a 40 percent
                                            // roll; otherwise fresh 10 percent rolls pick state 3
                                            // or state 4, and the last call only refreshes the
                                            // roll.
                                            steerToward(player, 65);
                                        } else if (rollChance(70, 80)) {
                                            setState(3, true);
                                        } else if (rollChance(80, 90)) {
                                            setState(4, true);
                                        } else {
                                            rollChance(90, 100);
                                        }
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    // A timed random move ends after waitLimit ticks, back in
                                    // idle. If a horizontal state (1, 2, 5) meets a wall or the
                                    // stage edge, or a ground-line state (3, 4, 6, 7) meets a wall
                                    // above or below, a new random move is picked.
                                    if (waitingMove) {
                                        if (tickWait()) {
                                            setState(0, true);
                                            waitingMove = false;
                                        } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                                                || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                                            pickRandomMove();
                                        }
                                        break;
                                    }

                                    // Outside a timed move, the enemy attacks 25 percent of the
                                    // time when the player is in front and within 65 pixels;
                                    // otherwise it keeps steering toward the player.
                                    if (canHitFacing(65, 10)) {
                                        if (rollChance(0, 25)) {
                                            setState(14, true);
                                        } else if (rollChance(40, 70)) {
                                            pickRandomMove();
                                        }
                                    } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                                            || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                                        pickRandomMove();
                                    } else {
                                        steerToward(player, 65);
                                    }
                                    break;
                                case 8:
                                    // Hurt: at the end of the animation an airborne actor starts
                                    // falling (state 10, fallSpeed 2), while a grounded one
                                    // returns to idle and calls startDeath if its health is gone.
                                    if (animFinished) {
                                        if (heightOffset != 0) {
                                            setState(10, true);
                                            fallSpeed = 2;
                                            fallAccel = 1;
                                        } else {
                                            setState(0, true);
                                            if (health <= 0) {
                                                startDeath();
                                            }
                                        }
                                    }
                                    break;
                                case 9:
                                    // After a launch, the fall starts at fallSpeed 5.
                                    if (animFinished) {
                                        setState(10, true);
                                        fallSpeed = 5;
                                        fallAccel = 1;
                                    }
                                    break;
                                case 10:
                                    // The fall ends on the ground (heightOffset 0) in state 12,
                                    // with startDeath when health is gone.
                                    if (heightOffset >= 0) {
                                        heightOffset = 0;
                                        setState(12, true);
                                        if (health <= 0) {
                                            startDeath();
                                        }
                                    }
                                    break;
                                case 11:
                                    // Slide: after more than 10 grounded ticks, or on reaching the
                                    // screen edge or a wall in the direction of travel, the actor
                                    // falls into state 10 with a screen shake.
                                    if (heightOffset == 0) {
                                        waitCounter++;
                                        if (waitCounter > 10) {
                                            waitCounter = 0;
                                            setState(10, true);
                                            fallSpeed = 2;
                                            fallAccel = 1;
                                            DialogUi.setShake(1, 1);
                                            break;
                                        }
                                    }
                                    if (isOffscreenX() || isBlocked(moveX < 0)) {
                                        waitCounter = 0;
                                        setState(10, true);
                                        fallSpeed = 2;
                                        fallAccel = 1;
                                        DialogUi.setShake(1, 1);
                                    }
                                    break;
                                case 12:
                                    if (animFinished) {
                                        setState(0, true);
                                    }
                                    break;
                                case 13:
                                    if (animFinished) {
                                        pickRandomMove();
                                    }
                                    break;
                                case 14:
                                    if (animFinished) {
                                        setState(15, true);
                                    }
                                    break;
                                case 15:
                                    if (animFinished) {
                                        setState(16, true);
                                    }
                                    break;
                                case 16:
                                    if (animFinished) {
                                        pickRandomMove();
                                    }
                                    break;
                                case 17:
                                    // State 17 ends in dropItems, which frees the actor.
                                    if (animFinished) {
                                        dropItems();
                                    }
                                    break;
                                case 18:
                                    interruptable = false;
                                    break;
                                case 19:
                                    // Revive: health is set to half of maxHealth, the stage status
                                    // is cleared and refreshed, and the enemy starts a random move
                                    // with the stun cleared.
                                    if (animFinished) {
                                        health = maxHealth / 2;
                                        Stage.clearStatus();
                                        Stage.refresh();
                                        pickRandomMove();
                                        isStunned = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Type 16 runs the same state machine with a 300-pixel attack range and a
                    // 350-pixel notice range, and at the end of state 15 it spawns a type 42
                    // projectile 42 pixels ahead.
                    case 16: {
                        randomRoll = KeyUtil.nextInt(100);
                        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
                        tryHitPlayer();
                        if (checkHitByPlayer(true)) {
                            rollSpecialMove();
                        } else if (!tryInterrupt(13)) {
                            Actor player = GameState.actors[0];
                            switch (state) {
                                case 0:
                                    if (animFinished && (isEngagingTarget(player, edgeDistance, 350) || isNearBehind(player, 180, 350))) {
                                        if (!isFacingTowards(player)) {
                                            turnAround(!flags[0]);
                                        }
                                        if (canHitFacing(300, 10)) {
                                            if (state == 0) {
                                                if (rollChance(0, 15)) {
                                                    setState(14, true);
                                                } else if (rollChance(40, 70)) {
                                                    pickRandomMove();
                                                }
                                            } else if (rollChance(0, 25)) {
                                                setState(14, true);
                                            } else if (rollChance(40, 70)) {
                                                pickRandomMove();
                                            }
                                        } else if (rollChance(0, 40)) {
                                            steerToward(player, 300);
                                        } else if (rollChance(70, 80)) {
                                            setState(3, true);
                                        } else if (rollChance(80, 90)) {
                                            setState(4, true);
                                        } else {
                                            rollChance(90, 100);
                                        }
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    if (waitingMove) {
                                        if (tickWait()) {
                                            setState(0, true);
                                            waitingMove = false;
                                        } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                                                || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                                            pickRandomMove();
                                        }
                                        break;
                                    }

                                    if (canHitFacing(300, 10)) {
                                        if (rollChance(0, 25)) {
                                            setState(14, true);
                                        } else if (rollChance(40, 70)) {
                                            pickRandomMove();
                                        }
                                    } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                                            || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                                        pickRandomMove();
                                    } else {
                                        steerToward(player, 300);
                                    }
                                    break;
                                case 8:
                                    if (animFinished) {
                                        if (heightOffset != 0) {
                                            setState(10, true);
                                            fallSpeed = 2;
                                            fallAccel = 1;
                                        } else {
                                            setState(0, true);
                                            if (health <= 0) {
                                                startDeath();
                                            }
                                        }
                                    }
                                    break;
                                case 9:
                                    if (animFinished) {
                                        setState(10, true);
                                        fallSpeed = 5;
                                        fallAccel = 1;
                                    }
                                    break;
                                case 10:
                                    if (heightOffset >= 0) {
                                        heightOffset = 0;
                                        setState(12, true);
                                        if (health <= 0) {
                                            startDeath();
                                        }
                                    }
                                    break;
                                case 11:
                                    if (heightOffset == 0) {
                                        waitCounter++;
                                        if (waitCounter > 10) {
                                            waitCounter = 0;
                                            setState(10, true);
                                            fallSpeed = 2;
                                            fallAccel = 1;
                                            DialogUi.setShake(1, 1);
                                            break;
                                        }
                                    }
                                    if (isOffscreenX() || isBlocked(moveX < 0)) {
                                        waitCounter = 0;
                                        setState(10, true);
                                        fallSpeed = 2;
                                        fallAccel = 1;
                                        DialogUi.setShake(1, 1);
                                    }
                                    break;
                                case 12:
                                    if (animFinished) {
                                        setState(0, true);
                                    }
                                    break;
                                case 13:
                                    if (animFinished) {
                                        pickRandomMove();
                                    }
                                    break;
                                case 14:
                                    if (animFinished) {
                                        setState(15, true);
                                    }
                                    break;
                                case 15:
                                    if (animFinished) {
                                        setState(16, true);
                                        // The projectile is a summon, so it shares the summon
                                        // range with other summoned actors.
                                        spawnLinkedAt(actorId, false, 42, 0, power, flags[0], 42, 0);
                                    }
                                    break;
                                case 16:
                                    if (animFinished) {
                                        pickRandomMove();
                                    }
                                    break;
                                case 17:
                                    if (animFinished) {
                                        dropItems();
                                    }
                                    break;
                                case 18:
                                    interruptable = false;
                                    break;
                                case 19:
                                    if (animFinished) {
                                        health = maxHealth / 2;
                                        Stage.clearStatus();
                                        Stage.refresh();
                                        pickRandomMove();
                                        isStunned = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Type 20 AI. attackPattern sets the attack range (110, 300 or 65) and which
                    // chain an in-range roll starts: 14, 21 or 26.
                    case 20: {
                        randomRoll = KeyUtil.nextInt(100);
                        int range = 65;
                        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
                        switch (attackPattern) {
                            case 0:
                                range = 110;
                                break;
                            case 1:
                                range = 300;
                                break;
                            default:
                                break;
                        }

                        tryHitPlayer();
                        if (checkHitByPlayer(true)) {
                            rollSpecialMove();
                        } else if (!tryInterrupt(13)) {
                            Actor player = GameState.actors[0];
                            switch (state) {
                                case 0:
                                    // Type 20 notices the player in front within the screen-edge
                                    // distance, or behind within 360 pixels, with a ground-line
                                    // reach of 1080 pixels (360 * 3).
                                    if (this.animFinished && (this.isEngagingTarget(player, edgeDistance, 360) || this.isNearBehind(player, 360, 360))) {
                                        if (!this.isFacingTowards(player)) {
                                            this.turnAround(!this.flags[0]);
                                        }

                                        if (this.canHitFacing(range, 10)) {
                                            if (this.rollChance(0, 25)) {
                                                if (this.attackPattern == 0) {
                                                    this.setState(14, true);
                                                } else if (this.attackPattern == 1) {
                                                    this.setState(21, true);
                                                } else {
                                                    this.setState(26, true);
                                                }
                                            } else if (this.rollChance(40, 70)) {
                                                this.pickRandomMove();
                                            }

                                            // Re-rolled whenever the player is in reach: pattern 0
                                            // on a 50 percent roll, otherwise a fresh roll gives
                                            // pattern 1 at 25 percent and pattern 2 for the rest,
                                            // so overall 50, 12.5 and 37.5 percent.
                                            if (this.rollChance(0, 50)) {
                                                this.attackPattern = 0;
                                            } else if (this.rollChance(50, 75)) {
                                                this.attackPattern = 1;
                                            } else {
                                                this.attackPattern = 2;
                                            }
                                        } else if (this.rollChance(0, 40)) {
                                            this.steerToward(player, range);
                                        } else if (this.rollChance(70, 80)) {
                                            this.setState(3, true);
                                        } else if (this.rollChance(80, 90)) {
                                            this.setState(4, true);
                                        } else {
                                            this.rollChance(90, 100);
                                        }
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    // A moving type 20 shakes the screen lightly on every tick.
                                    DialogUi.setShakeWithFlag(1, 1, false);
                                    if (this.waitingMove) {
                                        if (this.tickWait()) {
                                            this.setState(0, true);
                                            this.waitingMove = false;
                                        } else if (this.checkWallAhead() && (this.state == 1 || this.state == 2 || this.state == 5)
                                                || (this.checkWallY(-1, true) || this.checkWallY(1, true)) && (this.state == 3 || this.state == 4 || this.state == 6 || this.state == 7)) {
                                            this.pickRandomMove();
                                        }
                                        break;
                                    }

                                    if (this.canHitFacing(range, 10)) {
                                        if (this.rollChance(0, 25)) {
                                            if (this.attackPattern == 0) {
                                                this.setState(14, true);
                                            } else if (this.attackPattern == 1) {
                                                this.setState(21, true);
                                            } else {
                                                this.setState(26, true);
                                            }
                                        } else if (this.rollChance(40, 70)) {
                                            this.pickRandomMove();
                                        }

                                        if (this.rollChance(0, 50)) {
                                            this.attackPattern = 0;
                                        } else if (this.rollChance(50, 75)) {
                                            this.attackPattern = 1;
                                        } else {
                                            this.attackPattern = 2;
                                        }
                                    } else if (this.checkWallAhead() && (this.state == 1 || this.state == 2 || this.state == 5)
                                            || (this.checkWallY(-1, true) || this.checkWallY(1, true)) && (this.state == 3 || this.state == 4 || this.state == 6 || this.state == 7)) {
                                        this.pickRandomMove();
                                    } else if (this.rollChance(0, 10)) {
                                        // Out of reach, type 20 may still start chain 26 (10
                                        // percent) or chain 21 (10 percent on a fresh roll) before
                                        // steering.
                                        this.setState(26, true);
                                    } else if (this.rollChance(10, 20)) {
                                        this.setState(21, true);
                                    } else {
                                        this.steerToward(player, range);
                                    }
                                    break;
                                case 8:
                                    if (this.animFinished) {
                                        if (this.heightOffset != 0) {
                                            this.setState(10, true);
                                            this.fallSpeed = 2;
                                            this.fallAccel = 1;
                                        } else {
                                            this.setState(0, true);
                                            if (this.health <= 0) {
                                                this.startDeath();
                                            } else if (this.rollChance(25, 50)) {
                                                // Getting up from a hit has a 25 percent chance to
                                                // go straight into attack chain 14.
                                                this.setState(14, true);
                                            }
                                        }
                                    }
                                    break;
                                case 9:
                                    if (this.animFinished) {
                                        this.setState(10, true);
                                        this.fallSpeed = 2;
                                        this.fallAccel = 1;
                                    }
                                    break;
                                case 10:
                                    if (this.heightOffset >= 0) {
                                        this.heightOffset = 0;
                                        this.setState(12, true);
                                        if (this.health <= 0) {
                                            this.startDeath();
                                        }
                                    }
                                    break;
                                case 11:
                                    if (this.heightOffset == 0) {
                                        ++this.waitCounter;
                                        if (this.waitCounter > 10) {
                                            this.waitCounter = 0;
                                            this.setState(10, true);
                                            this.fallSpeed = 2;
                                            this.fallAccel = 1;
                                            DialogUi.setShake(1, 1);
                                            break;
                                        }
                                    }
                                    if (this.isOffscreenX() || this.isBlocked(this.moveX < 0)) {
                                        this.waitCounter = 0;
                                        this.setState(10, true);
                                        this.fallSpeed = 2;
                                        this.fallAccel = 1;
                                        DialogUi.setShake(1, 1);
                                    }
                                    break;
                                case 12:
                                    if (this.animFinished) {
                                        // The first roll uses the health percentage as the chance
                                        // to return to idle: health 2500 of 5000 gives 2500 * 100
                                        // / 50 / 100 = 50, a 50 percent chance. Otherwise, chain
                                        // 26 at 25 percent, then fresh rolls for 14 or 21.
                                        if (this.rollChance(0, this.health * 100 / (this.maxHealth / 100) / 100)) {
                                            this.setState(0, true);
                                        } else if (this.rollChance(0, 25)) {
                                            this.setState(26, true);
                                        } else if (!this.rollChance(25, 50)) {
                                            if (this.rollChance(50, 75)) {
                                                this.setState(14, true);
                                            } else if (this.rollChance(75, 100)) {
                                                this.setState(21, true);
                                            }
                                        }
                                    }
                                    break;
                                case 13:
                                    if (this.animFinished) {
                                        this.pickRandomMove();
                                    }
                                    break;
                                case 14:
                                    if (this.animFinished) {
                                        this.setState(15, true);
                                        // The shake and the spinTick reset start the burst of
                                        // state 15.
                                        DialogUi.setShakeWithFlag(5, 5, false);
                                        this.spinTick = 0;
                                    }
                                    break;
                                case 15:
                                    ++this.spinTick;
                                    // Each tick of state 15 spawns four type 34 effects on the
                                    // diagonals, 30 pixels further out each tick: tick 1 places
                                    // them at (45, -45), (-45, -45), (-45, 45) and (45, 45), and
                                    // tick 2 at 75.
                                    this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], 15 + 30 * this.spinTick, -15 + -30 * this.spinTick);
                                    this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], -15 + -30 * this.spinTick, -15 + -30 * this.spinTick);
                                    this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], -15 + -30 * this.spinTick, 15 + 30 * this.spinTick);
                                    this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], 15 + 30 * this.spinTick, 15 + 30 * this.spinTick);
                                    if (this.animFinished) {
                                        this.setState(16, true);
                                    }
                                    break;
                                case 16:
                                    if (this.animFinished) {
                                        this.pickRandomMove();
                                    }
                                    break;
                                case 17:
                                    if (this.animFinished) {
                                        this.dropItems();
                                    }
                                    break;
                                case 18:
                                    this.interruptable = false;
                                    break;
                                case 19:
                                    if (this.animFinished) {
                                        this.health = this.maxHealth / 2;
                                        Stage.clearStatus();
                                        Stage.refresh();
                                        this.pickRandomMove();
                                        this.isStunned = false;
                                    }
                                    break;
                                case 21:
                                    if (this.animFinished) {
                                        DialogUi.setShakeWithFlag(5, 5, false);
                                        this.setState(22, true);
                                    }
                                    break;
                                case 22:
                                    if (this.animFinished) {
                                        this.setState(23, true);
                                    }
                                    break;
                                case 23:
                                case 24:
                                    if (this.animFinished) {
                                        this.pickRandomMove();
                                    }
                                    break;
                                case 25:
                                    if (this.animFinished) {
                                        this.pickRandomMove();
                                        // State 25 ends with a random move and revives the first
                                        // downed enemy.
                                        this.reviveDownedEnemy();
                                    }
                                    break;
                                case 26:
                                    if (this.animFinished) {
                                        this.setState(27, true);
                                    }
                                    break;
                                case 27:
                                    if (this.animFinished) {
                                        this.setState(28, true);
                                    }
                                    break;
                                case 28:
                                    if (this.animFinished) {
                                        this.pickRandomMove();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Type 21 spell effects. States 3, 14 and 17 act on every live enemy of the
                    // listed types that is not beyond isBeyondViewX: 3 spawns a type 21 shot in
                    // state 8, 9 or 10 on each, 14 makes each flash, and 17 freezes each. States
                    // 16 and 19 follow a target.
                    case 21:
                        tryHitPlayer();
                        switch (state) {
                            case 3:
                                if (animFinished) {
                                    Stage.refresh();
                                    // The scan runs over all actorCount actors from the top slot
                                    // down.
                                    for (int i = GameState.actorCount - 1; i >= 0; i--) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72: {
                                                    int healState = KeyUtil.nextInt(3) + 8;
                                                    // spawnShot copies groupId from the actor that
                                                    // spawns, so the enemy briefly carries this spell's
                                                    // group and the new shot's damage is then scaled by
                                                    // InputState.scaleSkillDamage. The enemy's group
                                                    // goes back to -1 straight after.
                                                    other.groupId = groupId;
                                                    other.spawnCopy(other.actorId, 21, healState);
                                                    other.groupId = -1;
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    // The spell frees itself once every target is handled.
                                    this.groupId = -1;
                                    this.flags[3] = false;
                                }
                                break;
                            // States 4 to 7, 11 and 12 end with their animation.
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 11:
                            case 12:
                                if (animFinished) {
                                    flags[3] = false;
                                }
                                break;
                            case 8:
                            case 9:
                            case 10:
                                if (animFinished) {
                                    // At the end of states 8 to 10, the shot switches to a random
                                    // state from 4 to 7, turns a random way, and spawns a type 21
                                    // child in state 11 or 12 with power 99 and a random facing.
                                    setState(KeyUtil.nextInt(4) + 4, true);
                                    turnAround(KeyUtil.nextInt(2) != 0);
                                    int childState = KeyUtil.nextInt(2) + 11;
                                    this.spawnChild(this.actorId, false, 21, childState, 99, KeyUtil.nextInt(2) != 0, 0, 0);
                                }
                                break;
                            case 13:
                                if (animFinished) {
                                    flags[3] = false;
                                }
                                break;
                            case 14:
                                if (this.animFinished) {
                                    Stage.refresh();
                                    for (int i = GameState.actorCount - 1; i >= 0; --i) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72:
                                                    KeyUtil.nextInt(3);
                                                    Stage.refresh();
                                                    // hitFlashing is set before getHitBox(false), so
                                                    // that call turns an empty box into the default box
                                                    // and the enemy can be hit while flashing.
                                                    other.hitFlashing = true;
                                                    other.startHitFlash(150);
                                                    other.getHitBox(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    this.flags[3] = false;
                                }
                                break;
                            case 15:
                                if (this.animFinished) {
                                    this.setState(16, true);
                                }
                                break;
                            case 16:
                                // State 16 lasts while the actor at targetIndex still flashes;
                                // targetIndex must be a valid slot here.
                                if (!GameState.actors[this.targetIndex].hitFlashing) {
                                    this.flags[3] = false;
                                }
                                break;
                            case 17:
                                if (this.animFinished) {
                                    Stage.refresh();
                                    for (int i = GameState.actorCount - 1; i >= 0; --i) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72:
                                                    KeyUtil.nextInt(3);
                                                    Stage.refresh();
                                                    // Same pattern as state 14, but freezing: a 300-step
                                                    // countdown during which move uses a third of the
                                                    // speed.
                                                    other.frozen = true;
                                                    other.startFreeze(300);
                                                    other.getHitBox(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    this.flags[3] = false;
                                }
                                break;
                            case 18:
                                if (this.animFinished) {
                                    this.setState(19, true);
                                }
                                break;
                            case 19:
                                if (this.animFinished) {
                                    Actor target;
                                    // State 19 ends once the target is missing, dead or no longer
                                    // frozen.
                                    if ((target = GameState.actors[this.targetIndex]) == null) {
                                        this.flags[3] = false;
                                    } else if (!target.flags[3]) {
                                        this.flags[3] = false;
                                    } else if (!GameState.actors[this.targetIndex].frozen) {
                                        this.flags[3] = false;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Type 22 travels straight in state 1 and, on meeting a wall or the stage
                    // edge, leaves a type 34 effect in state 3 and frees itself.
                    case 22:
                        switch (this.state) {
                            case 0:
                                this.setState(1, true);
                                break;
                            case 1:
                                if (this.checkWallAhead()) {
                                    this.spawnCopyAt(this.actorId, 34, 3, this.flags[0], 0, 0);
                                    this.flags[3] = false;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Types 29, 32, 70, 71, 72 and 83 run their own update methods.
                    case 29:
                        this.updateAI();
                        break;
                    case 32:
                        this.updateCoin();
                        break;
                    // Type 39: state 3 ends an area spell by attaching a type 39 shot in state 2
                    // to each enemy near the screen and making it flash, then clears
                    // SaveManager.spellActive. State 2 leads to state 1, which lasts until the
                    // target stops flashing; state 0 ends with its animation.
                    case 39:
                        switch (this.state) {
                            case 0:
                                if (this.animFinished) {
                                    this.flags[3] = false;
                                }
                                break;
                            case 1:
                                if (!GameState.actors[this.targetIndex].hitFlashing) {
                                    this.setState(0, true);
                                }
                                break;
                            case 2:
                                if (this.animFinished) {
                                    this.setState(1, true);
                                }
                                break;
                            case 3:
                                if (this.animFinished) {
                                    Stage.refresh();
                                    for (int i = GameState.actorCount - 1; i >= 0; --i) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72:
                                                    Stage.refresh();
                                                    other.spawnShot(other.actorId, true, 39, 2, false, 0, 0);
                                                    other.hitFlashing = true;
                                                    other.startHitFlash(150);
                                                    other.getHitBox(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    this.flags[3] = false;
                                    SaveManager.spellActive = false;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Type 40: SaveManager.spellActive stays true through state 0. State 1 freezes
                    // every enemy near the screen and attaches a type 44 shot 20 pixels ahead of
                    // each; state 2 clears the flag and frees the spell.
                    case 40:
                        switch (this.state) {
                            case 0:
                                SaveManager.spellActive = true;
                                if (this.animFinished) {
                                    this.setState(1, true);
                                }
                                break;
                            case 1:
                                if (this.animFinished) {
                                    Stage.refresh();
                                    for (int i = GameState.actorCount - 1; i >= 0; --i) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72:
                                                    Stage.refresh();
                                                    other.spawnShot(other.actorId, true, 44, 0, false, 20, 0);
                                                    other.frozen = true;
                                                    other.startFreeze(300);
                                                    other.getHitBox(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    this.setState(2, true);
                                }
                                break;
                            case 2:
                                if (this.animFinished) {
                                    SaveManager.spellActive = false;
                                    this.flags[3] = false;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Type 42 projectile: it can hurt the player and can be struck. In state 0 it
                    // flies until a wall or the stage edge, then hops with fallSpeed -10; in state
                    // 1 it ends on a wall or lands into state 2, which ends with the animation.
                    case 42:
                        tryHitPlayer();
                        this.checkHitByPlayer(true);

                        switch (this.state) {
                            case 0:
                                if (this.checkWallAhead()) {
                                    this.setState(1, true);
                                    this.fallSpeed = -10;
                                    this.fallAccel = 2;
                                }
                                break;
                            case 1:
                                if (this.checkWallAhead()) {
                                    this.flags[3] = false;
                                    this.fallSpeed = 0;
                                    this.fallAccel = 0;
                                }

                                if (this.heightOffset >= 0) {
                                    this.heightOffset = 0;
                                    this.setState(2, true);
                                    this.fallSpeed = 0;
                                    this.fallAccel = 0;
                                }
                                break;
                            case 2:
                                if (this.animFinished) {
                                    this.flags[3] = false;
                                    this.fallSpeed = 0;
                                    this.fallAccel = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Type 44 follows a frozen target and ends when the target is gone, dead or
                    // thawed.
                    case 44:
                        switch (this.state) {
                            case 0:
                                if (this.animFinished) {
                                    this.setState(1, true);
                                }
                                break;
                            case 1: {
                                Actor target = GameState.actors[this.targetIndex];
                                if (target == null || !target.flags[3] || !GameState.actors[this.targetIndex].frozen) {
                                    this.flags[3] = false;
                                }
                                break;
                            }
                            case 2:
                                this.flags[3] = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    // Type 53 makes every enemy near the screen flash under an attached type 39
                    // shot, frees itself, and puts the player in state 0 with that state's motion
                    // without rewinding the player's animation.
                    case 53:
                        switch (this.state) {
                            case 0:
                                if (this.animFinished) {
                                    Actor player = GameState.actors[0];
                                    Stage.refresh();
                                    for (int i = GameState.actorCount - 1; i >= 0; --i) {
                                        Actor other;
                                        if ((other = GameState.actors[i]).flags[3] && !other.isBeyondViewX()) {
                                            switch (other.type) {
                                                case 9:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 29:
                                                case 41:
                                                case 70:
                                                case 71:
                                                case 72:
                                                    Stage.refresh();
                                                    other.spawnChild(other.actorId, true, 39, 2, other.power, false, 0, 1);
                                                    other.hitFlashing = true;
                                                    other.startHitFlash(150);
                                                    other.getHitBox(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    this.flags[3] = false;
                                    SaveManager.spellActive = false;
                                    this.groupId = -1;
                                    this.flags[3] = false;
                                    player.setStateVel(0);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 70:
                        this.updateBossAI();
                        break;
                    case 71:
                        this.updateGuardAI();
                        break;
                    case 72:
                        this.updateCasterAI();
                        break;
                    case 83:
                        this.updateChest();
                        break;
                    default:
                        break;
                }
            } else {
                // A stunned actor only checks triggers (type 6) and portals (type 64).
                switch (this.type) {
                    case 6:
                        this.checkTrigger();
                        break;
                    case 64:
                        this.checkPortal();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Grabbed or flashing actors can still take hits, but without knockdown.
            this.checkHitByPlayer(false);
        }
        return true;
    }

    /**
     * Picks the coin tier from the amount: 50 or more is tier 0, 11 to 49 is tier 1, 1 to 10 is
     * tier 2, and nothing drops at 0 or less. A value of 30 gives one tier 1 coin worth 30,
     * starting in state 11.
     */
    private void dropCoins(int amount) {
        if (amount >= 50) {
            this.spawnCoin(0, amount);
            return;
        }
        if (amount > 10) {
            this.spawnCoin(1, amount);
            return;
        }
        if (amount > 0) {
            this.spawnCoin(2, amount);
        }
    }

    /**
     * Spawns one coin (type 32) in the drop range with the given tier and value and tosses it:
     * horizontal speed KeyUtil.nextSigned(3) + 2 pixels, a small drift along the ground line, and
     * an upward fallSpeed of 7 to 31 against gravity 6. Nothing happens when the drop range is
     * full.
     */
    private void spawnCoin(int level, int amount) {
        boolean facingLeft = KeyUtil.nextInt(2) == 0;
        int slot;
        if ((slot = this.spawnDrop(this.actorId, 32, 1 + level * 10, facingLeft)) < 0) {
            return;
        }

        Actor coin;
        (coin = GameState.actors[slot]).spawnLevel = level;
        coin.setState(1 + coin.spawnLevel * 10, true);
        coin.frameCounters[0] = amount;
        coin.frameCounters[1] = 0;
        // The shift applies after the addition, so the whole pixel count is scaled: a sum of 3
        // becomes 768.
        coin.moveX = KeyUtil.nextSigned(3) + 2 << 8;
        coin.moveY = KeyUtil.nextSigned(1) << 8;
        coin.fallSpeed = -(KeyUtil.nextInt(25) + 7);
        coin.accelX = 0;
        coin.accelY = 0;
        // Kept so the phase changes in updateCoin can restore the drift that setState would reload
        // from the motion table.
        coin.savedMoveX = coin.moveX;
        coin.savedMoveY = coin.moveY;
        coin.fallAccel = 6;
        // The coin rests for 180 ticks before it starts to expire.
        coin.lifetime = 180;
    }

    /**
     * Spawns a tossed item drop (type 7) in the even state of its icon, storing id, count, quality
     * and item level for the pickup marker. Nothing drops when the drop range is full.
     */
    public final void spawnItemDrop(int itemId, int count, int quality, int itemLevel, int unused) {
        int slot;
        if ((slot = this.spawnDrop(this.actorId, 7, ItemData.getIconIndex(itemId) << 1, false)) < 0) {
            return;
        }

        Actor item;
        (item = GameState.actors[slot]).effectArgs = new int[5];
        item.effectArgs[0] = itemId;
        item.effectArgs[1] = count;
        item.effectArgs[2] = quality;
        item.effectArgs[3] = itemLevel;
        item.effectArgs[4] = -1;
        item.frameCounters[1] = 0;
        // Scatters wider than coins, in both directions.
        item.moveX = KeyUtil.nextSigned(5) + 2 << 8;
        item.moveY = KeyUtil.nextSigned(5) << 8;
        item.fallSpeed = -(KeyUtil.nextInt(25) + 7);
        item.accelX = 0;
        item.accelY = 0;
        item.fallAccel = 6;
        item.lifetime = 180;
    }

    // 掉落的钱币
    private void updateCoin() {
        // Coin phases, where the state is phase + 10 * spawnLevel (tier 1 rests in 10 and expires
        // in 17). Phase 1 rises until fallSpeed is no longer negative and then becomes 2; 2 moves
        // to 3 or rests on landing; 3 lands into 8, which returns to 0; 4 leads to 5 and 6, which
        // also end at rest. Phase 0 rests and ages, 7 expires and 9 is the pickup. States 30 and
        // 37 post money marker kind 1 instead of 0. A collected coin posts its marker 50 pixels
        // above itself.
        int[] pickupBox = new int[]{-20, -15, 20, 15};
        switch (this.state) {
            case 0:
            case 10:
            case 20:
                // While pendingUnlock is set, resting coins are collected without contact.
                if (MenuState.pendingUnlock) {
                    GameScreen.addMoneyMarker(0, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    this.setState(9 + this.spawnLevel * 10, true);
                    return;
                }
                if (this.frameCounters[1] < this.lifetime) {
                    ++this.frameCounters[1];
                }

                // After lifetime ticks of rest the coin enters its expiry phase, where it can
                // still be picked up until the animation ends.
                if (this.frameCounters[1] >= this.lifetime) {
                    this.frameCounters[1] = 0;
                    this.setState(7 + this.spawnLevel * 10, true);
                    return;
                }
                // The pickup box reaches 20 pixels to each side of the coin and 15 above and below
                // it.
                if (this.inRangeOf(pickupBox)) {
                    GameScreen.addMoneyMarker(0, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    this.setState(9 + this.spawnLevel * 10, true);
                    return;
                }
                break;
            case 1:
            case 11:
            case 21:
            case 31:
                // Phase 1 ends at the top of the toss, once fallSpeed is no longer negative; the
                // saved speed carries over into phase 2.
                if (this.fallSpeed >= 0) {
                    this.savedMoveX = this.moveX;
                    this.savedMoveY = this.moveY;
                    this.setState(2 + this.spawnLevel * 10, true);
                    this.moveX = this.savedMoveX;
                    this.moveY = this.savedMoveY;
                    return;
                }
                break;
            case 2:
            case 12:
            case 22:
            case 32:
                // When its animation ends, phase 2 moves to phase 3 with a fresh fall at speed 3,
                // or it rests if it reaches the ground first.
                if (this.animFinished) {
                    this.savedMoveX = this.moveX;
                    this.savedMoveY = this.moveY;
                    this.setState(3 + this.spawnLevel * 10, true);
                    this.moveX = this.savedMoveX;
                    this.moveY = this.savedMoveY;
                    this.fallSpeed = 3;
                    this.fallAccel = 6;
                }

                if (this.heightOffset >= 0) {
                    this.setState(0 + this.spawnLevel * 10, true);
                    this.heightOffset = 0;
                    return;
                }
                break;
            case 3:
            case 13:
            case 23:
            case 33:
                // Phase 3 lands into phase 8, keeping the drift.
                if (this.heightOffset >= 0) {
                    this.savedMoveX = this.moveX;
                    this.savedMoveY = this.moveY;
                    this.setState(8 + this.spawnLevel * 10, true);
                    this.moveX = this.savedMoveX;
                    this.moveY = this.savedMoveY;
                    this.heightOffset = 0;
                    return;
                }
                break;
            case 4:
            case 14:
            case 24:
            case 34:
                // Phase 4 zeroes the fall speed at the top and moves on to phase 5.
                if (this.fallSpeed >= 0) {
                    this.fallSpeed = 0;
                    this.savedMoveX = this.moveX;
                    this.savedMoveY = this.moveY;
                    this.setState(5 + this.spawnLevel * 10, true);
                    this.moveX = this.savedMoveX;
                    this.moveY = this.savedMoveY;
                    return;
                }
                break;
            case 5:
            case 15:
            case 25:
            case 35:
                if (this.animFinished) {
                    this.savedMoveX = this.moveX;
                    this.savedMoveY = this.moveY;
                    this.setState(6 + this.spawnLevel * 10, true);
                    this.moveX = this.savedMoveX;
                    this.moveY = this.savedMoveY;
                }

                if (this.heightOffset >= 0) {
                    this.setState(0 + this.spawnLevel * 10, true);
                    this.heightOffset = 0;
                    return;
                }
                break;
            case 6:
            case 16:
            case 26:
            case 36:
                // Phase 6 comes to rest on landing.
                if (this.heightOffset >= 0) {
                    this.setState(0 + this.spawnLevel * 10, true);
                    this.heightOffset = 0;
                    return;
                }
                break;
            case 7:
            case 17:
            case 27:
                // Expiring coins vanish at the end of the animation, but can still be collected
                // until then.
                if (this.animFinished) {
                    this.flags[3] = false;
                    return;
                }
                if (this.inRangeOf(pickupBox)) {
                    GameScreen.addMoneyMarker(0, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    this.setState(9 + this.spawnLevel * 10, true);
                    return;
                }
                break;
            case 8:
            case 18:
            case 28:
            case 38:
                if (this.animFinished) {
                    this.setState(0 + this.spawnLevel * 10, true);
                    return;
                }
                break;
            case 9:
            case 19:
            case 29:
            case 39:
                // The pickup animation ends the coin.
                if (this.animFinished) {
                    this.flags[3] = false;
                }
                break;
            case 30:
                if (MenuState.pendingUnlock) {
                    this.setState(9 + this.spawnLevel * 10, true);
                    GameScreen.addMoneyMarker(1, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    return;
                }
                if (this.frameCounters[1] < this.lifetime) {
                    ++this.frameCounters[1];
                }

                if (this.frameCounters[1] >= this.lifetime) {
                    this.frameCounters[1] = 0;
                    this.setState(7 + this.spawnLevel * 10, true);
                    return;
                }
                if (this.inRangeOf(pickupBox)) {
                    GameScreen.addMoneyMarker(1, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    this.setState(9 + this.spawnLevel * 10, true);
                    return;
                }
                break;
            case 37:
                if (this.animFinished) {
                    this.flags[3] = false;
                    return;
                }
                // State 37 uses touchesPlayer instead of the pickup box.
                if (this.touchesPlayer()) {
                    GameScreen.addMoneyMarker(1, this.frameCounters[0], (this.posX >> 8) - GameState.cameraLeft, (this.posY >> 8) - GameState.cameraTop - 50);
                    this.setState(9 + this.spawnLevel * 10, true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * An attached actor copies the parent's position and lift each tick and adds the stored pixel
     * offset, so it moves with the parent rather than on its own. An unattached actor that is not
     * stunned moves at its own speed; a noCollide actor runs move twice and covers twice the
     * distance.
     */
    private void syncToParent() {
        Actor parent;
        if (this.targetIndex != -1 && (parent = GameState.actors[this.targetIndex]) != null) {
            this.posX = parent.posX;
            this.posY = parent.posY;
            this.heightOffset = parent.heightOffset;
            this.posX += this.spawnOffsetX << 8;
            this.posY += this.spawnOffsetY << 8;
            return;
        }
        if (!this.isStunned) {
            this.move(false);
            if (this.noCollide) {
                this.move(false);
            }
        }
    }

    /**
     * True while GameState.dirty is set, except for types 4, 6, 8 and 32; update then runs script
     * commands instead of AI.
     */
    public final boolean isUpdating() {
        if (GameState.dirty
                && this.type != 4
                && this.type != 6
                && this.type != 8
                && this.type != 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests the left side (dir -1) or right side of the body footprint against solid tiles (code
     * 3) and against blocker actors, snapping posX flush against whatever it hits. With probe set
     * it looks one pixel past the edge, which detects contact without overlap. It records the tile
     * in leftWallTile or rightWallTile and returns true on a wall.
     */
    final boolean checkWallX(int dir, boolean probe) {
        if (noCollide) {
            return false;
        }
        int worldX = posX >> 8;
        int edgeX;
        if (dir == -1) {
            edgeX = worldX + bodyBox[0];
            if (probe) {
                edgeX -= 1;
            }
        } else {
            edgeX = worldX + bodyBox[2];
            if (probe) {
                edgeX += 1;
            }
        }

        int column;
        // A negative edge maps to column -1, because integer division would round -5 / 16 to 0,
        // the first column.
        if (edgeX < 0) {
            column = -1;
        } else {
            column = edgeX / SaveManager.tileWidth;
        }

        // Rows run from one pixel below the top of the footprint to its bottom, so a tile touched
        // only by the top edge does not count.
        int topRow = ((posY >> 8) + bodyBox[1] + 1) / SaveManager.tileHeight;
        int bottomRow = ((posY >> 8) + bodyBox[3]) / SaveManager.tileHeight;
        // In probe mode the side is recorded even when nothing is found.
        boolean touched = probe;
        byte tile = 0;

        // The scan runs bottom to top, and the first solid tile stops it.
        for (int row = bottomRow; row >= topRow; --row) {
            if ((tile = SaveManager.getTile(column, row)) == 3) {
                // Moving right (or dir 0 while facing right) snaps the right edge one pixel left
                // of the column; otherwise the left edge snaps to the column's right side. With
                // 16-pixel tiles, column 5 and bodyBox[2] 15, posX becomes (80 - 1 - 15) << 8,
                // which is 64 pixels.
                if (dir != -1 && (dir != 0 || !flags[0])) {
                    posX = column * SaveManager.getTileWidth() - 1 - bodyBox[2] << 8;
                } else {
                    posX = (column + 1) * SaveManager.getTileWidth() - bodyBox[0] << 8;
                }
                touched = true;
                break;
            }
        }

        // 可阻挡的精灵
        if (actorId < World.blockerStart) {
            // Only actors below blockerStart are stopped by live actors in the blocker range whose
            // owner is not 0. The position snaps to the blocker's hit box edge with one pixel of
            // gap.
            for (int slot = World.blockerStart; slot < World.blockerEnd; ++slot) {
                Actor blocker;
                if ((blocker = GameState.actors[slot]) != null && blocker.flags[3] && blocker.actorId != actorId && blocker.owner != 0 && hitsBox(blocker.posX, blocker.posY, blocker.getHitBox(false), probe ? 1 : 0, 0, dir == -1 ? 0 : 1)) {
                    if (dir == -1) {
                        posX = blocker.posX + (blocker.getHitBox(false)[2] - bodyBox[0] + 1 << 8);
                    } else {
                        posX = blocker.posX + (blocker.getHitBox(false)[0] - bodyBox[2] - 1 << 8);
                    }

                    tile = 3;
                    // wallFlag 3 makes any later call in the same move report a wall as well.
                    wallFlag = 3;
                    touched = true;
                }
            }
        }

        if (wallFlag == 3) {
            tile = 3;
        }

        if (touched) {
            if (dir == -1) {
                leftWallTile = tile;
            } else if (dir == 1) {
                rightWallTile = tile;
            }
        }

        if (tile == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests the top (dir -1) or bottom (dir 1) of the footprint against solid tiles in every
     * column it spans, then against blockers, snapping posY flush on a hit. dir 0 tests the row of
     * the ground point without snapping. It records upWallTile or downWallTile.
     */
    final boolean checkWallY(int dir, boolean probe) {
        if (noCollide) {
            return false;
        }

        int leftColumn = ((posX >> 8) + bodyBox[0]) / SaveManager.tileWidth;
        int rightColumn = ((posX >> 8) + bodyBox[2]) / SaveManager.tileWidth;
        int edgeY = posY >> 8;
        if (dir < 0) {
            edgeY += bodyBox[1];
            if (probe) {
                edgeY -= 1;
            }
        } else if (dir > 0) {
            edgeY += bodyBox[3];
            if (probe) {
                edgeY += 1;
            }
        }

        int row = edgeY / SaveManager.tileHeight;
        // Between -16 and 0 pixels the row becomes -1, since integer division would give row 0.
        if (edgeY < 0 && edgeY > -16) {
            row = -1;
        }
        boolean touched = probe;
        byte tile = 0;

        for (int column = leftColumn; column <= rightColumn; ++column) {
            tile = SaveManager.getTile(column, row);
            // Only code 3 stops the scan and snaps; other codes are stepped over.
            if (dir < 0 && tile != 3 || dir > 0 && tile != 3) {
                continue;
            }
            if (dir == -1) {
                // Moving up puts the top edge at the bottom of the solid row; moving down puts the
                // bottom edge one pixel above the row.
                posY = (row + 1) * SaveManager.getTileHeight() - bodyBox[1] << 8;
            } else if (dir == 1) {
                posY = row * SaveManager.getTileHeight() - 1 - bodyBox[3] << 8;
            }
            touched = true;
            break;
        }

        if (actorId < World.blockerStart) {
            for (int slot = World.blockerStart; slot < World.blockerEnd; ++slot) {
                Actor blocker;
                if ((blocker = GameState.actors[slot]) != null && blocker.flags[3] && blocker.actorId != actorId && blocker.owner != 0 && hitsBox(blocker.posX, blocker.posY, blocker.getHitBox(false), 0, probe ? 1 : 0, dir == -1 ? 2 : 3)) {
                    if (dir == -1) {
                        posY = blocker.posY + (blocker.getHitBox(false)[3] - bodyBox[1] + 1 << 8);
                    } else {
                        posY = blocker.posY + (blocker.getHitBox(false)[1] - bodyBox[3] - 1 << 8);
                    }

                    tile = 3;
                    touched = true;
                }
            }
        }

        if (touched) {
            if (dir < 0) {
                this.upWallTile = tile;
            } else if (dir > 0) {
                this.downWallTile = tile;
            }
        }

        // Downward, a code 4 in the last tile read also counts as a wall.
        if (dir < 0) {
            if (tile == 3) {
                return true;
            } else {
                return false;
            }
        } else if (tile != 3 && tile != 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies one tick of rise and fall, then moves by the speed in sub-steps, checking walls on x
     * and y separately so the actor slides along a wall. Returns false when no travel is applied:
     * there is no speed and force is not set, or the current frame has used up its duration. The
     * contact tiles are probed again at the end, so they describe every side after each move.
     */
    boolean move(boolean force) {
        if (!frameHit) {
            // heightOffset never goes above 0, so landing is the clamp at the ground line;
            // fallSpeed keeps growing until a state change clears it.
            heightOffset += fallSpeed << 8;
            fallSpeed += fallAccel;
            if (heightOffset > 0) {
                heightOffset = 0;
            }
        }

        wallFlag = 1;
        if (!force && moveX == 0 && moveY == 0) {
            return false;
        }

        // No travel when frameTick has reached the current frame's duration.
        if (frameTick >= animSet.getFrameDuration(state, sequenceIndex)) {
            return false;
        }
        int vx = moveX;
        int vy = moveY;
        // Frozen actors move at a third of their speed: moveX 768 becomes 256, one pixel per tick.
        if (frozen) {
            vx /= 3;
            vy /= 3;
        }

        // 分步移动，防止穿墙
        int steps = Math.max(Math.abs(vx / SaveManager.tileWidth) >> 8, Math.abs(vy / SaveManager.tileHeight) >> 8) + 1;
        // Splits the motion so one step never crosses a whole tile. With 16-pixel tiles and vx of
        // 40 pixels (10240), 10240 / 16 = 640 and 640 >> 8 = 2, giving 3 steps of 3413 each, about
        // 13 pixels.
        int stepX = vx / steps;
        int stepY = vy / steps;
        // -1 marks a side as not yet checked in this move.
        leftWallTile = -1;
        rightWallTile = -1;
        upWallTile = -1;
        downWallTile = -1;

        for (int i = 0; i < steps; ++i) {
            // A step that would pass Stage.rightBound plus a screen width while moving right, or
            // Stage.leftBound while moving left, is dropped for the rest of the move.
            if (posX + stepX >> 8 > Stage.rightBound + GameScreen.screenWidth && stepX > 1 || posX + stepX >> 8 < Stage.leftBound && stepX < 1) {
                stepX = 0;
            }
            posX += stepX;

            // The wall test follows the x step, so a snap from checkWallX replaces the step; once
            // blocked, the remaining steps carry only y motion.
            if (vx != 0) {
                boolean blocked;
                if (vx > 0) {
                    blocked = checkWallX(1, false);
                } else {
                    blocked = checkWallX(-1, false);
                }

                if (blocked) {
                    stepX = 0;
                }
            }

            // y moves after x, so a diagonal hit against a corner is resolved one axis at a time.
            posY += stepY;
            if (vy != 0) {
                boolean blocked;
                if (vy > 0) {
                    blocked = checkWallY(1, false);
                } else {
                    blocked = checkWallY(-1, false);
                }

                if (blocked) {
                    stepY = 0;
                }
            }
        }

        // Sides not touched during the steps are probed, so contact data stays current for checks
        // such as isBlocked.
        if (leftWallTile == -1) {
            checkWallX(-1, true);
        }

        if (rightWallTile == -1) {
            checkWallX(1, true);
        }

        if (upWallTile == -1) {
            checkWallY(-1, true);
        }

        if (downWallTile == -1) {
            checkWallY(1, true);
        }

        return true;
    }

    /**
     * Sets the facing and, only if it changed, mirrors speed, acceleration and facingStep and
     * refreshes the boxes to match the new side. Returns whether it turned.
     */
    final boolean turnAround(boolean direction) {
        if (flags[0] == direction) {
            return false;
        } else {
            flags[0] = direction;
            this.moveX = -this.moveX;
            this.accelX = -this.accelX;
            this.facingStep = -this.facingStep;
            this.getHitBox(true);
            this.getBodyBox(true);
            return true;
        }
    }

    /**
     * Switches type. When releaseOld is set and no other actor already has newType, the current
     * type's animation set is reset first.
     */
    public final void changeType(int newType, int state, boolean releaseOld) {
        if (this.type != newType) {
            for (int i = 0; i < GameState.actorCount; ++i) {
                Actor other;
                if (this.actorId != i && (other = GameState.actors[i]).type == newType) {
                    releaseOld = false;
                    break;
                }
            }

            if (releaseOld) {
                GameState.animSets[this.type].reset();
            }
        }

        this.setType(newType, state);
    }

    /**
     * Loads the new type's animation resources on first use, then enters the state with velocity;
     * when the type is unchanged, only the state changes.
     */
    final void setType(int newType, int state) {
        if (this.type == newType) {
            this.setState(state, true);
        } else {
            this.type = newType;
            if (!GameState.animSets[this.type].loaded) {
                GameState.animSets[this.type].loadResources();
            }

            this.animSet = GameState.animSets[this.type];
            this.setState(state, true);
        }
    }

    /**
     * Changes state and reloads velocity without rewinding the animation, clearing animFinished or
     * refreshing the boxes. sequenceMotion holds four values per state (moveX, moveY, accelX,
     * accelY), so state 5 reads entries 20 to 23. The x values flip with flags[0] and the y values
     * with flags[1].
     */
    final void setStateVel(int state) {
        this.state = state;
        this.sequenceIndex = 0;
        this.moveX = this.animSet.sequenceMotion[this.state << 2];
        if (this.flags[0]) {
            this.moveX = -this.moveX;
        }

        this.moveY = this.animSet.sequenceMotion[(this.state << 2) + 1];
        if (this.flags[1]) {
            this.moveY = -this.moveY;
        }

        this.accelX = this.animSet.sequenceMotion[(this.state << 2) + 2];
        if (this.flags[0]) {
            this.accelX = -this.accelX;
        }

        this.accelY = this.animSet.sequenceMotion[(this.state << 2) + 3];
        if (this.flags[1]) {
            this.accelY = -this.accelY;
        }
    }

    /**
     * The one full state switch: it clears rise and fall, rewinds the animation to the first frame
     * of newState, refreshes the hit and body boxes, and loads motion as setStateVel does when
     * applyVelocity is set. Any failure is caught and logged with the ids and states.
     */
    final void setState(int newState, boolean applyVelocity) {
        try {
            // Every state change of the player resets the current hit combo.
            if (this.actorId == 0) {
                InputState.hitCombo = 0;
            }

            // Rise and fall are cleared, so callers that want a jump or a fall set fallSpeed and
            // fallAccel after this call, as the state machines do.
            this.fallSpeed = 0;
            this.fallAccel = 0;
            this.animFinished = false;
            this.sequenceIndex = 0;
            this.frameTick = 0;
            this.frameDelay = 0;
            // The frame is looked up before state is written, so a failed lookup leaves the old
            // state in place.
            this.animFrame = this.animSet.getSequenceFrame(newState, this.sequenceIndex);
            this.state = newState;
            this.holdLastFrame = false;
            // The boxes depend on the new frame and facing, so they are refreshed after animFrame
            // changes.
            this.getHitBox(true);
            this.getBodyBox(true);
            if (!applyVelocity) {
                return;
            }

            this.moveX = this.animSet.sequenceMotion[this.state << 2];
            if (this.flags[0]) {
                this.moveX = -this.moveX;
            }

            this.moveY = this.animSet.sequenceMotion[(this.state << 2) + 1];
            if (this.flags[1]) {
                this.moveY = -this.moveY;
            }

            this.accelX = this.animSet.sequenceMotion[(this.state << 2) + 2];
            if (this.flags[0]) {
                this.accelX = -this.accelX;
            }

            this.accelY = this.animSet.sequenceMotion[(this.state << 2) + 3];
            if (this.flags[1]) {
                this.accelY = -this.accelY;
            }
        } catch (Exception e) {
            System.out.println("-----------------------------------");
            System.out.println("转状态出错");
            System.out.println("MyID:" + this.actorId);
            System.out.println("MyType:" + this.type);
            System.out.println("MyState:" + this.state);
            System.out.println("ToState:" + newState);
        }
    }

    /**
     * Returns the hit box, rebuilding it from frame data when refresh is set. Frame data holds
     * eight shorts per frame, and the first four are left, top, right and bottom. A horizontal
     * mirror negates and swaps the sides: left -10 and right 20 become left -20 and right 10.
     */
    final int[] getHitBox(boolean refresh) {
        if (!refresh) {
            // While flashing, an empty box is replaced by one 22 by 40 pixels standing on the
            // ground, so the actor can still be hit.
            if (hitFlashing && (hitBox[0] >= hitBox[2] || hitBox[1] >= hitBox[3])) {
                hitBox[0] = -11;
                hitBox[1] = -40;
                hitBox[2] = 11;
                hitBox[3] = 0;
            }
            return hitBox;
        }
        for (int i = 0; i < 4; i++) {
            hitBox[i] = 0;
        }

        short[] frames = this.animSet.frameData;
        if (this.animFrame != -1 && frames != null) {
            if (this.flags[1]) {
                // A vertical mirror negates top and bottom without swapping them and keeps only
                // the low byte, so values outside -128 to 127 wrap.
                hitBox[1] = (byte) (-frames[(this.animFrame << 3) + 1]);
                hitBox[3] = (byte) (-frames[(this.animFrame << 3) + 3]);
            } else {
                hitBox[1] = frames[(this.animFrame << 3) + 1];
                hitBox[3] = frames[(this.animFrame << 3) + 3];
            }

            if (this.flags[0]) {
                hitBox[0] = -frames[(this.animFrame << 3) + 2];
                hitBox[2] = -frames[this.animFrame << 3];
            } else {
                hitBox[0] = frames[this.animFrame << 3];
                hitBox[2] = frames[(this.animFrame << 3) + 2];
            }
        }

        if (this.hitFlashing && (hitBox[0] >= hitBox[2] || hitBox[1] >= hitBox[3])) {
            this.hitBox[0] = -11;
            this.hitBox[1] = -40;
            this.hitBox[2] = 11;
            this.hitBox[3] = 0;
        }
        return hitBox;
    }

    /**
     * Returns the footprint. refresh resets it to 30 by 10 pixels with its bottom on the ground
     * line; type 9 in states 54 and 55 gets a footprint only 5 pixels tall.
     */
    final int[] getBodyBox(boolean refresh) {
        if (!refresh) {
            return bodyBox;
        } else {
            this.bodyBox[0] = -15;
            this.bodyBox[1] = -10;
            this.bodyBox[2] = 15;
            this.bodyBox[3] = 0;
            if (this.type == 9 && (this.state == 54 || this.state == 55)) {
                this.bodyBox[1] = -5;
            }

            return this.bodyBox;
        }
    }

    /**
     * Builds the attack box from frame data entries 4 to 7, with the same horizontal mirror as
     * getHitBox; a vertical mirror negates top and bottom without swapping them. The box is all
     * zeros when there is no frame.
     */
    final int[] getAttackBox() {
        short[] frames = this.animSet.frameData;

        for (int i = 0; i < 4; ++i) {
            this.attackBox[i] = 0;
        }

        if (this.animFrame != -1 && frames != null) {
            if (this.flags[0]) {
                this.attackBox[0] = -frames[(this.animFrame << 3) + 4 + 2];
                this.attackBox[2] = -frames[(this.animFrame << 3) + 4];
            } else {
                this.attackBox[0] = frames[(this.animFrame << 3) + 4];
                this.attackBox[2] = frames[(this.animFrame << 3) + 4 + 2];
            }

            if (this.flags[1]) {
                this.attackBox[1] = -frames[(this.animFrame << 3) + 4 + 1];
                this.attackBox[3] = -frames[(this.animFrame << 3) + 4 + 3];
            } else {
                this.attackBox[1] = frames[(this.animFrame << 3) + 4 + 1];
                this.attackBox[3] = frames[(this.animFrame << 3) + 4 + 3];
            }
        }

        return this.attackBox;
    }

    /**
     * Wall-clock timer. The first call stores the time and returns false; later calls return true
     * once ms milliseconds have passed and disarm it, so the next call starts a new wait. An ms of
     * 0 or less disarms it.
     */
    final boolean hasElapsedMs(int ms) {
        if (ms <= 0) {
            this.idleSince = 0L;
            return false;
        } else if (this.idleSince == 0L) {
            this.idleSince = System.currentTimeMillis();
            return false;
        } else if (System.currentTimeMillis() - this.idleSince >= ms) {
            this.idleSince = 0L;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the horizontal distance to actors[index] is within range pixels, compared in fixed
     * point.
     */
    private boolean isNearX(int range, int index) {
        Actor other = GameState.actors[index];
        if (Math.abs(this.posX - other.posX) <= range << 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares projected heights, so a lifted actor counts as farther away.
     */
    private boolean isNearY(int range, int index) {
        if (Math.abs(this.getProjectedY() - GameState.actors[index].getProjectedY()) <= range << 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests whether this actor is struck this tick, first by live shots and then by the player's
     * attack box, applying damage, state changes and effects. knockdown asks for a hurt or fall
     * state on a player hit, and a hit that empties health forces it. Returns true when a shot hit
     * anything other than a chest, or when the player's melee hit landed on anything other than a
     * chest or type 42.
     */
    private boolean checkHitByPlayer(boolean knockdown) {
        this.hitEffectKind = 0;
        Actor player = GameState.actors[0];
        // When the player changes state after a hit, the cooldown is dropped so the next attack
        // can land at once.
        if (this.lastTargetState != player.state && this.lastTargetState != -1) {
            this.lastTargetState = -1;
            this.actionCooldown = 0;
        }

        boolean hit = false;

        // Every live shot overlapping this actor's hit box counts; the scan does not stop at the
        // first one, but the cooldown limits how many deal damage.
        for (int slot = World.shotStart; slot < World.shotEnd; ++slot) {
            Actor shot;
            if ((shot = GameState.actors[slot]).flags[3] && this.collidesWith(shot)) {
                // Chests only open when struck.
                if (this.type == 83) {
                    this.setState(1, true);
                    break;
                }
                hit = true;

                switch (shot.type) {
                    // Reactions to shot type 22. A shot in state 5 spawns a type 22 shot in state
                    // 1 on this actor instead of dealing damage. Every type 22 hit ends with a
                    // type 34 spark, in a random state from 2 to 4, at the shot.
                    case 22:
                        switch (this.type) {
                            case 42:
                                this.hitEffectKind = 1;
                                this.setState(1, true);
                                this.heightOffset = -1;
                                this.fallSpeed = -20;
                                this.fallAccel = 2;
                                this.hitFlashing = false;
                                break;
                            case 77:
                                if (shot.state == 5) {
                                    shot.spawnCopyAt(this.actorId, 22, 1, this.flags[0], 0, 0);
                                    this.hitEffectKind = 1;
                                    break;
                                }
                                // Type 77 outside states 26 to 28 takes a hurt hit with a 7-tick
                                // cooldown; in those states it switches to state 27 and hops.
                                if (this.state != 26 && this.state != 27 && this.state != 28) {
                                    if (this.actionCooldown <= 0) {
                                        this.actionCooldown = 7;
                                        if (shot.type == 21) {
                                            this.hitEffectKind = 2;
                                            GameScreen.dialog.startBlink();
                                            this.setState(9, true);
                                            this.fallSpeed = -10;
                                            this.fallAccel = 1;
                                        } else {
                                            this.setState(8, true);
                                        }

                                        GameScreen.startComboTimer();
                                        this.takeHit(shot, 99);
                                        this.hurtTimer = 30;
                                    }
                                    break;
                                }
                                this.setState(27, true);
                                this.fallSpeed = -20;
                                this.fallAccel = 2;
                                this.hitFlashing = false;
                                GameScreen.animTick++;
                                break;
                            default:
                                if (shot.state == 5) {
                                    shot.spawnCopyAt(this.actorId, 22, 1, this.flags[0], 0, 0);
                                    this.hitEffectKind = 1;
                                    break;
                                }
                                // Type 70 in state 26 is set off into state 29, in state 29 it
                                // ignores hits, and in state 32 every shot hit damages it. Type 71
                                // ignores hits in states 26 and 30.
                                if (this.type == 70 && this.state == 26) {
                                    this.setState(29, true);
                                    DialogUi.setShakeWithFlag(5, 5, false);
                                    break;
                                }
                                if (this.type == 70 && this.state == 29 || this.type == 71 && this.state == 26
                                        || this.type == 71 && this.state == 30) {
                                    break;
                                }
                                if (this.type == 70 && this.state == 32) {
                                    this.takeHit(shot, 99);
                                    DialogUi.setShakeWithFlag(1, 1, false);
                                    break;
                                }
                                // Other targets take a hurt hit at most once per 7 ticks.
                                if (this.actionCooldown <= 0) {
                                    this.actionCooldown = 7;
                                    this.setState(8, true);
                                    GameScreen.startComboTimer();
                                    this.takeHit(shot, 99);
                                    this.hurtTimer = 30;
                                }
                                break;
                        }

                        this.spawnCopy(shot.actorId, 34, KeyUtil.nextInt(3) + 2);
                        break;
                    default:
                        // Other shot types meet the same type 70 and 71 exceptions as above, then
                        // a reaction chosen by the target's type.
                        if (this.type == 70 && this.state == 26) {
                            this.setState(29, true);
                            DialogUi.setShakeWithFlag(5, 5, false);
                            break;
                        }
                        if (this.type == 70 && this.state == 29) {
                            break;
                        }
                        if (this.type == 70 && this.state == 32) {
                            this.takeHit(shot, 99);
                            DialogUi.setShakeWithFlag(1, 1, false);
                            break;
                        }
                        if (this.type == 71 && this.state == 26 || this.type == 71 && this.state == 30) {
                            break;
                        }
                        switch (this.type) {
                            case 9:
                            case 16:
                            case 17:
                            case 18:
                            case 20:
                            case 29:
                            case 41:
                            case 70:
                            case 71:
                            case 72:
                            case 78:
                                this.hitEffectKind = 1;
                                // A type 21 shot launches the target with fallSpeed -10, a blink
                                // and a shake, and leaves a type 34 effect; other shots put the
                                // target in state 8.
                                if (this.actionCooldown <= 0) {
                                    this.actionCooldown = 7;
                                    if (shot.type == 21) {
                                        this.hitEffectKind = 2;
                                        GameScreen.dialog.startBlink();
                                        DialogUi.setShakeWithFlag(5, 5, false);
                                        this.setState(9, true);
                                        this.fallSpeed = -10;
                                        this.fallAccel = 1;
                                        this.spawnCopyAt(this.actorId, 34, 3, this.flags[0], 0, 0);
                                    } else {
                                        this.setState(8, true);
                                    }

                                    GameScreen.startComboTimer();
                                    this.hurtTimer = 30;
                                    this.takeHit(shot, 99);
                                }
                                break;
                            // Type 22 is knocked into state 1 once.
                            case 22:
                                if (this.state != 1) {
                                    this.setState(1, true);
                                }
                                break;
                            // Type 42 hops in state 1 with fallSpeed -10 and takes no damage.
                            case 42:
                                this.hitEffectKind = 1;
                                this.setState(1, true);
                                this.heightOffset = -1;
                                this.fallSpeed = -10;
                                this.fallAccel = 2;
                                this.hitFlashing = false;
                                break;
                            case 77:
                                this.hitEffectKind = 1;
                                if (this.state != 26 && this.state != 27 && this.state != 28) {
                                    if (this.actionCooldown <= 0) {
                                        this.actionCooldown = 7;
                                        // A type 10 shot damages type 77 without changing its
                                        // state.
                                        if (shot.type != 10) {
                                            if (shot.type == 21) {
                                                this.hitEffectKind = 2;
                                                GameScreen.dialog.startBlink();
                                                this.spawnSimple(this.actorId, true, 34, KeyUtil.nextInt(3) + 2);
                                                this.setState(9, true);
                                                this.fallSpeed = -10;
                                                this.fallAccel = 1;
                                            } else {
                                                this.setState(8, true);
                                            }
                                        }

                                        GameScreen.startComboTimer();
                                        this.takeHit(shot, 99);
                                        this.hurtTimer = 30;
                                    }
                                    break;
                                }
                                this.setState(27, true);
                                this.fallSpeed = -20;
                                this.fallAccel = 2;
                                this.hitFlashing = false;
                                GameScreen.animTick++;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }

        if (hit) {
            return true;
        }

        // Melee is skipped while a cooldown runs, and requires the player's attack box to overlap
        // this actor's hit box.
        if (this.actionCooldown != 0) {
            return false;
        }

        if (!this.collidesWith(player)) {
            return false;
        }

        this.frameDelay = 0;
        this.lastTargetState = player.state;
        if (this.type == 83) {
            this.setState(1, true);
            return false;
        }
        // Type 42 is knocked into state 1 with a higher hop (fallSpeed -20) and takes no damage.
        if (this.type == 42) {
            this.hitEffectKind = 1;
            this.setState(1, true);
            this.heightOffset = -1;
            this.fallSpeed = -20;
            this.fallAccel = 2;
            this.hitFlashing = false;
            return false;
        }

        this.frameDelay = 0;
        // The first hit of a combo also resets the player's frameDelay.
        if (InputState.hitCombo == 0) {
            player.frameDelay = 0;
        }

        // Two ticks between melee hits from the same player state; a change of player state clears
        // it early through lastTargetState.
        this.actionCooldown = 2;
        ++InputState.hitCombo;
        GameScreen.startComboTimer();
        int launch = 0;
        int trip = 0;
        Config.attackLanded = true;
        this.hurtTimer = 30;
        // The player's state picks the reaction: states 11, 12, 20 and 39 trip the target (state
        // 11 slide), states 18, 19, 25 and 34 launch it (state 9), and several states shake the
        // screen.
        switch (player.type) {
            case 0:
                switch (player.state) {
                    case 11:
                    case 20:
                    case 39:
                        trip = 1;
                        DialogUi.setShake(1, 1);
                        break;
                    case 12:
                        trip = 1;
                        break;
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        DialogUi.setShake(1, 1);
                        break;
                    case 18:
                    case 19:
                    case 25:
                    case 34:
                        launch = 1;
                        break;
                    case 27:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        DialogUi.setShake(1, 1);
                        this.hitEffectKind = 1;
                        break;
                    default:
                        break;
                }
                // Every hit from a type 0 player uses spark 1.
                this.hitEffectKind = 1;
                break;
            default:
                break;
        }
        switch (this.type) {
            // Regular enemies take the hit and, when knocked down, are launched with fallSpeed
            // -12, tripped into a slide with fallSpeed 2 and no gravity, or put in hurt state 8.
            case 9:
            case 16:
            case 17:
            case 18:
            case 41:
                this.takeHit(player, 99);
                if (this.health <= 0) {
                    knockdown = true;
                }
                if (knockdown) {
                    if (launch != 0) {
                        this.setState(9, true);
                        this.fallSpeed = -12;
                        this.fallAccel = 1;
                    } else if (trip != 0) {
                        this.fallSpeed = 2;
                        this.fallAccel = 0;
                        this.setState(11, true);
                    } else {
                        this.setState(8, true);
                    }
                }
                break;
            case 20:
            case 29:
            case 70:
            case 71:
            case 72:
            case 78:
                // Boss types first check the type 70 and 71 exceptions. In states 12 to 15, 17,
                // 19, 21, 22, 24 and 25 they take damage without a state change; in any other
                // state they are knocked down like regular enemies, but launched with fallSpeed
                // -10.
                if (this.type == 70) {
                    if (this.state == 26) {
                        this.setState(29, true);
                        DialogUi.setShakeWithFlag(5, 5, false);
                        return true;
                    }

                    if (this.state == 29) {
                        return true;
                    }

                    if (this.state == 32) {
                        this.takeHit(player, 99);
                        DialogUi.setShakeWithFlag(1, 1, false);
                        return true;
                    }
                } else if (this.type == 71) {
                    if (this.state == 26) {
                        return true;
                    }

                    if (this.state == 30) {
                        return true;
                    }
                }

                switch (this.state) {
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                        this.takeHit(player, 99);
                        return true;
                    default:
                        this.takeHit(player, 99);

                        if (this.health <= 0) {
                            knockdown = true;
                        }

                        if (knockdown) {
                            if (launch != 0) {
                                this.setState(9, true);
                                this.fallSpeed = -10;
                                this.fallAccel = 1;
                            } else if (trip != 0) {
                                this.fallSpeed = 2;
                                this.fallAccel = 0;
                                this.setState(11, true);
                            } else {
                                this.setState(8, true);
                            }
                        }

                        return true;
                }
            // Type 77 follows the same rule as the boss types.
            case 77:
                switch (this.state) {
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                        this.takeHit(player, 99);
                        return true;
                    default:
                        this.takeHit(player, 99);

                        if (this.health <= 0) {
                            knockdown = true;
                        }

                        if (knockdown) {
                            if (launch != 0) {
                                this.setState(9, true);
                                this.fallSpeed = -10;
                                this.fallAccel = 1;
                            } else if (trip != 0) {
                                this.fallSpeed = 2;
                                this.fallAccel = 0;
                                this.setState(11, true);
                            } else {
                                this.setState(8, true);
                            }
                        }

                        return true;
                }
            // A chest struck by the player opens.
            case 83:
                this.setState(1, true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Deals one hit to this actor from attacker. Unless the actor is grabbed, flashing or a
     * charging type 70, it first turns to face the attacker. Mode 0 means this actor is the player
     * and the damage comes from the attacker; any other mode means damage from the player's stats.
     * Ends with a damage number and the effect chosen by hitEffectKind.
     */
    private void takeHit(Actor attacker, int mode) {
        if (!Stage.isGrabbed(this.actorId) && !this.hitFlashing && (this.type != 70 || this.state != 32) && !this.isFacingTowards(attacker)) {
            this.turnAround(!this.flags[0]);
        }

        switch (mode) {
            case 0: {
                // 玩家受到伤害
                int dealt;
                // Player damage is Config.damageFrom(attacker) minus the player's defense plus
                // KeyUtil.nextSigned(2), at least 1: 30 against defense 12 with a roll of 1 gives
                // 19.
                if ((dealt = Config.damageFrom(attacker) - InputState.getDefense(0) + KeyUtil.nextSigned(2)) <= 0) {
                    dealt = 1;
                }

                InputState.takeDamage(0, dealt);
                // The player's health mirrors the value kept by InputState.
                this.health = InputState.getHp(0);
                GameScreen.dialog.startPulseRings();
                KeyUtil.nextInt(10);
                GameScreen.scene.addEntry(this.posX >> 8, (this.getProjectedY() >> 8) + this.hitBox[1], dealt, false);
                break;
            }
            default: {
                int attack;
                // Damage to enemies uses player 0's attack, spread and critical threshold, whoever
                // the attacker is; a critical is an attack above the threshold.
                boolean critical = (attack = InputState.getAttack(0)) > InputState.getCritThreshold(0);
                switch (attacker.state) {
                    case 27:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        if (critical) {
                            GameScreen.dialog.startBlink();
                        }
                        break;
                    default:
                        break;
                }
                // The roll is attack plus a random spread, and a negative roll becomes 1. The
                // GameScreen.damageBonus percentage is then added: attack 40 with a spread roll of
                // 5 and a bonus of 20 gives 45 + 9 = 54.
                int roll = attack + KeyUtil.nextInt(InputState.getAttackSpread(0));
                if (critical) {
                    this.criticalHit = true;
                }
                if (critical) {
                    GameScreen.critShown = true;
                }

                int base;
                int dealt = (base = roll < 0 ? 1 : roll) + base * GameScreen.damageBonus / 100;
                // Attacks that carry a group are scaled by InputState.scaleSkillDamage, and they
                // do nothing to type 70 in state 32.
                if (attacker.groupId > -1) {
                    dealt = InputState.scaleSkillDamage(attacker.groupId, dealt);
                    if (this.type == 70 && this.state == 32) {
                        return;
                    }
                }

                // Flashing targets take half as much again: 54 becomes 81.
                if (this.hitFlashing) {
                    dealt = dealt * 3 / 2;
                }

                // Type 29 below 40 percent of maxHealth takes half damage. Type 70 in state 32
                // takes a fixed maxHealth / 15, so 15 hits end the charge state.
                if (this.type == 29) {
                    if (this.health < this.maxHealth * 40 / 100) {
                        dealt /= 2;
                    }
                } else if (this.type == 70 && this.state == 32) {
                    dealt = this.maxHealth / 15;
                }

                Actor self = GameState.actors[this.actorId];
                this.prevHealth = this.health;
                this.health -= dealt;
                // A killing hit stops any flash. Boss death handling runs once, guarded by
                // noDeathState. Type 70 only dies this way in state 32, falling in state 10 if
                // airborne or else entering state 34; types 20, 29, 71 and 72 fall or start dying.
                // Both paths grant Rewards.add(0, 25) and Stage.rewardKill(25) with a strong
                // shake.
                if (this.health <= 0) {
                    this.hitFlashing = false;
                    this.hitFlashTimer = 0;
                    if (!this.noDeathState) {
                        if (this.type == 70) {
                            if (this.state == 32) {
                                Rewards.add(0, 25);
                                Stage.rewardKill(25);
                                DialogUi.setShake(3, 3);
                                if (this.heightOffset < 0) {
                                    this.setState(10, true);
                                    this.fallSpeed = 2;
                                    this.fallAccel = 1;
                                } else {
                                    this.setState(34, true);
                                }

                                this.noDeathState = true;
                            }
                        } else if (this.type == 20 || this.type == 29 || this.type == 71 || this.type == 72) {
                            if (this.heightOffset < 0) {
                                this.setState(10, true);
                                this.fallSpeed = 2;
                                this.fallAccel = 1;
                            } else {
                                this.startDeath();
                            }

                            Rewards.add(0, 25);
                            Stage.rewardKill(25);
                            DialogUi.setShake(3, 3);
                            this.noDeathState = true;
                        }
                    }
                }

                // Outside multi-target mode, the popup shows for every hit on a target that had
                // health before it. In multi-target mode it shows only for the focus target or on
                // a 1 in 5 roll. A hit on an actor whose health was already spent shows it only
                // outside multi-target mode, and chests never show it.
                if (this.prevHealth > 0) {
                    if (this.type != 83) {
                        if (!GameScreen.multiTarget) {
                            GameScreen.showPopupEffect(self);
                        } else if (GameScreen.focusTargetId == this.actorId) {
                            GameScreen.showPopupEffect(self);
                        } else if (KeyUtil.nextInt(5) == 0) {
                            GameScreen.showPopupEffect(self);
                        }
                    }
                } else if (this.type != 83 && !GameScreen.multiTarget) {
                    GameScreen.showPopupEffect(self);
                }

                // The number appears at the top of the hit box, at the projected height.
                GameScreen.scene.addEntry(this.posX >> 8, (this.getProjectedY() >> 8) + this.hitBox[1], dealt, critical);
                break;
            }
        }

        if (this.criticalHit) {
            this.criticalHit = false;
        }

        // 受击特效
        switch (this.hitEffectKind) {
            // Spark 1 is a type 4 effect in state 0 or 1 with a random facing; spark 2 is a type
            // 21 effect in state 13.
            case 1: {
                int pick;
                if ((pick = KeyUtil.nextInt(4)) == 0) {
                    this.spawnChild(this.actorId, false, 4, 0, 101, true, 0, 1);
                } else if (pick == 1) {
                    this.spawnChild(this.actorId, false, 4, 0, 101, false, 0, 1);
                } else if (pick == 2) {
                    this.spawnChild(this.actorId, false, 4, 1, 101, true, 0, 1);
                } else if (pick == 3) {
                    this.spawnChild(this.actorId, false, 4, 1, 101, false, 0, 1);
                }
                break;
            }
            case 2:
                if (KeyUtil.nextInt(2) == 0) {
                    this.spawnChild(this.actorId, false, 21, 13, 101, false, 0, 1);
                } else {
                    this.spawnChild(this.actorId, false, 21, 13, 101, true, 0, 1);
                }
                break;
            default:
                break;
        }
        this.hitEffectKind = 0;
    }

    /**
     * Tests whether this actor's attack box overlaps the player's hit box while the player has no
     * cooldown. Only summons and enemies damage the player, through takeHit mode 0, and most of
     * them also knock the player into state 6 or 7. Returns true once the player's 5-tick cooldown
     * is set.
     */
    private boolean tryHitPlayer() {
        Actor player;
        if ((player = GameState.actors[0]).actionCooldown > 0) {
            return false;
        }
        if (!player.collidesWith(this)) {
            return false;
        }
        int[][] immuneStates = new int[0][];
        boolean immune = false;

        outer:
        for (int i = 0; i < immuneStates.length; ++i) {
            for (int k = 1; k < immuneStates[i].length; ++k) {
                if (player.type == immuneStates[i][0] && player.state == immuneStates[i][k]) {
                    immune = true;
                    break outer;
                }
            }
        }

        if (immune) {
            return false;
        }
        if (this.actorId >= World.summonStart && this.actorId < World.summonEnd || this.actorId >= World.enemyStart && this.actorId < World.enemyEnd) {
            int reaction = 0;
            // Damage is dealt before the reaction roll, so in enemy mode 0 the 13 percent roll
            // skips only the knockback and the cooldown.
            player.takeHit(GameState.actors[this.actorId], 0);
            switch (GameScreen.enemyMode) {
                case 0:
                    if (this.rollChance(0, 13)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }

            // The first hit taken with no potions left starts the hint blink, once.
            if (GameScreen.potionCount <= 0 && !GameScreen.hintShown) {
                GameScreen.hintShown = true;
                GameScreen.blinkCounter = 8;
            }

            // Regular enemies knock the player back only during states 14 to 17, boss types always
            // do, and type 21 uses the state 7 reaction.
            switch (this.type) {
                case 9:
                case 16:
                case 17:
                case 18:
                case 41:
                    switch (this.state) {
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            reaction = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 20:
                case 29:
                case 70:
                case 71:
                case 72:
                case 77:
                case 78:
                    reaction = 1;
                    // A type 70 in state 26 that hits the player is set off into state 29.
                    if (this.type == 70 && this.state == 26) {
                        this.setState(29, true);
                        DialogUi.setShakeWithFlag(5, 5, false);
                        break;
                    }
                    if (this.type == 71 && this.state == 26) {
                        reaction = 1;
                    }
                    break;
                case 21:
                    reaction = 2;
                    break;
                case 22:
                    reaction = 1;
                    if (this.state != 1) {
                        this.setState(1, true);
                    }
                    break;
                case 42:
                    reaction = 1;
                    break;
                default:
                    break;
            }

            switch (reaction) {
                case 1:
                    player.setState(6, true);
                    break;
                case 2:
                    player.setState(7, true);
                    break;
                default:
                    break;
            }

            // Five ticks pass before the player can be hit again.
            player.actionCooldown = 5;
            return true;
        }
        return false;
    }

    /**
     * True when the player's hit box reaches the given box around this actor: the vertical ranges
     * overlap at projected height, and the player's near edge reaches the box. If this actor is to
     * the right, the player's right edge must reach posX + box[0]; otherwise the player's left
     * edge must reach posX + box[2].
     */
    private boolean inRangeOf(int[] box) {
        Actor player = GameState.actors[0];
        if (this.getProjectedY() + (box[1] << 8) > player.getProjectedY() + (player.getHitBox(false)[3] << 8)) {
            return false;
        } else if (this.getProjectedY() + (box[3] << 8) < player.getProjectedY() + (player.getHitBox(false)[1] << 8)) {
            return false;
        } else {
            if (this.posX > player.posX) {
                int limit = this.posX + (box[0] - player.getHitBox(false)[2] << 8);
                if (player.posX >= limit) {
                    return true;
                }
            } else {
                int limit = this.posX + (box[2] - player.getHitBox(false)[0] << 8);
                if (player.posX <= limit) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Like inRangeOf, using this actor's footprint as the box and testing vertically against the
     * player's footprint; false when the actor is not live.
     */
    public final boolean touchesPlayer() {
        if (!this.flags[3]) {
            return false;
        } else {
            Actor player = GameState.actors[0];
            if (this.getProjectedY() + (this.bodyBox[1] << 8) > player.getProjectedY() + (player.bodyBox[3] << 8)) {
                return false;
            } else if (this.getProjectedY() + (this.bodyBox[3] << 8) < player.getProjectedY() + (player.bodyBox[1] << 8)) {
                return false;
            } else {
                if (this.posX > player.posX) {
                    int limit = this.posX + (this.bodyBox[0] - player.getHitBox(false)[2] << 8);
                    if (player.posX >= limit) {
                        return true;
                    }
                } else {
                    int limit = this.posX + (this.bodyBox[2] - player.getHitBox(false)[0] << 8);
                    if (player.posX <= limit) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * True when the attacker's attack box overlaps this actor's hit box. Both must stand within 25
     * pixels (6400) of each other on the ground line, and both boxes must be non-empty. The boxes
     * are compared in pixels relative to this actor, using projected heights.
     */
    private boolean collidesWith(Actor attacker) {
        if (Math.abs(attacker.posY - this.posY) <= 6400) {
            int[] attack;
            if ((attack = attacker.getAttackBox())[0] >= attack[2] || attack[1] >= attack[3]) {
                return false;
            }
            int[] body;
            if ((body = this.getHitBox(false))[0] >= body[2] || body[1] >= body[3]) {
                return false;
            }
            int dx = attacker.posX - this.posX >> 8;
            int dy = attacker.getProjectedY() - this.getProjectedY() >> 8;
            // No overlap when the attacker's box starts past this box on the right or below it.
            if (dx + attack[0] > body[2] || dy + attack[1] > body[3]) {
                return false;
            }
            if (dx + attack[2] >= body[0] && dy + attack[3] >= body[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a blocker's box at (otherX, otherY) against this actor's footprint using ground
     * positions, with padX and padY shifting the first test. side then re-tests one edge with the
     * padding reversed: 0 and 1 the left and right, 2 and 3 the top and bottom. An all-zero box
     * never blocks.
     */
    private boolean hitsBox(int otherX, int otherY, int[] box, int padX, int padY, int side) {
        if (box[0] == 0 && box[1] == 0 && box[2] == 0 && box[3] == 0) {
            return false;
        } else {
            int[] body = this.getBodyBox(false);
            int dx = otherX - this.posX >> 8;
            int dy = otherY - this.posY >> 8;
            if (dx + box[0] <= body[2] + padX && dy + box[1] <= body[3] + padY) {
                if (dx + box[2] >= body[0] + padX && dy + box[3] >= body[1] + padY) {
                    boolean result = false;
                    switch (side) {
                        case 0:
                            result = dx + box[0] <= body[2] - padX;
                            break;
                        case 1:
                            result = dx + box[2] >= body[0] - padX;
                            break;
                        case 2:
                            result = dy + box[1] <= body[3] - padY;
                            break;
                        case 3:
                            result = dy + box[3] >= body[1] - padY;
                            break;
                        default:
                            break;
                    }

                    return result;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * True when the given box at (boxX, boxY) overlaps this actor's hit box, with boxY compared to
     * the projected height; a box of zero width never overlaps.
     */
    public final boolean overlapsBox(int boxX, int boxY, int[] targetBox, int inset) {
        if (targetBox[0] == targetBox[2]) {
            return false;
        } else {
            int[] own = this.getHitBox(false);
            int dx = boxX - this.posX >> 8;
            int dy = boxY - this.getProjectedY() >> 8;
            if (dx + targetBox[0] > own[2]) {
                return false;
            } else if (dy + targetBox[1] <= own[3]) {
                if (dx + targetBox[2] < own[0]) {
                    return false;
                } else {
                    return dy + targetBox[3] >= own[1];
                }
            } else {
                return false;
            }
        }
    }

    /**
     * When set, the animation stops on its last entry instead of wrapping; the next setState
     * clears it.
     */
    final void setHoldLastFrame(boolean hold) {
        this.holdLastFrame = hold;
    }

    /**
     * Tests the current roll against [min, max) and draws a new roll either way. With a roll of
     * 30, rollChance(0, 25) fails and rerolls, say to 55, so a following rollChance(40, 70)
     * succeeds.
     */
    private boolean rollChance(int min, int max) {
        if (this.randomRoll >= min && this.randomRoll < max) {
            this.randomRoll = KeyUtil.nextInt(100);
            return true;
        } else {
            this.randomRoll = KeyUtil.nextInt(100);
            return false;
        }
    }

    /**
     * In enemy mode 1, a hit has a 1 percent chance to set triggered.
     */
    private void rollSpecialMove() {
        switch (GameScreen.enemyMode) {
            case 1:
                if (this.rollChance(0, 1)) {
                    this.triggered = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the trigger: a living actor on the ground, with its animation done and not already
     * in state 13, switches to state 13. Every path returns false, so callers go on to their state
     * machine.
     */
    private boolean tryInterrupt(int targetState) {
        if (health <= 0) {
            return false;
        }
        if (this.triggered) {
            this.triggered = false;
            if (13 != this.state && this.heightOffset == 0 && this.animFinished) {
                this.setState(13, true);
            }
        }

        return false;
    }

    /**
     * Chest: state 0 waits to be struck, state 1 drops coins and frees the chest when its
     * animation ends, and state 3 returns to 0.
     */
    private void updateChest() {
        switch (this.state) {
            case 0:
                this.checkHitByPlayer(true);
                return;
            case 1:
                // The level floor keeps the chest's coin value at least that of level 20.
                if (level < 20) {
                    level = 20;
                }

                if (this.animFinished) {
                    this.dropCoins(Config.dropValueFor(level));
                    this.setState(2, true);
                    this.flags[3] = false;
                    return;
                }
                break;
            case 2:
                if (this.animFinished) {
                    this.flags[3] = false;
                    return;
                }
                break;
            case 3:
                if (this.animFinished) {
                    this.setState(0, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 29 AI, built on the type 20 machine with these differences: it returns after being
     * struck, states 21 and 22 lead into the burst of state 23, getting up may start burst 24, and
     * the end of chain 14 fires a type 34 effect in state 8, 70 pixels ahead.
     */
    private void updateAI() {
        this.randomRoll = KeyUtil.nextInt(100);
        int range = 65;
        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
        switch (this.attackPattern) {
            case 0:
                range = 110;
                break;
            case 1:
                range = 300;
                break;
            default:
                break;
        }
        this.tryHitPlayer();
        if (this.checkHitByPlayer(true)) {
            this.rollSpecialMove();
            return;
        }
        // The interrupt only changes the state; its result is not used here.
        this.tryInterrupt(13);
        Actor player = GameState.actors[0];
        switch (this.state) {
            case 0:
                if (this.animFinished && (this.isEngagingTarget(player, edgeDistance, 360) || this.isNearBehind(player, 360, 360))) {
                    if (!this.isFacingTowards(player)) {
                        this.turnAround(!this.flags[0]);
                    }

                    if (this.canHitFacing(range, 10)) {
                        if (this.rollChance(0, 25)) {
                            if (this.attackPattern == 0) {
                                this.setState(14, true);
                            } else if (this.attackPattern == 1) {
                                this.setState(21, true);
                            }
                        } else if (this.rollChance(40, 70)) {
                            this.pickRandomMove();
                        }

                        if (this.rollChance(0, 50)) {
                            this.attackPattern = 0;
                        } else if (this.rollChance(50, 75)) {
                            this.attackPattern = 1;
                        } else {
                            this.attackPattern = 2;
                        }
                        return;
                    }
                    if (this.rollChance(0, 40)) {
                        this.steerToward(player, range);
                    } else if (this.rollChance(70, 80)) {
                        this.setState(3, true);
                    } else if (this.rollChance(80, 90)) {
                        this.setState(4, true);
                    } else {
                        this.rollChance(90, 100);
                    }
                    return;
                }
                break;
            case 1:
                if (this.animFinished) {
                    this.setState(0, true);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (this.waitingMove) {
                    if (this.tickWait()) {
                        this.setState(0, true);
                        this.waitingMove = false;
                    } else if (this.checkWallAhead() && (this.state == 1 || this.state == 2 || this.state == 5)
                            || (this.checkWallY(-1, true) || this.checkWallY(1, true)) && (this.state == 3 || this.state == 4 || this.state == 6 || this.state == 7)) {
                        this.pickRandomMove();
                    }
                    break;
                }

                if (this.canHitFacing(range, 10)) {
                    if (this.rollChance(0, 25)) {
                        if (this.attackPattern == 0) {
                            this.setState(14, true);
                        } else if (this.attackPattern == 1) {
                            this.setState(21, true);
                        }
                    } else if (this.rollChance(40, 70)) {
                        this.pickRandomMove();
                    }

                    if (this.rollChance(0, 50)) {
                        this.attackPattern = 0;
                    } else if (this.rollChance(50, 75)) {
                        this.attackPattern = 1;
                    } else {
                        this.attackPattern = 2;
                    }
                } else if (this.checkWallAhead() && (this.state == 1 || this.state == 2 || this.state == 5)
                        || (this.checkWallY(-1, true) || this.checkWallY(1, true)) && (this.state == 3 || this.state == 4 || this.state == 6 || this.state == 7)) {
                    this.pickRandomMove();
                } else if (!this.rollChance(0, 10)) {
                    if (this.rollChance(10, 20)) {
                        this.setState(21, true);
                    } else {
                        this.steerToward(player, range);
                    }
                }
                break;
            case 8:
                if (this.animFinished) {
                    if (this.heightOffset != 0) {
                        this.setState(10, true);
                        this.fallSpeed = 2;
                        this.fallAccel = 1;
                        return;
                    }
                    this.setState(0, true);
                    if (this.health <= 0) {
                        this.startDeath();
                    } else if (this.rollChance(25, 50)) {
                        this.setState(14, true);
                    }
                }
                break;
            case 9:
                if (this.animFinished) {
                    this.setState(10, true);
                    this.fallSpeed = 2;
                    this.fallAccel = 1;
                }
                break;
            case 10:
                // While falling, this machine integrates the fall itself as well as in move.
                if (this.heightOffset < 0) {
                    this.heightOffset += this.fallSpeed << 8;
                    this.fallSpeed += this.fallAccel;
                    if (this.heightOffset > 0) {
                        this.heightOffset = 0;
                    }
                }
                if (this.heightOffset >= 0) {
                    this.heightOffset = 0;
                    this.setState(12, true);
                    if (this.health <= 0) {
                        this.startDeath();
                    }
                }
                break;
            case 11:
                if (this.heightOffset == 0) {
                    ++this.waitCounter;
                    if (this.waitCounter > 10) {
                        this.waitCounter = 0;
                        this.setState(10, true);
                        this.fallSpeed = 2;
                        this.fallAccel = 1;
                        DialogUi.setShake(1, 1);
                        return;
                    }
                }
                if (this.isOffscreenX() || this.isBlocked(this.moveX < 0)) {
                    this.waitCounter = 0;
                    this.setState(10, true);
                    this.fallSpeed = 2;
                    this.fallAccel = 1;
                    DialogUi.setShake(1, 1);
                }
                break;
            case 12:
                if (this.animFinished) {
                    // The chance to go idle equals the health percentage, as for type 20;
                    // otherwise burst 24 at 25 percent, then fresh rolls for 14 or 21.
                    if (this.rollChance(0, this.health * 100 / (this.maxHealth / 100) / 100)) {
                        this.setState(0, true);
                    } else if (this.rollChance(0, 25)) {
                        this.setState(24, true);
                    } else if (!this.rollChance(25, 50)) {
                        if (this.rollChance(50, 75)) {
                            this.setState(14, true);
                        } else if (this.rollChance(75, 100)) {
                            this.setState(21, true);
                        }
                    }
                }
                break;
            case 13:
                if (this.animFinished) {
                    this.pickRandomMove();
                }
                break;
            case 14:
                if (this.animFinished) {
                    this.setState(15, true);
                }
                break;
            case 15:
                if (this.animFinished) {
                    this.setState(16, true);
                }
                break;
            case 16:
                if (this.animFinished) {
                    this.pickRandomMove();
                    this.spawnLinkedAt(this.actorId, false, 34, 8, this.power, this.flags[0], 70, 0);
                }
                break;
            case 17:
                if (this.animFinished) {
                    this.dropItems();
                }
                break;
            case 18:
                this.interruptable = false;
                break;
            case 19:
                if (this.animFinished) {
                    this.health = this.maxHealth / 2;
                    Stage.clearStatus();
                    Stage.refresh();
                    this.pickRandomMove();
                    this.isStunned = false;
                }
                break;
            case 21:
                if (this.animFinished) {
                    this.setState(22, true);
                }
                break;
            case 22:
                if (this.animFinished) {
                    DialogUi.setShakeWithFlag(5, 5, false);
                    this.setState(23, true);
                    this.spinTick = 0;
                }
                break;
            case 23:
            case 24:
                // A burst spawns four effects a tick, 30 pixels further out each tick, until the
                // animation ends.
                ++this.spinTick;
                this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], 15 + 30 * this.spinTick, -15 + -30 * this.spinTick);
                this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], -15 + -30 * this.spinTick, -15 + -30 * this.spinTick);
                this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], -15 + -30 * this.spinTick, 15 + 30 * this.spinTick);
                this.spawnLinkedAt(this.actorId, false, 34, 7, this.power, this.flags[0], 15 + 30 * this.spinTick, 15 + 30 * this.spinTick);
                if (this.animFinished) {
                    this.spinTick = 0;
                    this.pickRandomMove();
                }
                break;
            case 25:
                if (this.animFinished) {
                    this.pickRandomMove();
                    this.reviveDownedEnemy();
                }
                break;
            case 26:
                if (this.animFinished) {
                    this.setState(27, true);
                }
                break;
            case 27:
                if (this.animFinished) {
                    this.setState(28, true);
                }
                break;
            case 28:
                if (this.animFinished) {
                    this.pickRandomMove();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 70 boss AI. Besides the shared chase and attack states it has clones: type 70 summons
     * in state 26 that chase the player and are set off into state 29. A death through startDeath
     * leads through state 17 into the charge state 32.
     */
    private void updateBossAI() {
        randomRoll = KeyUtil.nextInt(100);
        int range = 65;
        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
        switch (attackPattern) {
            case 0:
                range = 110;
                break;
            case 1:
                range = 300;
                break;
            default:
                break;
        }

        tryHitPlayer();
        if (checkHitByPlayer(true)) {
            rollSpecialMove();
            return;
        }
        tryInterrupt(13);
        Actor player = GameState.actors[0];
        switch (state) {
            case 0:
                if (animFinished && (isEngagingTarget(player, edgeDistance, 360) || isNearBehind(player, 360, 360))) {
                    if (!isFacingTowards(player)) {
                        turnAround(!flags[0]);
                    }

                    if (canHitFacing(range, 10)) {
                        if (rollChance(0, 25)) {
                            if (attackPattern == 0) {
                                setState(14, true);
                            } else if (attackPattern == 1) {
                                setState(21, true);
                            }
                        } else if (rollChance(40, 70)) {
                            pickRandomMove();
                        }

                        if (rollChance(0, 50)) {
                            attackPattern = 0;
                        } else if (rollChance(50, 75)) {
                            attackPattern = 1;
                        } else {
                            attackPattern = 2;
                        }
                        return;
                    }
                    if (rollChance(0, 40)) {
                        steerToward(player, range);
                    } else if (rollChance(70, 80)) {
                        setState(3, true);
                    } else if (rollChance(80, 90)) {
                        setState(4, true);
                    } else {
                        rollChance(90, 100);
                    }
                    return;
                }
                break;
            case 1:
                if (animFinished) {
                    setState(0, true);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (waitingMove) {
                    if (tickWait()) {
                        setState(0, true);
                        waitingMove = false;
                    } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                            || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                        pickRandomMove();
                    }
                    break;
                }

                if (canHitFacing(range, 10)) {
                    if (rollChance(0, 25)) {
                        if (attackPattern == 0) {
                            setState(14, true);
                        } else if (attackPattern == 1) {
                            setState(21, true);
                        }
                    } else if (rollChance(40, 70)) {
                        pickRandomMove();
                    }

                    if (rollChance(0, 50)) {
                        attackPattern = 0;
                    } else if (rollChance(50, 75)) {
                        attackPattern = 1;
                    } else {
                        attackPattern = 2;
                    }
                } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                        || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                    pickRandomMove();
                } else if (!rollChance(0, 10)) {
                    if (rollChance(10, 20)) {
                        setState(21, true);
                    } else {
                        steerToward(player, range);
                    }
                }
                break;
            case 8:
                if (animFinished) {
                    if (heightOffset != 0) {
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        return;
                    }
                    setState(0, true);
                    if (health <= 0) {
                        startDeath();
                    } else if (rollChance(25, 50)) {
                        setState(14, true);
                    }
                }
                break;
            case 9:
                if (animFinished) {
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                }
                break;
            case 10:
                if (heightOffset < 0) {
                    heightOffset += fallSpeed << 8;
                    fallSpeed += fallAccel;
                    if (heightOffset > 0) {
                        heightOffset = 0;
                    }
                }
                if (heightOffset >= 0) {
                    heightOffset = 0;
                    setState(12, true);
                    if (health <= 0) {
                        startDeath();
                    }
                }
                break;
            case 11:
                if (heightOffset == 0) {
                    ++waitCounter;
                    if (waitCounter > 10) {
                        waitCounter = 0;
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        DialogUi.setShake(1, 1);
                        return;
                    }
                }
                if (isOffscreenX() || isBlocked(moveX < 0)) {
                    waitCounter = 0;
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                    DialogUi.setShake(1, 1);
                }
                break;
            case 12:
                if (animFinished) {
                    if (rollChance(0, health * 100 / (maxHealth / 100) / 100)) {
                        setState(0, true);
                    } else if (rollChance(0, 25)) {
                        setState(24, true);
                    } else if (!rollChance(25, 50)) {
                        if (rollChance(50, 75)) {
                            setState(14, true);
                        } else if (rollChance(75, 100)) {
                            setState(21, true);
                        }
                    }
                }
                break;
            case 13:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            case 14:
                if (animFinished) {
                    setState(15, true);
                }
                break;
            case 15:
                if (animFinished) {
                    setState(16, true);
                }
                break;
            case 16:
                // The end of chain 14 adds a new clone 70 pixels ahead, unless four or more clones
                // already exist, in which case all of them are set off instead.
                if (animFinished) {
                    pickRandomMove();
                    int minions = 0;
                    for (int slot = World.summonStart; slot < World.summonEnd; slot++) {
                        if (GameState.actors[slot].type == 70 && GameState.actors[slot].state == 26) {
                            minions++;
                        }
                    }
                    // 分身过多时全部引爆
                    if (minions >= 4) {
                        for (int slot = World.summonStart; slot < World.summonEnd; slot++) {
                            if (GameState.actors[slot].type == 70 && GameState.actors[slot].state == 26) {
                                GameState.actors[slot].setState(29, true);
                                DialogUi.setShakeWithFlag(5, 5, false);
                            }
                        }
                        return;
                    }
                    spawnLinkedAt(actorId, false, 70, 26, power, flags[0], 70, 0);
                }
                break;
            case 17:
                if (animFinished) {
                    // State 17 starts the charge from 0.
                    setState(32, true);
                    chargeProgress = 0;
                }
                break;
            case 18:
                this.interruptable = false;
                return;
            case 19:
                if (animFinished) {
                    health = maxHealth / 2;
                    Stage.clearStatus();
                    Stage.refresh();
                    pickRandomMove();
                    isStunned = false;
                }
                break;
            case 21:
                if (animFinished) {
                    setState(22, true);
                }
                break;
            case 22:
                if (animFinished) {
                    setState(23, true);
                    spinTick = 0;
                }
                break;
            case 23:
                ++spinTick;
                if (animFinished) {
                    // The end of state 23 sets off every clone; a new clone is made only when
                    // there were none.
                    boolean detonated = false;
                    for (int slot = World.summonStart; slot < World.summonEnd; slot++) {
                        if (GameState.actors[slot].type == 70 && GameState.actors[slot].state == 26) {
                            GameState.actors[slot].setState(29, true);
                            DialogUi.setShakeWithFlag(5, 5, false);
                            detonated = true;
                        }
                    }
                    if (!detonated) {
                        spawnLinkedAt(actorId, false, 70, 26, power, flags[0], 70, 0);
                    }
                    spinTick = 0;
                    pickRandomMove();
                }
                break;
            case 24:
                ++spinTick;
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], 15 + 30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], -15 + -30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], -15 + -30 * spinTick, 15 + 30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], 15 + 30 * spinTick, 15 + 30 * spinTick);
                if (animFinished) {
                    spinTick = 0;
                    pickRandomMove();
                }
                break;
            case 25:
                if (animFinished) {
                    pickRandomMove();
                    reviveDownedEnemy();
                }
                break;
            case 26: {
                // 追向玩家
                int[] step = KeyUtil.stepToward(player.posX, player.posY, posX, posY, 256);
                // KeyUtil.stepToward gives the x and y step toward the player with a step size of
                // 256 (one pixel), and the clone faces the way it steps.
                posX += step[0];
                posY += step[1];
                if (step[0] > 0) {
                    if (flags[0]) {
                        flags[0] = false;
                    }
                } else if (step[0] < 0 && !flags[0]) {
                    flags[0] = true;
                }
                break;
            }
            case 27:
                if (animFinished) {
                    setState(28, true);
                }
                break;
            case 28:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            case 29:
                if (animFinished) {
                    flags[3] = false;
                }
                break;
            case 32:
                // When health is gone the boss enters state 34, whose end calls dropItems. While
                // not flashing, the charge grows by 2 per tick, or 1 while frozen.
                if (health <= 0) {
                    setState(34, true);
                }
                if (!hitFlashing) {
                    if (frozen) {
                        chargeProgress++;
                    } else {
                        chargeProgress += 2;
                    }
                    // At each multiple of 100, or one past it (which an odd count reached while
                    // frozen can hit), existing clones are set off and one new clone appears at a
                    // random offset.
                    if (chargeProgress % 100 == 0 || chargeProgress % 100 == 1) {
                        for (int slot = World.summonStart; slot < World.summonEnd; slot++) {
                            if (GameState.actors[slot].type == 70 && GameState.actors[slot].state == 26) {
                                GameState.actors[slot].setState(29, true);
                                DialogUi.setShakeWithFlag(5, 5, false);
                            }
                        }
                        spawnLinkedAt(actorId, false, 70, 26, power, flags[0], KeyUtil.nextSigned(100) + 40, KeyUtil.nextSigned(15));
                    }
                }
                // Full charge comes after 200 unfrozen ticks: state 33 with half health, returning
                // to idle when its animation ends.
                if (chargeProgress >= chargeMax) {
                    setState(33, true);
                    health = maxHealth / 2;
                    return;
                }
                break;
            case 33:
                if (animFinished) {
                    setState(0, true);
                }
                break;
            case 34:
                if (animFinished) {
                    dropItems();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 71 AI. Its state 22 summons copies of itself at the player's position. Each copy starts
     * in state 30, turns into state 26 on the eighth tick, and vanishes at the end of that
     * animation with a small shake.
     */
    private void updateGuardAI() {
        randomRoll = KeyUtil.nextInt(100);
        int range = 65;
        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
        switch (attackPattern) {
            case 0:
                range = 110;
                break;
            case 1:
                range = 300;
                break;
            default:
                break;
        }

        tryHitPlayer();
        if (checkHitByPlayer(true)) {
            rollSpecialMove();
            return;
        }
        tryInterrupt(13);
        Actor player = GameState.actors[0];
        switch (state) {
            case 0:
                if (animFinished && (isEngagingTarget(player, edgeDistance, 360) || isNearBehind(player, 360, 360))) {
                    if (!isFacingTowards(player)) {
                        turnAround(!flags[0]);
                    }

                    if (canHitFacing(range, 10)) {
                        if (rollChance(0, 25)) {
                            if (attackPattern == 0) {
                                setState(14, true);
                            } else if (attackPattern == 1) {
                                setState(21, true);
                            }
                        } else if (rollChance(40, 70)) {
                            pickRandomMove();
                        }

                        // Pattern 1 is rare here: pattern 0 on a 50 percent roll, otherwise a
                        // fresh 5 percent roll for pattern 1, so overall 50, 2.5 and 47.5 percent.
                        if (rollChance(0, 50)) {
                            attackPattern = 0;
                        } else if (rollChance(50, 55)) {
                            attackPattern = 1;
                        } else {
                            attackPattern = 2;
                        }
                        return;
                    }
                    if (rollChance(0, 40)) {
                        steerToward(player, range);
                    } else if (rollChance(70, 80)) {
                        setState(3, true);
                    } else if (rollChance(80, 90)) {
                        setState(4, true);
                    } else {
                        rollChance(90, 100);
                    }
                    return;
                }
                break;
            case 1:
                if (animFinished) {
                    setState(0, true);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (waitingMove) {
                    if (tickWait()) {
                        setState(0, true);
                        waitingMove = false;
                    } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                            || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                        pickRandomMove();
                    }
                    break;
                }

                if (canHitFacing(range, 10)) {
                    if (rollChance(0, 25)) {
                        if (attackPattern == 0) {
                            setState(14, true);
                        } else if (attackPattern == 1) {
                            setState(21, true);
                        }
                    } else if (rollChance(40, 70)) {
                        pickRandomMove();
                    }

                    if (rollChance(0, 50)) {
                        attackPattern = 0;
                    } else if (rollChance(50, 55)) {
                        attackPattern = 1;
                    } else {
                        attackPattern = 2;
                    }
                } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                        || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                    pickRandomMove();
                } else if (rollChance(0, 10)) {
                    // While moving out of reach it may still start chain 14 (10 percent) or chain
                    // 21 (3 percent on a fresh roll).
                    setState(14, true);
                } else if (rollChance(10, 13)) {
                    setState(21, true);
                } else {
                    steerToward(player, range);
                }
                break;
            case 8:
                if (animFinished) {
                    if (heightOffset != 0) {
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        return;
                    }
                    setState(0, true);
                    if (health <= 0) {
                        startDeath();
                    } else if (rollChance(25, 50)) {
                        setState(14, true);
                    }
                }
                break;
            case 9:
                if (animFinished) {
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                }
                break;
            case 10:
                if (heightOffset < 0) {
                    heightOffset += fallSpeed << 8;
                    fallSpeed += fallAccel;
                    if (heightOffset > 0) {
                        heightOffset = 0;
                    }
                }
                if (heightOffset >= 0) {
                    heightOffset = 0;
                    setState(12, true);
                    if (health <= 0) {
                        startDeath();
                    }
                }
                break;
            case 11:
                if (heightOffset == 0) {
                    ++waitCounter;
                    if (waitCounter > 10) {
                        waitCounter = 0;
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        DialogUi.setShake(1, 1);
                        return;
                    }
                }
                if (isOffscreenX() || isBlocked(moveX < 0)) {
                    waitCounter = 0;
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                    DialogUi.setShake(1, 1);
                }
                break;
            case 12:
                if (animFinished) {
                    if (rollChance(0, health * 100 / (maxHealth / 100) / 100)) {
                        setState(0, true);
                    } else if (rollChance(0, 25)) {
                        setState(24, true);
                    } else if (!rollChance(25, 50)) {
                        if (rollChance(50, 75)) {
                            setState(14, true);
                        } else if (rollChance(75, 100)) {
                            setState(21, true);
                        }
                    }
                }
                break;
            case 13:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            case 14:
                if (animFinished) {
                    setState(15, true);
                }
                break;
            case 15:
                if (animFinished) {
                    setState(16, true);
                }
                break;
            case 16:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            case 17:
                if (animFinished) {
                    dropItems();
                }
                break;
            case 18:
                this.interruptable = false;
                return;
            case 19:
                if (animFinished) {
                    health = maxHealth / 2;
                    Stage.clearStatus();
                    Stage.refresh();
                    pickRandomMove();
                    isStunned = false;
                }
                break;
            case 21:
                if (animFinished) {
                    setState(22, true);
                }
                break;
            case 22:
                // 在玩家位置召唤
                ++summonTick;
                // One summon every 6 ticks at the player's pixel position; parentIndex -1 makes
                // the offsets absolute. After summonLimit (25) summons it moves to state 23.
                if (summonTick > 5) {
                    summonTick = 0;
                    ++summonCount;
                    spawnLinkedAt(-1, false, 71, 30, this.power, flags[0], player.posX >> 8, player.posY >> 8);
                }

                if (summonCount >= summonLimit) {
                    summonCount = 0;
                    setState(23, true);
                    return;
                }
                break;
            case 23:
                ++spinTick;
                if (animFinished) {
                    spinTick = 0;
                    pickRandomMove();
                }
                break;
            case 24:
                ++spinTick;
                spawnLinkedAt(actorId, false, 34, 7, this.power, flags[0], 15 + 30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, this.power, flags[0], -15 + -30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, this.power, flags[0], -15 + -30 * spinTick, 15 + 30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, this.power, flags[0], 15 + 30 * spinTick, 15 + 30 * spinTick);
                if (animFinished) {
                    spinTick = 0;
                    pickRandomMove();
                }
                break;
            case 25:
                if (animFinished) {
                    pickRandomMove();
                    reviveDownedEnemy();
                }
                break;
            case 26:
                if (animFinished) {
                    DialogUi.setShake(1, 1);
                    flags[3] = false;
                }
                break;
            case 30:
                // The value runs 4, 8, up to 32, so it passes 30 on the eighth tick.
                fadeTick += 4;
                if (fadeTick > 30) {
                    fadeTick = 0;
                    setState(26, true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 72 AI, following the same states and rolls as updateAI does for type 29.
     */
    private void updateCasterAI() {
        randomRoll = KeyUtil.nextInt(100);
        int range = 65;
        int edgeDistance = flags[0] ? (posX >> 8) - GameState.cameraLeft : GameState.cameraLeft + GameScreen.screenWidth - (posX >> 8);
        switch (attackPattern) {
            case 0:
                range = 110;
                break;
            case 1:
                range = 300;
                break;
            default:
                break;
        }

        tryHitPlayer();
        if (checkHitByPlayer(true)) {
            rollSpecialMove();
            return;
        }
        tryInterrupt(13);
        Actor player = GameState.actors[0];
        switch (state) {
            case 0:
                if (animFinished && (isEngagingTarget(player, edgeDistance, 360) || isNearBehind(player, 360, 360))) {
                    if (!isFacingTowards(player)) {
                        turnAround(!flags[0]);
                    }

                    if (canHitFacing(range, 10)) {
                        if (rollChance(0, 25)) {
                            if (attackPattern == 0) {
                                setState(14, true);
                            } else if (attackPattern == 1) {
                                setState(21, true);
                            }
                        } else if (rollChance(40, 70)) {
                            pickRandomMove();
                        }

                        if (rollChance(0, 50)) {
                            attackPattern = 0;
                        } else if (rollChance(50, 75)) {
                            attackPattern = 1;
                        } else {
                            attackPattern = 2;
                        }
                        return;
                    }
                    if (rollChance(0, 40)) {
                        steerToward(player, range);
                    } else if (rollChance(70, 80)) {
                        setState(3, true);
                    } else if (rollChance(80, 90)) {
                        setState(4, true);
                    } else {
                        rollChance(90, 100);
                    }
                    return;
                }
                break;
            case 1:
                if (animFinished) {
                    setState(0, true);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (waitingMove) {
                    if (tickWait()) {
                        setState(0, true);
                        waitingMove = false;
                    } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                            || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                        pickRandomMove();
                    }
                    break;
                }

                if (canHitFacing(range, 10)) {
                    if (rollChance(0, 25)) {
                        if (attackPattern == 0) {
                            setState(14, true);
                        } else if (attackPattern == 1) {
                            setState(21, true);
                        }
                    } else if (rollChance(40, 70)) {
                        pickRandomMove();
                    }

                    if (rollChance(0, 50)) {
                        attackPattern = 0;
                    } else if (rollChance(50, 75)) {
                        attackPattern = 1;
                    } else {
                        attackPattern = 2;
                    }
                } else if (checkWallAhead() && (state == 1 || state == 2 || state == 5)
                        || (checkWallY(-1, true) || checkWallY(1, true)) && (state == 3 || state == 4 || state == 6 || state == 7)) {
                    pickRandomMove();
                } else if (!rollChance(0, 10)) {
                    if (rollChance(10, 20)) {
                        setState(21, true);
                    } else {
                        steerToward(player, range);
                    }
                }
                break;
            case 8:
                if (animFinished) {
                    if (heightOffset != 0) {
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        return;
                    }
                    setState(0, true);
                    if (health <= 0) {
                        startDeath();
                    } else if (rollChance(25, 50)) {
                        setState(14, true);
                    }
                }
                break;
            case 9:
                if (animFinished) {
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                }
                break;
            case 10:
                if (heightOffset < 0) {
                    heightOffset += fallSpeed << 8;
                    fallSpeed += fallAccel;
                    if (heightOffset > 0) {
                        heightOffset = 0;
                    }
                }
                if (heightOffset >= 0) {
                    heightOffset = 0;
                    setState(12, true);
                    if (health <= 0) {
                        startDeath();
                    }
                }
                break;
            case 11:
                if (heightOffset == 0) {
                    ++waitCounter;
                    if (waitCounter > 10) {
                        waitCounter = 0;
                        setState(10, true);
                        fallSpeed = 2;
                        fallAccel = 1;
                        DialogUi.setShake(1, 1);
                        return;
                    }
                }
                if (isOffscreenX() || isBlocked(moveX < 0)) {
                    waitCounter = 0;
                    setState(10, true);
                    fallSpeed = 2;
                    fallAccel = 1;
                    DialogUi.setShake(1, 1);
                }
                break;
            case 12:
                if (animFinished) {
                    if (rollChance(0, health * 100 / (maxHealth / 100) / 100)) {
                        setState(0, true);
                    } else if (rollChance(0, 25)) {
                        setState(24, true);
                    } else if (!rollChance(25, 50)) {
                        if (rollChance(50, 75)) {
                            setState(14, true);
                        } else if (rollChance(75, 100)) {
                            setState(21, true);
                        }
                    }
                }
                break;
            case 13:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            case 14:
                if (animFinished) {
                    setState(15, true);
                }
                break;
            case 15:
                if (animFinished) {
                    setState(16, true);
                }
                break;
            case 16:
                if (animFinished) {
                    pickRandomMove();
                    // Fires a type 34 effect in state 8, 70 pixels ahead, at the end of chain 14.
                    spawnLinkedAt(actorId, false, 34, 8, power, flags[0], 70, 0);
                }
                break;
            case 17:
                if (animFinished) {
                    dropItems();
                }
                break;
            case 18:
                this.interruptable = false;
                return;
            case 19:
                if (animFinished) {
                    health = maxHealth / 2;
                    Stage.clearStatus();
                    Stage.refresh();
                    pickRandomMove();
                    isStunned = false;
                }
                break;
            case 21:
                if (animFinished) {
                    setState(22, true);
                }
                break;
            case 22:
                if (animFinished) {
                    DialogUi.setShakeWithFlag(5, 5, false);
                    setState(23, true);
                    spinTick = 0;
                }
                break;
            case 23:
            case 24:
                ++spinTick;
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], 15 + 30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], -15 + -30 * spinTick, -15 + -30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], -15 + -30 * spinTick, 15 + 30 * spinTick);
                spawnLinkedAt(actorId, false, 34, 7, power, flags[0], 15 + 30 * spinTick, 15 + 30 * spinTick);
                if (animFinished) {
                    spinTick = 0;
                    pickRandomMove();
                }
                break;
            case 25:
                if (animFinished) {
                    pickRandomMove();
                    reviveDownedEnemy();
                }
                break;
            case 26:
                if (animFinished) {
                    setState(27, true);
                }
                break;
            case 27:
                if (animFinished) {
                    setState(28, true);
                }
                break;
            case 28:
                if (animFinished) {
                    pickRandomMove();
                }
                break;
            default:
                break;
        }
    }

    // 复活一个倒地的敌人
    private void reviveDownedEnemy() {
        // Revives the first live enemy in state 18 found in the enemy range: it enters state 19,
        // and Stage is told to revive it, resume and focus on it. Nothing happens when no enemy is
        // down.
        for (int slot = World.enemyStart; slot < World.enemyEnd; ++slot) {
            Actor other = GameState.actors[slot];
            // Holds the slot last looked at, so on return it is the revived enemy's id.
            this.lastDeadId = other.actorId;
            if (other.flags[3]) {
                switch (other.type) {
                    case 9:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 29:
                    case 41:
                    case 70:
                    case 71:
                    case 72:
                    case 77:
                    case 78:
                        if (other.state == 18) {
                            other.setState(19, true);
                            Stage.reviveActor(this.lastDeadId);
                            Stage.resume();
                            Stage.focusActor(this.lastDeadId);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * True when the player is behind this actor, within rangeX pixels horizontally and rangeY * 3
     * pixels on the ground line.
     */
    private boolean isNearBehind(Actor player, int rangeX, int rangeY) {
        if (!this.isFacingTowards(player) && this.isNearX(rangeX, 0) && this.isNearY(rangeY * 3, 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves toward target. When more than range pixels away horizontally, it faces the target and
     * walks in state 2. Otherwise, when more than 10 pixels (2560) away on the ground line, it
     * uses state 4 if the target's posY is larger and state 3 if smaller; else it stops in state
     * 0. A state is re-entered only when it differs, so the animation does not restart every tick.
     */
    private void steerToward(Actor target, int range) {
        if (this.posX + (range << 8) <= target.posX) {
            this.turnAround(false);
            if (this.state != 2) {
                this.setState(2, true);
            }
        } else if (this.posX - (range << 8) > target.posX) {
            this.turnAround(true);
            if (this.state != 2) {
                this.setState(2, true);
            }
        } else if (this.posY + 2560 <= target.posY) {
            if (this.state != 4) {
                this.setState(4, true);
            }
        } else if (this.posY - 2560 > target.posY) {
            if (this.state != 3) {
                this.setState(3, true);
            }
        } else if (this.state != 0) {
            this.setState(0, true);
        }
    }

    /**
     * Picks one of five moves with equal odds (walk left, walk right, state 3, state 4 or state 1)
     * and a duration of 10, 15, 20, 25 or 30 ticks, counted by tickWait.
     */
    private void pickRandomMove() {
        switch (KeyUtil.nextInt(5)) {
            case 0:
                this.turnAround(true);
                this.setState(2, true);
                break;
            case 1:
                this.turnAround(false);
                this.setState(2, true);
                break;
            case 2:
                this.setState(3, true);
                break;
            case 3:
                this.setState(4, true);
                break;
            case 4:
                this.setState(1, true);
                break;
            default:
                break;
        }

        this.waitTicks = 0;
        this.waitLimit = KeyUtil.nextInt(5) * 5 + 10;
        this.waitingMove = true;
    }

    /**
     * True when the player is in front, within rangeX pixels horizontally and rangeY * 3 pixels on
     * the ground line.
     */
    private boolean isEngagingTarget(Actor player, int rangeX, int rangeY) {
        if (this.isFacingTowards(player) && this.isNearX(rangeX, 0) && this.isNearY(rangeY * 3, 0)) {
            return true;
        } else {
            return false;
        }
    }

    // 传送点
    private void checkPortal() {
        // Portal. Its states form groups of three, and the variant from the spawn record picks the
        // member. A player of type 66 within 18 pixels triggers a popup with the target map.
        // Members 1 and 2 ask for confirmation on fire, and a yes saves the game and enters the
        // map given by the portal's level, counters and owner.
        Actor player = GameState.actors[0];

        // Keeps the state in line with the variant: state 4 with variant 2 becomes 3 + 2 = 5.
        if (this.state != this.state / 3 * 3 + (this.stateVariant >> 8)) {
            this.setState(this.state / 3 * 3 + (this.stateVariant >> 8), true);
        }

        if (this.isNearX(18, 0) && this.isNearY(18, 0) && player.type == 66) {
            if (!this.handlingPortal) {
                switch (this.state) {
                    case 0:
                    case 3:
                    case 6:
                    case 9:
                    case 12:
                        GameScreen.showPopup = true;
                        GameScreen.targetX = this.posX >> 8;
                        GameScreen.targetY = this.posY >> 8;
                        GameScreen.targetMap = this.level;
                        GameScreen.targetStage = 0;
                        return;
                    case 1:
                    case 4:
                    case 7:
                    case 10:
                    case 13:
                        GameScreen.showPopup = true;
                        GameScreen.targetX = this.posX >> 8;
                        GameScreen.targetY = this.posY >> 8;
                        GameScreen.targetMap = this.level;
                        GameScreen.targetStage = 1;
                        if (GameScreen.isFirePressed(true)) {
                            this.handlingPortal = true;
                            GameScreen.noticeShown = true;
                            TextRenderer.setEnabled(true);
                            GameScreen.noticeText = "是否存档并传送";
                            GameScreen.noticeShown = true;
                        }
                        return;
                    case 2:
                    case 5:
                    case 8:
                    case 11:
                    case 14:
                        GameScreen.showPopup = true;
                        GameScreen.targetX = this.posX >> 8;
                        GameScreen.targetY = this.posY >> 8;
                        GameScreen.targetMap = this.level;
                        GameScreen.targetStage = 2;
                        if (GameScreen.isFirePressed(true)) {
                            this.handlingPortal = true;
                            GameScreen.noticeShown = true;
                            TextRenderer.setEnabled(true);
                            GameScreen.noticeText = "是否存档并传送";
                            GameScreen.noticeShown = true;
                        }
                        return;
                    default:
                        break;
                }
                return;
            }
            // After the prompt, answer 1 saves to the current slot and enters the map; answer 2
            // dismisses it so the prompt can show again.
            switch (GameScreen.noticeAnswer) {
                case 1:
                    Config.saveGame(GameScreen.saveSlot);
                    World.enterMap(this.level, this.frameCounters[0], this.frameCounters[1], this.owner);
                    Config.needsReload = false;
                    GameScreen.clearNotice();
                    return;
                case 2:
                    GameScreen.clearNotice();
                    this.handlingPortal = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Map trigger: while a player of type 0 stands in state 0 within 20 by 19 pixels,
     * Config.standCounter counts ticks; once it passes Config.standLimit, the map given by level
     * and the counters is entered and the count restarts. Any other player state inside the area
     * resets the count.
     */
    private void checkTrigger() {
        Actor player = GameState.actors[0];
        if (this.isNearX(20, 0) && this.isNearY(19, 0) && player.type == 0) {
            if (player.state == 0) {
                if (++Config.standCounter <= Config.standLimit) {
                    return;
                }

                World.enterMap(this.level, this.frameCounters[0], this.frameCounters[1], this.owner);
            }

            Config.standCounter = 0;
        }
    }

    /**
     * Takes one off stateChangesLeft per type or state change. When the count reaches 0 in script
     * mode for a linked actor, it marks the linked script row done with 99, reactivates the actor
     * and drops the link.
     */
    public final void updateTimers() {
        if (this.prevType != this.type || this.prevState != this.state) {
            this.prevType = this.type;
            this.prevState = this.state;
            if (this.stateChangesLeft > 0) {
                --this.stateChangesLeft;
            }
        }

        // linkedScript must be above 0 for the link to complete.
        if (this.stateChangesLeft == 0 && this.isUpdating() && this.linkedFlag && this.linkedScript > 0) {
            this.active = true;
            GameState.levelData[this.linkedScript][7] = 99;
            this.scriptIndex = -1;
            this.linkedScript = -1;
            this.linkedFlag = false;
        }
    }

    /**
     * Runs only part 0, the hurt timer.
     */
    public final void drawAll() {
        this.drawStatus(0);
    }

    /**
     * Per-actor status overlays: part 0 counts down hurtTimer, part 1 draws and counts down the
     * flash bar, and part 2 does the same for the freeze bar. The countdowns run here, so they
     * advance only while this is drawn and pause while GameState.dirty is set.
     */
    public final void drawStatus(int part) {
        if (GameState.dirty) {
            return;
        }

        SpriteDrawer.resetClip(GameState.graphics);
        switch (part) {
            case 0:
                if (this.hurtTimer > 0) {
                    // maxHealth is kept at 1 or more while the hurt timer runs.
                    if (this.maxHealth <= 0) {
                        this.maxHealth = 1;
                    }

                    --this.hurtTimer;
                    if (this.hurtTimer <= 0) {
                        this.hurtTimer = 0;
                        return;
                    }
                }
                break;
            case 1:
                if (this.hitFlashing) {
                    GameState.graphics.setColor(0);
                    GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - 16, (this.getProjectedY() >> 8) - GameState.cameraTop + 8 + 4, 32, 3);
                    // The bar is hitFlashTimer * 30 / hitFlashMax pixels wide: 150 of 150 draws 30
                    // pixels, 75 draws 15.
                    SpriteDrawer.fillBar(GameState.graphics, 65280, (this.posX >> 8) - GameState.cameraLeft - 15, (this.getProjectedY() >> 8) - GameState.cameraTop + 9 + 4, this.hitFlashTimer * 30 / this.hitFlashMax, 1);
                    if (this.hitFlashTimer > 0) {
                        --this.hitFlashTimer;
                        if (this.hitFlashTimer <= 0) {
                            this.hitFlashTimer = 0;
                            this.hitFlashing = false;
                            // A grounded actor whose health ran out during the flash starts dying
                            // when the flash ends, since flashing kept it out of its state
                            // machine.
                            if (this.heightOffset == 0 && this.health <= 0) {
                                this.startDeath();
                                return;
                            }
                        }
                    }
                }
                break;
            case 2:
                if (this.frozen) {
                    GameState.graphics.setColor(255);
                    GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - 16, (this.getProjectedY() >> 8) - GameState.cameraTop + 8 + 8, 32, 3);
                    // The same countdown for the freeze, drawn 4 pixels lower; thawing only clears
                    // frozen.
                    SpriteDrawer.fillBar(GameState.graphics, 65280, (this.posX >> 8) - GameState.cameraLeft - 15, (this.getProjectedY() >> 8) - GameState.cameraTop + 9 + 8, this.freezeTimer * 30 / this.freezeMax, 1);
                    if (this.freezeTimer > 0) {
                        --this.freezeTimer;
                        if (this.freezeTimer <= 0) {
                            this.freezeTimer = 0;
                            this.frozen = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the column animation at full width.
     */
    public final void startPopupAnim() {
        this.popupActive = true;
        this.popupWidth = 50;
        this.popupStep = 0;
        this.popupTimer = 0;
    }

    /**
     * Draws a bordered column 271 pixels tall above the actor that narrows by 10 pixels a frame:
     * 50 on the first frame, then 40, 30, 20 and 10. The last narrowing reaches 0, and step 2 then
     * only adds 10 to popupTimer each frame until it reaches the screen height, which ends the
     * animation.
     */
    public final void drawPopupAnim() {
        if (this.popupActive) {
            if (this.popupStep == 0) {
                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameState.graphics.setColor(7842474);
                // The border rectangle is 4 pixels wider than the fill on each side.
                GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - this.popupWidth / 2 - 4, (this.getProjectedY() >> 8) - GameState.cameraTop - 271, this.popupWidth + 8, 271);

                GameState.graphics.setColor(16121084);
                GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - this.popupWidth / 2, (this.getProjectedY() >> 8) - GameState.cameraTop - 271, this.popupWidth, 271);
                ++this.popupStep;
                this.popupWidth -= 10;
            } else if (this.popupStep == 1) {
                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameState.graphics.setColor(7842474);
                GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - this.popupWidth / 2 - 4, (this.getProjectedY() >> 8) - GameState.cameraTop - 271, this.popupWidth + 8, 271);
                GameState.graphics.setColor(16121084);
                GameState.graphics.fillRect((this.posX >> 8) - GameState.cameraLeft - this.popupWidth / 2, (this.getProjectedY() >> 8) - GameState.cameraTop - 271, this.popupWidth, 271);
                this.popupTimer += 10;
                this.popupWidth -= 10;
                if (this.popupWidth <= 0) {
                    ++this.popupStep;
                    this.popupWidth = 50;
                }
            } else {
                this.popupTimer += 10;
                // Step 1 adds 40 over its four frames, so with a 320-pixel screen step 2 lasts 28
                // frames.
                if (this.popupTimer >= GameScreen.screenHeight) {
                    this.popupActive = false;
                    this.popupWidth = 50;
                    this.popupStep = 0;
                    this.popupTimer = 0;
                }
            }
        }
    }
}
