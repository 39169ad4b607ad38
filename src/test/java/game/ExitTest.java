package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {
    @Test
    public void lastRowEndsTheMidlet() throws Exception {
        type(DOWN, DOWN, DOWN);
        assertEquals(5, game.actionFlag);
        press(FIRE);
        await("midlet ended", () -> MIDletBridge.getMIDletContext(game.midlet) == null);
    }
}
