/*
 * Draws a whole image, or one frame of a grid sheet, at a position shifted by the same anchor bits
 * that Font uses. A failed load leaves image null, and both draw calls then return without
 * drawing.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image sheet of cols x rows equal frames; frame f sits at column f % cols, row f / cols.
 */
class Sprite {
    Image image;
    int cols;
    int frameWidth;
    int frameHeight;

    Sprite(String path, int cols, int rows, boolean keep) {
        this.cols = cols;
        try {
            image = Image.createImage(path);
            // Integer division drops leftover pixels: a 100-pixel-wide sheet in 3 columns gives
            // 33-pixel frames.
            frameWidth = image.getWidth() / cols;
            frameHeight = image.getHeight() / rows;
        } catch (Exception ignored) {
        }
    }

    // Positions follow the screen anchor rule: 8 right, 2 centred across, 32 bottom, 1 centred down.
    static int anchorX(int x, int w, int anchor) {
        // With anchor 8, x 0 and width 40, the left edge is 176 - 40 = 136. Bit 8 wins when bit 2
        // is also set.
        if ((anchor & 8) != 0) {
            return 176 + x - w;
        }
        return (anchor & 2) != 0 ? (176 - w) / 2 + x : x;
    }

    static int anchorY(int y, int h, int anchor) {
        if ((anchor & 32) != 0) {
            return 220 + y - h;
        }
        return (anchor & 1) != 0 ? (220 - h) / 2 + y : y;
    }

    void draw(Graphics g, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, anchorX(x, image.getWidth(), anchor), anchorY(y, image.getHeight(), anchor), 20);
        }
    }

    void drawFrame(Graphics g, int x, int y, int frame, int anchor) {
        if (image == null) {
            return;
        }
        int left = anchorX(x, frameWidth, anchor);
        int top = anchorY(y, frameHeight, anchor);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // The caller's clip is saved first and restored after, so one frame's clip does not cut
        // later drawing.
        g.clipRect(left, top, frameWidth, frameHeight);
        // The whole sheet is shifted so frame f lands at left, top: frame 5 of a 4-column sheet
        // moves it one frame width left and one frame height up.
        g.drawImage(image, left - frame % cols * frameWidth, top - frame / cols * frameHeight, 20);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
