/*
 * Loads a text resource once, decodes it as UTF-8 and splits it on '\n', so text id n is line n of
 * the file. Draw calls fetch a line, a number or any string and route it through place. place sets
 * this font and a fixed colour on the Graphics, then positions the text with Sprite.anchorX and
 * anchorY and draws it top-left.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A text table (line n is text n, UTF-8) drawn with an lcdui font by the screen anchor rule.
 */
class Font {
    String[] texts = new String[0];
    javax.microedition.lcdui.Font font;
    int charWidth;

    Font(int screenWidth, int screenHeight, int size, int style, String path) {
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style,
                size == 1 ? javax.microedition.lcdui.Font.SIZE_SMALL : javax.microedition.lcdui.Font.SIZE_MEDIUM);
        charWidth = font.charWidth('\u6c49');
        try {
            InputStream in = getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            // Bytes are copied one at a time until read returns -1. A missing resource gives a
            // null stream, whose exception is swallowed, so texts stays empty.
            while ((b = in.read()) >= 0) {
                bytes.write(b);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            int lineStart = 0;
            // Running i up to text.length() emits the last line even with no final newline. A
            // trailing newline adds a last empty entry.
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    lines.addElement(text.substring(lineStart, i));
                    lineStart = i + 1;
                }
            }
            texts = new String[lines.size()];
            lines.copyInto(texts);
        } catch (Exception ignored) {
        }
    }

    String text(int id) {
        // Any id outside the table gives "", so drawing it draws an empty string instead of
        // throwing.
        return id >= 0 && id < texts.length ? texts[id] : "";
    }

    int textLength(int id) {
        return text(id).length();
    }

    void drawText(Graphics g, int x, int y, int id, int anchor) {
        place(g, x, y, text(id), anchor);
    }

    void drawNumber(Graphics g, int x, int y, int n, int anchor) {
        place(g, x, y, String.valueOf(n), anchor);
    }

    void drawString(Graphics g, int x, int y, String s) {
        // Anchor 20 sets none of bits 1, 2, 8 or 32, so x and y are used as given.
        place(g, x, y, s, 20);
    }

    void place(Graphics g, int x, int y, String s, int anchor) {
        g.setFont(font);
        g.setColor(0x663300);
        g.drawString(s, Sprite.anchorX(x, font.stringWidth(s), anchor), Sprite.anchorY(y, font.getHeight(), anchor), 20);
    }
}
