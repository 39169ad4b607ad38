/*
 * Checks that the menu's last row saves the record before it ends the MIDlet: the music setting
 * flipped before quitting is read back by loadRecords.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {
    @Test
    public void lastRowSavesTheRecordAndEndsTheMidlet() throws Exception {
        int music = game.musicMode;
        type(DOWN, FIRE, FIRE, BACK);
        assertEquals(1 - music, game.musicMode);
        press(UP);
        assertEquals(5, game.menuOption);
        press(FIRE);
        await("midlet ended", () -> MIDletBridge.getMIDletContext(game.midlet) == null);
        // The field is reset first, so only the stored record can restore the flipped value.
        game.musicMode = (byte) music;
        game.loadRecords();
        assertEquals(1 - music, game.musicMode);
    }
}
