package game;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {
    @Test
    public void lastRowEndsTheMidlet() throws Exception {
        press(UP);
        press(FIRE);
        await("midlet ended", () -> MIDletBridge.getCurrentMIDlet() == null);
    }
}
