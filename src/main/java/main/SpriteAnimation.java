/*
 * Loads and draws a multi-part sprite animation for one actor. loadResources builds the image and
 * stream paths from actorId and calls load, which parses a table of image rectangles, frames made
 * of transformed parts, and sequences of frame and duration pairs, widening a shared bounding box
 * as it goes. The frame-and-duration getters give callers the frame index to pass to draw. draw
 * maps each part through mirroring and rotation flags, clips it to the screen, and draws it from
 * the actor's image or a shared atlas. reset clears everything so the object can be reused.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.ResourceLoader;
import unnamed.SpriteDrawer;

public final class SpriteAnimation {

    /**
     * Bounding box of every part in every loaded frame, relative to the sprite origin. It starts
     * at 0, so it always contains the origin, and only reset clears it.
     */
    int minX = 0;
    int maxX = 0;
    int minY = 0;
    int maxY = 0;

    int actorId;
    /**
     * Four shorts per rectangle in the source image: x, y, width, height.
     */
    private short[] rects;
    /**
     * Eight shorts of extra data per frame, stored one after another and read as-is.
     */
    short[] frameData;
    /**
     * For each frame, four shorts per part: rectangle index, transform flags, x offset and y
     * offset.
     */
    private short[][] frames;
    /**
     * For each sequence, pairs of frame index and duration.
     */
    private short[][] sequences;
    short[] sequenceLengths;
    /**
     * Four shorts per sequence, read as-is.
     */
    short[] sequenceMotion;
    boolean loaded = false;
    /**
     * When not -1, draw takes the source image from GameState.animSets at this index instead of
     * from image.
     */
    private int atlasIndex = -1;
    Image image;

    /**
     * actorId starts at -1 and must be set before loadResources builds its resource paths.
     */
    public SpriteAnimation() {
        actorId = -1;
    }
    public final void reset() {
        rects = null;
        frameData = null;
        frames = null;
        sequences = null;
        sequenceLengths = null;
        sequenceMotion = null;
        image = null;
        atlasIndex = -1;
        minX = maxX = minY = maxY = 0;
        loaded = false;
    }

    /**
     * The stream layout is an ignored leading short, the rectangle table, the frames, then the
     * sequences. Any short read throws IOException to the caller.
     */
    public final void load(DataInputStream stream, int id) throws IOException {
        stream.readShort();
        short rectCount = stream.readShort();
        rects = new short[rectCount << 2];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = stream.readShort();
        }
        short frameCount = stream.readShort();
        frameData = new short[frameCount << 3];
        frames = new short[frameCount][];
        for (int frame = 0; frame < frameCount; frame++) {
            short partCount = stream.readShort();
            frames[frame] = new short[partCount << 2];
            for (int part = 0; part < partCount; part++) {
                frames[frame][part << 2] = stream.readShort();
                frames[frame][(part << 2) + 1] = stream.readShort();
                frames[frame][(part << 2) + 2] = stream.readShort();
                frames[frame][(part << 2) + 3] = stream.readShort();
                // grow the bounding box by this part's transformed rectangle
                short flip = frames[frame][(part << 2) + 1];
                // Rectangle index times 4 gives the start of that rectangle in rects.
                int rectBase = frames[frame][part << 2] << 2;
                int dx = frames[frame][(part << 2) + 2];
                int dy = frames[frame][(part << 2) + 3];
                int right = frames[frame][(part << 2) + 2];
                int bottom = frames[frame][(part << 2) + 3];
                short rectW = rects[rectBase + 2];
                short rectH = rects[rectBase + 3];
                // Flags 1 to 3 mirror the part so it spreads left or up from its offset. For
                // example, flag 0 with offset (5, -10) and a 20 by 30 rectangle spans x 5 to 25
                // and y -10 to 20.
                switch (flip) {
                    default:
                        right += rectW;
                        bottom += rectH;
                        break;
                    case 1:
                        dx -= rectW;
                        bottom += rectH;
                        break;
                    case 2:
                        right += rectW;
                        dy -= rectH;
                        break;
                    case 3:
                        dx -= rectW;
                        dy -= rectH;
                        break;
                    case 4: {
                        int oldDx = dx;
                        dx = dy;
                        dy = -oldDx;
                        right = dx;
                        bottom = dy;
                        break;
                    }
                    case 5: {
                        int oldDx = dx;
                        int oldDy = dy;
                        dy = -oldDx;
                        right = oldDy;
                        dx = oldDy - rectH;
                        bottom = dy + rectW;
                        break;
                    }
                    case 6: {
                        int oldDx = dx;
                        dx = dy - rectH;
                        dy = -oldDx;
                        right = dx;
                        bottom = dy;
                        break;
                    }
                    case 7: {
                        int oldDx = dx;
                        dx = -dy;
                        dy = oldDx;
                        right = dx;
                        bottom = dy;
                        break;
                    }
                }
                // Growing the box here means it covers every frame, not just the current one.
                if (minX > dx) {
                    minX = dx;
                }
                if (maxX < right) {
                    maxX = right;
                }
                if (minY > dy) {
                    minY = dy;
                }
                if (maxY < bottom) {
                    maxY = bottom;
                }
            }
            // The eight per-frame shorts follow that frame's parts in the stream.
            for (int k = 0; k < 8; k++) {
                frameData[(frame << 3) + k] = stream.readShort();
            }
        }
        short sequenceCount = stream.readShort();
        sequenceLengths = new short[sequenceCount];
        sequences = new short[sequenceCount][];
        sequenceMotion = new short[sequenceCount << 2];
        for (int seq = 0; seq < sequenceCount; seq++) {
            short length = stream.readShort();
            sequenceLengths[seq] = length;
            // Each sequence entry takes two shorts, so a length of 3 reads 6 values.
            sequences[seq] = new short[length << 1];
            for (int k = 0; k < sequences[seq].length; k++) {
                sequences[seq][k] = stream.readShort();
            }
            for (int k = 0; k < 4; k++) {
                sequenceMotion[(seq << 2) + k] = stream.readShort();
            }
        }
    }

    /**
     * Always returns true, so callers must check loaded to tell whether the image and the
     * animation data both loaded.
     */
    final boolean loadResources() {
        loaded = true;
        image = ResourceLoader.loadImage(new StringBuffer("/m_s_image/Actor").append(this.actorId).append(".png").toString());
        // A missing image skips the animation read entirely.
        if (image == null) {
            loaded = false;
        }
        if (loaded) {
            DataInputStream stream = null;
            try {
                stream = new DataInputStream(getClass()
                        .getResourceAsStream(new StringBuffer("/anim/").append(actorId).append(".anim").toString()));
                load(stream, actorId);
            } catch (Exception ex) {
                System.out.println(new StringBuffer("LoadAnim:err-ID=").append(actorId).toString());
                loaded = false;
            } finally {
                try {
                    // Errors from closing are ignored, including when no stream was opened.
                    stream.close();
                } catch (Exception ex) {
                }
            }
        }
        return true;
    }

    /**
     * Returns -1 for an out-of-range sequence or index. For example, in a sequence of length 3,
     * index 1 reads its duration from slot 3.
     */
    public final int getFrameDuration(int seq, int index) {
        if (seq >= 0 && seq < sequenceLengths.length) {
            if (index >= 0 && index < sequenceLengths[seq]) {
                return sequences[seq][(index << 1) + 1];
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Same bounds rules as getFrameDuration, but reads the even slot, which holds the frame index.
     */
    public final int getSequenceFrame(int seq, int index) {
        if (seq >= 0 && seq < sequenceLengths.length) {
            if (index >= 0 && index < sequenceLengths[seq]) {
                return sequences[seq][index << 1];
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * frame must be a valid index into frames. The clip is left set to the last part drawn.
     */
    public final void draw(int x, int y, boolean flipX, boolean flipY, int frame) {
        short[] parts = frames[frame];
        int width;
        int height;
        if (atlasIndex != -1) {
            width = GameState.animSets[atlasIndex].image.getWidth();
            height = GameState.animSets[atlasIndex].image.getHeight();
        } else {
            width = image.getWidth();
            height = image.getHeight();
        }
        for (int p = 0; p < parts.length; p += 4) {
            int rectIdx = parts[p] << 2;
            int flags = parts[p + 1];
            int rx = rects[rectIdx];
            int ry = rects[rectIdx + 1];
            int rw = rects[rectIdx + 2];
            int rh = rects[rectIdx + 3];
            // Clamps the rectangle to the source image. A part that ends up empty is skipped.
            if (rx + rw > width) {
                rw = width - rx;
            }
            if (ry + rh > height) {
                rh = height - ry;
            }
            if (rw <= 0 || rh <= 0) {
                continue;
            }
            int drawX;
            // Mirroring the whole sprite negates the part offset and toggles the matching flag
            // bit. For example, offset 8 with rw 16 becomes the span x-24 to x-8 once the later rw
            // adjustment is made.
            if (flipX) {
                drawX = x - parts[p + 2];
                flags ^= 1;
            } else {
                drawX = x + parts[p + 2];
            }
            int drawY;
            if (flipY) {
                drawY = y - parts[p + 3];
                flags ^= 2;
            } else {
                drawY = y + parts[p + 3];
            }
            int clipW;
            int clipH;
            // bit 4 swaps the axes, bits 1 and 2 mirror horizontally and vertically
            if ((flags & 4) != 0) {
                // With axes swapped, the on-screen footprint is rh wide and rw tall.
                if ((flags & 1) == 0) {
                    drawX -= rh;
                }
                if ((flags & 2) != 0) {
                    drawY -= rw;
                }
                clipW = rh;
                clipH = rw;
            } else {
                if ((flags & 1) != 0) {
                    drawX -= rw;
                }
                if ((flags & 2) != 0) {
                    drawY -= rh;
                }
                clipW = rw;
                clipH = rh;
            }
            // Parts entirely outside the screen are not drawn.
            if (drawY + clipH >= 0 && drawY < GameScreen.screenHeight && drawX + clipW >= 0 && drawX < GameScreen.screenWidth) {
                // Converts the source rectangle's origin into the transformed image's coordinates,
                // so the part stays in the same place inside the clip. For example, for flag 1
                // with width 100, rx 10 and rw 20, the new rx is 70. Flags above 7 fall back to 0.
                switch (flags) {
                    default:
                        flags = 0;
                        break;
                    case 1:
                        rx = width - rx - rw;
                        break;
                    case 2:
                        ry = height - ry - rh;
                        break;
                    case 3:
                        rx = width - rx - rw;
                        ry = height - ry - rh;
                        break;
                    case 4: {
                        int oldRx = rx;
                        rx = height - ry - rh;
                        ry = oldRx;
                        break;
                    }
                    case 5: {
                        int oldRx = rx;
                        rx = ry;
                        ry = oldRx;
                        break;
                    }
                    case 6: {
                        int oldRx = rx;
                        rx = height - ry - rh;
                        ry = width - oldRx - rw;
                        break;
                    }
                    case 7: {
                        int oldRx = rx;
                        rx = ry;
                        ry = width - oldRx - rw;
                        break;
                    }
                }
                // The clip is trimmed to the screen vertically. For example, drawY -5 with clipH
                // 20 gives a clip from y 0 with height 15.
                if (drawY < 0) {
                    GameState.graphics.setClip(drawX, 0, clipW, clipH + drawY);
                    GameState.graphics.clipRect(drawX, 0, clipW, clipH + drawY);
                } else if (drawY + clipH > GameScreen.screenHeight) {
                    GameState.graphics.setClip(drawX, drawY, clipW, GameScreen.screenHeight - drawY);
                    GameState.graphics.clipRect(drawX, drawY, clipW, GameScreen.screenHeight - drawY);
                } else {
                    GameState.graphics.setClip(drawX, drawY, clipW, clipH);
                    GameState.graphics.clipRect(drawX, drawY, clipW, clipH);
                }
                if (atlasIndex != -1) {
                    if (flags == 0) {
                        // The whole image is drawn top-left anchored (20) at drawX - rx, drawY -
                        // ry, so only the chosen rectangle shows inside the clip.
                        GameState.graphics.drawImage(GameState.animSets[atlasIndex].image, drawX - rx, drawY - ry, 20);
                    } else {
                        SpriteDrawer.drawTransformed(GameState.graphics, GameState.animSets[atlasIndex].image, drawX - rx, drawY - ry, flags);
                    }
                } else if (flags == 0) {
                    GameState.graphics.drawImage(image, drawX - rx, drawY - ry, 20);
                } else {
                    SpriteDrawer.drawTransformed(GameState.graphics, image, drawX - rx, drawY - ry, flags);
                }
            }
        }
    }
}
