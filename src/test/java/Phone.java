import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the real MIDlet in MicroEmulator's Headless mode, once per test JVM, and taps on its canvas. */
final class Phone {
    static PuzzleCanvas canvas;

    static PuzzleCanvas start() throws Exception {
        if (canvas == null) {
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "360", "640", "WonderPuzzle"});
            waitFor(() -> WonderPuzzle.midletInstance != null && Display.getDisplay(WonderPuzzle.midletInstance).getCurrent() != null);
            canvas = (PuzzleCanvas) Display.getDisplay(WonderPuzzle.midletInstance).getCurrent();
        }
        return canvas;
    }

    /** Starts the game and waits until the intro has led to the main menu. */
    static PuzzleCanvas menu() throws Exception {
        start();
        waitFor(() -> GameConfig.state != 0);
        return canvas;
    }

    /** From the main menu: Puzzle, Easy, then fire on the first picture. */
    static PuzzleCanvas easyGame() throws Exception {
        menu();
        GameConfig.state = 6;
        tap(0.0F, 0.53F);
        tap(0.0F, 0.33F);
        canvas.keyPressed(-5);
        assertEquals(8, GameConfig.state);
        return canvas;
    }

    /** Lays out the first slots of the board. */
    static void setBoard(int... board) {
        System.arraycopy(board, 0, canvas.tiles, 0, board.length);
    }

    /** A press and a release at (x, y) in the scene's -1..1 units, y pointing up. */
    static void tap(float x, float y) {
        canvas.pointerPressed(pixelX(x), pixelY(y));
        canvas.pointerReleased(pixelX(x), pixelY(y));
    }

    static int pixelX(float x) {
        return (int)((x + 1.0F) * canvas.getWidth() / 2.0F);
    }

    static int pixelY(float y) {
        return (int)((1.0F - y) * canvas.getHeight() / 2.0F);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
