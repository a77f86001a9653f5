/*
 * Drives whole games through Play and asserts on the shared global state that the frames leave
 * behind: combat, magic costs, cooldowns, enemy damage, death, level-ups and picking up loot. Each
 * check begins with Play.newGame because GameState.actors, InputState, ItemBag and
 * GameScreen.texts carry over between checks. said looks for a message among the queued on-screen
 * texts. attack presses fire on a fixed rhythm and reports the deepest hero state reached.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.InputState;
import unnamed.ItemBag;

/** Fighting, drops, growth and death. */
public class FightChecks {
    /**
     * True if any queued text entry's first slot equals message, so a message still counts for as
     * long as it stays in the list.
     */
    static boolean said(String message) {
        for (int i = 0; i < GameScreen.texts.size(); i++) {
            if (message.equals(((Object[]) GameScreen.texts.elementAt(i))[0])) {
                return true;
            }
        }
        return false;
    }

    // fire every 4 frames; the furthest step of the attack chain reached
    static int attack(Actor enemy, int frames) {
        int step = 0;
        // Each turn runs exactly one frame, since a press also steps one frame. With frames = 40,
        // presses land on turns 0, 4, … 36, ten in all. The loop stops early once the enemy's
        // health is 0.
        for (int i = 0; i < frames && enemy.health > 0; i++) {
            if (i % 4 == 0) {
                Play.press(Play.FIRE);
            } else {
                Play.frames(1);
            }
            // Keeps the maximum seen, because the hero's state can drop between swings and the
            // last value alone would miss the deepest step.
            step = Math.max(step, Play.hero().state);
        }
        return step;
    }

    public void fireKillsEnemyWhoDropsGoldAndExperience() {
        // At x 100 the first enemy is out of reach, so the chain must stay at state 15.
        Play.newGame(101, 100, 220);
        Actor enemy = GameState.actors[World.enemyStart];
        Play.check(attack(enemy, 40) == 15, "swings at the air do not go on to the next step");
        // At x 265 the swings land, and 200 frames give up to 50 presses.
        Play.newGame(101, 265, 220);
        enemy = GameState.actors[World.enemyStart];
        Play.check(attack(enemy, 200) > 15, "the attack chain goes on while hits land");
        Play.check(enemy.health <= 0, "the enemy's health fell to 0: " + enemy.health);
        // flags[3] is read as "still active"; waits up to 100 frames for the death to finish.
        for (int i = 0; i < 100 && enemy.flags[3]; i++) {
            Play.frames(1);
        }
        Play.check(!enemy.flags[3], "the enemy died");
        // Experience either remains as value 1 or has already become a level, so either one
        // passes.
        Play.check(InputState.getValue(1) > 0 || InputState.getLevel(0) > 1, "experience gained");
        Actor coin = null;
        // Looks through the drop slots for an active actor of type 32; the last match wins.
        for (int i = World.dropStart; i < World.dropStart + World.dropCount; i++) {
            if (GameState.actors[i].flags[3] && GameState.actors[i].type == 32) {
                coin = GameState.actors[i];
            }
        }
        Play.check(coin != null, "a coin dropped");
        Play.frames(30);
        // Moves the hero straight onto the coin, then 5 frames let the pickup add its gold.
        Play.hero().posX = coin.posX;
        Play.hero().posY = coin.posY;
        Play.frames(5);
        Play.check(ItemBag.getPoints() > 0, "the coin's gold is in the bag: " + ItemBag.getPoints());
    }

    public void skillKeysCostMagicOrSayWhyNot() {
        Play.newGame(101, 100, 220);
        // Key 9 is skill 3, as in the key list of everySkillRunsAndGivesControlBack.
        Play.press(9);
        Play.check(said("Kỹ năng chưa mở"), "skill 3 is locked at level 1");
        // One more level opens skill 3, so the next press fails on magic instead.
        InputState.addLevels(0, 1);
        InputState.setMp(0, 0);
        Play.press(9);
        Play.check(said("Ma lực chưa đủ"), "no magic for skill 3");
        InputState.setMp(0, 40);
        Play.frames(10);
        Play.press(9);
        // Magic must fall by exactly getCost(3) from 40.
        Play.check(InputState.getMp(0) == 40 - InputState.getCost(3), "skill 3 cost its magic: " + InputState.getMp(0));
        Play.check(Play.hero().state == 24, "the hero uses skill 3: " + Play.hero().state);
        Play.frames(10);
        Play.press(9);
        Play.check(said("Kỹ năng đang hồi"), "skill 3 cools down");
    }

    public void enemyChasesAndHitsHero() {
        Play.newGame(101, 200, 270);
        // Draws into an offscreen image so that its pixels can be read after the hit.
        Image screen = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        GameState.graphics = screen.getGraphics();
        // The loop ends at the first hit, so lost is the damage of one blow.
        for (int i = 0; i < 3000 && InputState.getHp(0) == 100; i++) {
            Play.frames(1);
        }
        int lost = 100 - InputState.getHp(0);
        Play.check(lost > 0, "the enemy came and hit");
        // The enemy's 10 attack less 3 defence gives 7, and 5 to 9 is allowed.
        Play.check(lost >= 5 && lost <= 9, "a level-1 enemy's 10 less the hero's defence 3, give or take 2: " + lost);
        int[] corner = new int[1];
        int[] middle = new int[1];
        screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
        screen.getRGB(middle, 0, 1, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 1, 1);
        // Samples the top-left corner and the centre; masking drops alpha.
        Play.check((corner[0] & 0xFFFFFF) == 0xFF0000 && (middle[0] & 0xFFFFFF) != 0xFF0000, "the hit draws red rings at the edges, not a red screen");
    }

    public void deathEndsInGameOverThenMainMenu() {
        Play.newGame(102, 270, 220);
        // ScoreScreen.running becoming true is read as the hero's death; waits up to 1500 frames.
        for (int i = 0; i < 1500 && !ScoreScreen.running; i++) {
            Play.frames(1);
        }
        Play.check(ScoreScreen.running, "the hero died and the score upload is offered: hp " + InputState.getHp(0));
        for (int i = 0; i < 300 && GameState.screenState != 5; i++) {
            Play.press(Play.RIGHT_SOFT);
        }
        Play.check(GameState.screenState == 5, "declined: back to the main menu");
    }

    public void everySkillRunsAndGivesControlBack() {
        // Keys for skills 0 to 5 in order; the array index is also the skill slot in InputState.
        int[] keys = {1, 3, 7, 9, 17, 18};
        for (int skill = 0; skill < keys.length; skill++) {
            Play.newGame(101, 265, 220);
            // Level 1 plus 9 gives level 10, and magic 100, so every skill is open and affordable.
            InputState.addLevels(0, 9);
            InputState.setMp(0, 100);
            Play.press(keys[skill]);
            Play.frames(1);
            Play.check(Play.hero().state != 0 && InputState.getSkillState(skill) == 2, "skill " + skill + " starts and cools down");
            // Control is back only once the hero's state is 0 and Effects.isBusy(0) is false.
            for (int i = 0; i < 300 && (Play.hero().state != 0 || Effects.isBusy(0)); i++) {
                Play.frames(1);
            }
            Play.check(Play.hero().state == 0, "skill " + skill + " ends: " + Play.hero().state);
            int x = Play.hero().posX;
            Play.hold(Play.RIGHT, 5);
            Play.check(Play.hero().posX > x, "the hero walks again after skill " + skill);
        }
    }

    public void experienceRaisesLevelsAndCarriesOver() {
        Play.newGame(101, 100, 220);
        // Hit points are set to 50 so that the refill on levelling up shows.
        InputState.setHp(0, 50);
        // 25 experience: 10 reaches level 2 and leaves 15, then 5 more make 20 for level 3 with 0
        // left.
        InputState.addExp(0, 25);
        Play.check(InputState.getLevel(0) == 2 && InputState.getValue(1) == 15, "10 to level 2, 15 carried: " + InputState.getValue(1));
        Play.check(InputState.getHp(0) == InputState.getMaxHp(0) && InputState.getMaxHp(0) > 100, "a level up raises and refills the hit points");
        InputState.addExp(0, 5);
        Play.check(InputState.getLevel(0) == 3 && InputState.getValue(1) == 0, "20 more to level 3");
    }

    public void skillsOpenByLevelAndCoolDown() {
        Play.newGame(101, 100, 220);
        Play.check(InputState.getSkillState(6) == 1 && InputState.getSkillState(0) == 0, "the dash attack is open at level 1, the ultimate is not");
        InputState.addLevels(0, 9);
        // spend(0) at full magic charges getCost(0) and sets state 2 (cooling); while cooling, a
        // further spend charges nothing.
        InputState.spend(0);
        int magic = InputState.getMp(0);
        Play.check(magic == InputState.getMaxMp(0) - InputState.getCost(0) && InputState.getSkillState(0) == 2, "spent and cooling");
        InputState.spend(0);
        Play.check(InputState.getMp(0) == magic, "a cooling skill costs nothing more");
        // 200 update calls count the cooldown down to state 1 (ready).
        for (int i = 0; i < 200; i++) {
            InputState.update();
        }
        Play.check(InputState.getSkillState(0) == 1, "cooled down");
    }
}
