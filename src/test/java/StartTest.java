/*
 * Checks that a fresh start shows the intro, state 0, and then reaches the main menu, state 6.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void startShowsTheIntroThenTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(0, GameConfig.state);
        Phone.waitFor(() -> GameConfig.state == 6);
    }
}
