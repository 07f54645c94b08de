/*
 * Drives a game on the emulated phone with taps and key codes, then checks the board, the move
 * count, sound, the pause menu, shuffling and image scaling. Each test begins from Phone.easyGame,
 * so canvas holds a fresh 3x3 game in state 8. Because Phone starts the MIDlet only once per JVM,
 * every test shares the same canvas. Tests that need the gap in a given slot write tiles directly
 * through Phone.setBoard, and board() reads back only the slots that are in use.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PlayTest {
    private PuzzleCanvas canvas;

    @Before
    public void startEasyGame() throws Exception {
        canvas = Phone.easyGame();
    }

    /** The centre of a board slot in scene units, as the board's hit test lays the tiles out. */
    private float slotX(int slot) {
        // w is half a tile's width in scene units, since the scene spans 2 units across
        // screenWidth pixels; centres step by a whole tile, 2w, plus a 0.02 gap, so slot 4 of a
        // 3x3 board, in column 1, sits at -1 + 3w + 0.02.
        float w = canvas.tileImages[0].getWidth() / canvas.screenWidth;
        return -1.0F + w + (2.0F * w + 0.02F) * (slot % canvas.gridSize);
    }

    private float slotY(int slot) {
        float h = canvas.tileImages[0].getHeight() / canvas.screenHeight;
        // Rows count down from the top edge with a 0.015 gap between them; slot 4 is in row 1, so
        // y = 1 - 3h - 0.015.
        return 1.0F - h - (2.0F * h + 0.015F) * (slot / canvas.gridSize);
    }

    private void tapSlot(int slot) {
        Phone.tap(slotX(slot), slotY(slot));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // Reads the single ARGB pixel at (x, y).
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private int[] board() {
        // tiles holds at least 25 slots (the 5x5 shuffle test fills 25), so only the current
        // grid's gridSize² slots are compared.
        return Arrays.copyOf(canvas.tiles, canvas.gridSize * canvas.gridSize);
    }

    @Test
    public void levelAndPictureTapsStartAShuffledBoard() throws Exception {
        GameConfig.state = 6;
        Phone.tap(0.0F, 0.53F);
        assertEquals(10, GameConfig.state);
        Phone.tap(0.0F, -0.25F);
        assertEquals(12, GameConfig.state);
        // The third level entry, at -0.25, gives a 5x5 grid.
        assertEquals(5, canvas.gridSize);
        float w = canvas.wallImages[0].getWidth() / canvas.screenWidth;
        float h = canvas.wallImages[0].getHeight() / canvas.screenHeight;
        // Taps the centre of the second wall picture in the top row.
        Phone.tap(-1.0F + w + 2.0F * w + 0.02F, 1.0F - h);
        assertEquals(8, GameConfig.state);
        assertEquals(0, canvas.moveCount);
        // Tile width is 330 / 5 - 2 = 64 pixels.
        assertEquals(330 / 5 - 2, canvas.tileImages[24].getWidth());
    }

    @Test
    public void boardDrawsATileInEachSlotButTheGap() {
        // Tiles 7 and 8 are swapped, so slot 7 holds tile 8, the gap, and slot 8 holds tile 7.
        Phone.setBoard(0, 1, 2, 3, 4, 5, 6, 8, 7);
        Image screen = Image.createImage(360, 640);
        canvas.paint(screen.getGraphics());
        assertEquals(pixel(canvas.pictureImage, 0, 0), pixel(screen, Phone.pixelX(slotX(8)), Phone.pixelY(slotY(8))));
        int gapX = Phone.pixelX(slotX(7));
        int gapY = Phone.pixelY(slotY(7));
        // The gap slot must show the background unchanged.
        assertEquals(pixel(canvas.background, gapX, gapY), pixel(screen, gapX, gapY));
    }

    @Test
    public void tapSlidesATileBesideTheGapAndTheSoundButtonFlipsSound() {
        // The gap, tile 8, is in slot 7; tapping slot 8 beside it swaps them and counts one move.
        Phone.setBoard(1, 0, 2, 3, 4, 5, 6, 8, 7);
        canvas.moveCount = 0;
        tapSlot(8);
        assertArrayEquals(new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8}, board());
        assertEquals(1, canvas.moveCount);
        // Slot 0 is not next to the gap, which is now in slot 8, so neither the board nor the
        // count changes.
        tapSlot(0);
        assertArrayEquals(new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8}, board());

        boolean soundOn = GameConfig.soundOn;
        // The bottom-left button toggles sound without leaving the game.
        Phone.tap(-0.9F, -0.9F);
        assertEquals(!soundOn, GameConfig.soundOn);
        assertEquals(8, GameConfig.state);
    }

    @Test
    public void arrowKeysSlideAndAMoveOffTheEdgeIsRefused() {
        Phone.setBoard(1, 0, 2, 3, 4, 5, 6, 7, 8);
        canvas.moveCount = 0;
        // The gap is in the bottom-right slot, so key -1 has no tile to move and is refused.
        canvas.keyPressed(-1);
        assertArrayEquals(new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8}, board());
        assertEquals(0, canvas.moveCount);
        // Key -2 slides tile 5, above the gap, down into slot 8.
        canvas.keyPressed(-2);
        assertArrayEquals(new int[]{1, 0, 2, 3, 4, 8, 6, 7, 5}, board());
        assertEquals(1, canvas.moveCount);
    }

    @Test
    public void pauseMenuContinuesResetsPreviewsAndLeaves() {
        // The bottom-right button opens the pause menu; its first entry continues the game.
        Phone.tap(0.9F, -0.9F);
        assertEquals(4, GameConfig.state);
        Phone.tap(0.0F, 0.53F);
        assertEquals(8, GameConfig.state);

        canvas.moveCount = 7;
        Phone.tap(0.9F, -0.9F);
        // The second entry restarts the game, setting the move count back to 0.
        Phone.tap(0.0F, 0.14F);
        assertEquals(8, GameConfig.state);
        assertEquals(0, canvas.moveCount);

        Phone.tap(0.9F, -0.9F);
        // The third entry opens the preview, and the button at (0.85, -0.9) returns to the pause
        // menu; the fourth entry goes to the main menu.
        Phone.tap(0.0F, -0.25F);
        assertEquals(13, GameConfig.state);
        Phone.tap(0.85F, -0.9F);
        assertEquals(4, GameConfig.state);
        Phone.tap(0.0F, -0.64F);
        assertEquals(6, GameConfig.state);
    }

    @Test
    public void pausingTheMidletDuringAGameOpensThePauseMenu() {
        WonderPuzzle.midletInstance.pauseApp();
        assertEquals(4, GameConfig.state);
    }

    @Test
    public void shuffleLeavesAPermutationWithTheGapOnEmptyTile() {
        GameConfig.state = 6;
        canvas.gridSize = 5;
        canvas.shuffleTiles();
        assertEquals(24, canvas.emptyTile);
        int[] board = board();
        Arrays.sort(board);
        for (int i = 0; i < 25; i++) {
            assertEquals(i, board[i]);
        }
        // Puts the shared canvas back to the 3x3 grid that the other tests expect.
        canvas.gridSize = 3;
    }

    @Test
    public void scaleImageRepeatsPixelsUpAndSkipsThemDown() {
        int a = 0xFF000001, b = 0xFF000002, c = 0xFF000003, d = 0xFF000004;
        Image up = PuzzleCanvas.scaleImage(Image.createRGBImage(new int[]{a, b, c, d}, 2, 2, true), 1.5, 1.5);
        int[] pixels = new int[9];
        up.getRGB(pixels, 0, 3, 0, 0, 3, 3);
        // Each target pixel takes source index floor(i / 1.5), so 0, 1, 2 map to 0, 0, 1, which
        // gives the rows a a b, a a b, c c d.
        assertArrayEquals(new int[]{a, a, b, a, a, b, c, c, d}, pixels);

        Image down = PuzzleCanvas.scaleImage(Image.createRGBImage(new int[16], 4, 4, true), 0.5, 0.5);
        assertEquals(2, down.getWidth());
        assertEquals(2, down.getHeight());
    }
}
