package main;

import java.lang.reflect.Field;

import unnamed.InputState;

/** The score upload after a game over, the best score and the rankings. */
public class ScoreChecks {
    /**
     * Reads a private field by name; pass a null owner for a static field. A renamed field throws
     * NoSuchFieldException.
     */
    static Object read(Object owner, String name) throws Exception {
        Field field = ScoreScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // game over with the hero at this level; upload the score; the dialog's state once the answers are in
    static int upload(int level) throws Exception {
        Play.newGame(101, 100, 220);
        // newGame starts at level 1, so this adds level - 1 levels.
        InputState.addLevels(0, level - 1);
        GameScreen.triggerGameOver();
        // Fire is pressed until the dialog reaches state 1, where the left soft key accepts the
        // upload.
        for (int i = 0; i < 200 && ((Integer) read(null, "state")).intValue() != 1; i++) {
            Play.press(Play.FIRE);
        }
        Play.press(Play.LEFT_SOFT);
        int state = 0;
        // until it waits for a soft key: 3 sent, 5 failed, 8 best score so far
        for (int i = 0; i < 200 && state != 3 && state != 5 && state != 8; i++) {
            Play.press(Play.FIRE);
            state = ((Integer) read(null, "state")).intValue();
        }
        return state;
    }

    public void uploadThenBestScoreThenRankings() throws Exception {
        int state = upload(5);
        int best = InputState.getScore();
        Play.check(state == 3, "sent: your score is shown " + state);
        Play.press(Play.RIGHT_SOFT);
        Play.frames(2);
        Play.check(GameState.screenState == 5, "back to the main menu");
        state = upload(2);
        // The upload at level 2 must score lower than the one at level 5.
        Play.check(state == 8 && ((Integer) read(GameScreen_scores(), "bestScore")).intValue() == best, "a lower score shows the best so far");
        Play.press(Play.RIGHT_SOFT);
        Play.frames(2);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.check(GameState.screenState == 24, "the rankings");
        String[][] rankings = (String[][]) read(GameScreen_scores(), "rankings");
        // This expects exactly two records, so the score store must hold nothing from an earlier
        // run. The split ends in an empty piece, so each record is read through its first field.
        Play.check(rankings.length == 2 && rankings[0][0].equals(String.valueOf(best)) && Integer.parseInt(rankings[1][0]) < best, "both uploads, best first");
        Play.press(Play.RIGHT_SOFT);
        Play.check(GameState.screenState == 5, "back from the rankings");
    }

    static Object GameScreen_scores() throws Exception {
        // GameScreen.scores is static, so the owner is null.
        Field field = GameScreen.class.getDeclaredField("scores");
        field.setAccessible(true);
        return field.get(null);
    }
}
