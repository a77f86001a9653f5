/*
 * Plays one sprite animation sequence. play() uses a shared SpriteAnimation from
 * GameState.animSets and loads it on first use; load() builds a private one from a .anim stream
 * and a head PNG. Both reset all state, fix an origin at a screen corner and call setAnimation,
 * which picks the sequence, its first frame and its motion. Each draw() renders the current frame
 * and then advances timing by one tick, so animation speed follows how often draw() is called.
 */
package main;

import java.io.DataInputStream;
import unnamed.ResourceLoader;

public final class AnimationPlayer {
    SpriteAnimation anim;
    private int animId;
    public int animIndex;
    /**
     * Index 0 mirrors horizontally: load() moves originX to the right edge, it negates moveX and
     * it is passed to the draw call. Index 1 is passed to draw and negates moveY.
     */
    public boolean[] flags = new boolean[8];
    private int originX;
    private int originY;
    /**
     * Frame number into anim's images; -1 makes advanceFrame return -1 without advancing.
     */
    int frame;
    private byte frameTimer;
    private int frameIndex;
    private boolean paused;
    boolean ended;
    private int moveX;
    private int moveY;

    private void reset() {
        anim = null;
        originX = originY = 0;
        moveX = moveY = 0;
        int i;
        for(i = 0; i < flags.length; ++i) {
            flags[i] = false;
        }

        for(i = 0; i < 4; ++i) {
            flags[i] = false;
        }

        frame = 0;
        frameTimer = 0;
        animIndex = -1;
        frameIndex = 0;
        animId = 0;
        paused = false;
        ended = false;
    }

    final void play(int id, int index) {
        this.reset();
        this.animId = id;
        if (!GameState.animSets[this.animId].loaded) {
            GameState.animSets[this.animId].loadResources();
        }

        this.anim = GameState.animSets[this.animId];
        this.animIndex = index;
        this.flags[0] = false;
        // originX stays 0 from reset, so drawing coordinates start at the bottom-left corner.
        this.originY = GameScreen.screenHeight;
        this.setAnimation(this.animIndex, true);
    }

    final void load(int id, int index, boolean mirrored) {
        this.reset();

        this.anim = new SpriteAnimation();

        DataInputStream stream = null;
        try {
            // A read failure is only printed, and execution goes on to load the image below.
            stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer("/h_image/").append(id).append(".anim").toString()));
            this.anim.load(stream, id);
        } catch (Exception e) {
            System.out.println(new StringBuffer("LoadAnim:err-ID=").append(id).toString());
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }

        this.anim.image = ResourceLoader.loadImage(new StringBuffer("/h_image/head").append(id).append(".png").toString());
        this.animId = id;
        this.animIndex = index;
        this.flags[0] = mirrored;
        if (mirrored) {
            this.originX = GameScreen.screenWidth;
        } else {
            this.originX = 0;
        }

        this.originY = GameScreen.screenHeight;
        this.setAnimation(this.animIndex, true);
    }

    final void draw(int x, int y) {
        // y grows upward because it is subtracted from originY, the screen height, while x is
        // added to originX.
        this.anim.draw(this.originX + x, this.originY - y, this.flags[0], this.flags[1], this.frame);
        this.advanceFrame(false);
    }

    final int advanceFrame(boolean unused) {
        if (this.frame == -1) {
            return -1;
        }
        if (this.frameTimer < 0) {
            return -1;
        }
        ++this.frameTimer;
        // The timer counts calls since the frame started. With a duration of 3 the frame is shown
        // for three calls and advances on the third, when the timer reaches 3.
        if (this.frameTimer < this.anim.getFrameDuration(this.animIndex, this.frameIndex)) {
            return this.frame;
        }
        ++this.frameIndex;
        // Passing the last frame wraps to frame 0 and sets ended, so sequences loop and callers
        // can poll ended.
        if (this.frameIndex >= this.anim.sequenceLengths[this.animIndex]) {
            this.frameIndex = 0;
            this.ended = true;
        }
        this.frame = this.anim.getSequenceFrame(this.animIndex, this.frameIndex);
        this.frameTimer = 0;
        return this.frame;
    }

    final void setAnimation(int index, boolean restart) {
        this.ended = false;
        this.animIndex = index;
        this.frameIndex = 0;
        this.frameTimer = 0;
        this.frame = this.anim.getSequenceFrame(this.animIndex, this.frameIndex);
        this.paused = false;
        // sequenceMotion holds four ints per sequence, and slots 0 and 1 are the x and y motion.
        // For example, sequence 3 reads entries 12 and 13.
        this.moveX = this.anim.sequenceMotion[this.animIndex << 2];
        if (this.flags[0]) {
            this.moveX = -this.moveX;
        }

        this.moveY = this.anim.sequenceMotion[(this.animIndex << 2) + 1];
        if (this.flags[1]) {
            this.moveY = -this.moveY;
        }

    }
}
