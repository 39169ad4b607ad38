/*
 * Waits until the game shows screen 4 with menu page 0, then checks that both fonts are loaded and
 * return the expected text at fixed indices.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void startsIntoTheMainMenuWithBothFontsLoaded() throws Exception {
        await("main menu", () -> game.nextScreen == 4 && game.menuPage == 0);
        assertNotNull(game.smallFont);
        assertNotNull(game.mediumFont);
        assertEquals("确认", game.mediumFont.text(7));
        assertEquals("德克萨斯祖简尼", game.smallFont.text(45));
    }
}
