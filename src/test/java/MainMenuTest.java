/*
 * Checks that the Help, Best scores and About entries each open their screen and that the tap at
 * (0.6, -0.9) returns to the main menu, state 6; on the menu, that same tap ends the game.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class MainMenuTest {
    @Test
    public void helpScoreAndAboutOpenAndComeBackThenExitEndsTheGame() throws Exception {
        Phone.menu();
        float[] entryY = {0.14F, -0.25F, -0.64F};
        int[] screens = {5, 11, 3};
        for (int i = 0; i < entryY.length; i++) {
            Phone.tap(0.0F, entryY[i]);
            assertEquals(screens[i], GameConfig.state);
            Phone.tap(0.6F, -0.9F);
            assertEquals(6, GameConfig.state);
        }

        Phone.tap(0.6F, -0.9F);
        // The game has ended once the emulator's current MIDlet is no longer the game's instance.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != WonderPuzzle.midletInstance);
    }
}
