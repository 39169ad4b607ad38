package game;

import javax.microedition.lcdui.Graphics;

/**
 * Despite its name, the stage's scrolling backdrop: tiles in a plain colour per variant and chapter,
 * moved by offset, scrollLeft and scrollRight.
 */
class Sound {
    static final int[] COLOURS = {0xd8b878, 0xc8c090, 0xb8a070};
    int width;
    int height;
    int tile;
    int variant;
    int target;
    int x;
    int y;

    Sound(int width, int height, int tile) {
        this.width = width;
        this.height = height;
        this.tile = tile;
    }

    void setVariant(int variant) {
        this.variant = variant;
    }

    void setTarget(int target) {
        this.target = target;
    }

    void offset(int dx, int dy) {
        x += dx;
        y += dy;
    }

    // The camera moving right scrolls the tiles left, and back.
    void scrollLeft(int step) {
        x -= step;
    }

    void scrollRight(int step) {
        x += step;
    }

    void paint(Graphics g) {
        int colour = COLOURS[variant] - target * 0x101010;
        g.setClip(0, 0, width, height);
        for (int ty = y % tile - tile; ty < height; ty += tile) {
            for (int tx = x % tile - tile; tx < width; tx += tile) {
                g.setColor(((tx - x) / tile + (ty - y) / tile & 1) == 0 ? colour : colour - 0x181818);
                g.fillRect(tx, ty, tile, tile);
            }
        }
    }
}
