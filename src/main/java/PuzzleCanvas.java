/*
 * Runs the full-screen canvas of a tile puzzle. At construction it loads its images and a MIDI
 * player, keeps the board in the tiles array and shuffles it by random moves of the empty slot. It
 * then repaints every 50 ms from run. Pointer and key events are routed by the shared
 * GameConfig.state: in state 6 they go to this class's own menu handler, and otherwise to the
 * MenuView scene, which also does the drawing. paint clears the screen, starts or stops the
 * looping music depending on state and the sound flag, then hands drawing to the scene. scaleImage
 * is a nearest-neighbour helper used to shrink the wall pictures.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so a separate thread can drive the endless repaint loop in run. Most fields
 * are package-visible, so other classes in the package can reach the images and board state.
 */
public final class PuzzleCanvas extends Canvas implements Runnable {
	 private MIDlet midlet;

	
    /**
     * Created in the constructor with this canvas; while it is null, paint only fills the
     * background.
     */
    private MenuView scene;
    private Random random;

    /**
     * Read after full-screen mode is switched on, so the size reflects that mode.
     */
    float screenWidth;
    float screenHeight;
    Image fontStrip;
    Image fontStripImage;
    int tileIds[];
    Image tileImages[];
    Image wallImages[];
    Image backButton;
    Image backIcon;
    Image selectionHighlight;
    Image easyButton;
    Image exitButton;
    Image hardButton;
    Image mediumButton;
    Image scoreBox;
    Image splashImage;
    Image background;
    Image introImage;
    Image pictureImage;
    Image pauseButton;
    Image continueButton;
    Image movesLabel;
    Image aboutText;
    Image helpText;
    Image aboutUsButtons[];
    Image puzzleButtons[];
    Image helpButtons[];
    Image scoreButtons[];
    Image continueButtons[];
    Image resetButtons[];
    Image previewButtons[];
    Image menuButtons[];
    Image soundOnButtons[];
    Image soundOffButtons[];
    /**
     * tiles[pos] holds the number of the tile shown at position pos in row-major order, and the
     * value emptyTile marks the gap. Only the first gridSize * gridSize entries take part; 25
     * slots allow grids up to 5x5.
     */
    int tiles[];
    /**
     * Starts at 2, so the first shuffle works on a 2x2 board.
     */
    int gridSize;
    /**
     * 0 means nothing is selected, 1 to 4 are the four menu rows tested in handleInput, and 5 is
     * the button tested at scene position (0.6, -0.9).
     */
    int selectedOption;
    int emptyTile;
    /**
     * Filled from saveData in loadImages, one entry per saved slot.
     */
    int bestScores[];
    int moveCount;
   SaveData saveData;
    /**
     * Reference layout size, 360x640, used for the hit rectangles of states 14 and 15.
     */
    int designWidth;
    int designHeight;
    /**
     * Shared by the static startMusic and stopMusic. The constructor sets it only when the MIDI
     * resource opens.
     */
    public static Player musicPlayer = null;
 
    Image floorTiles[][];
    Particle particles[];
    Item snowflakes[];
    Image snowImages[];
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Set before showAtEnd is called, so a later request from a key or a release returns early
     * instead of creating another VservManager.
     */
    static boolean isEndInstanceRunning = false;

    public PuzzleCanvas(MIDlet midlet) {
    	scene = null;
        random = new Random();
     
        // 28 slots, enough for every index loadPuzzleImage writes on a 5x5 grid.
        tileIds = new int[28];
        
        tiles = new int[25];
        gridSize = 2;
        selectedOption = 0;
        emptyTile = gridSize * gridSize;
        bestScores = new int[3];
        designWidth = 360;
        designHeight = 640;
     
        this.midlet = midlet;
       
        this.setFullScreenMode(true);
        
        screenWidth = getWidth();
        screenHeight = getHeight();
        // State 0 is set before the scene is built, so the first frames use the white background
        // in paint.
        GameConfig.state = 0;
        try {
			// An exception from the MenuView constructor skips loadImages and the player, leaving
			// their fields null; the outer catch swallows it.
			scene = new MenuView(this);
			loadImages();
			// The MIDI file is read from the jar root. On failure the error is printed and the
			// constructor ends with musicPlayer unchanged.
			try {  musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/ingame.mid"), "audio/midi");}
	      	 catch(Exception e) {
	      	 System.out.println("sound file not found     " + e);
	      	 return;
	      	 }
		} catch (Exception e) {
			
		}
        
    }

    /**
     * Loads the resources the screens use, builds the snow and particle pools, opens the saved
     * data and shuffles a first board. loadImage returns null instead of throwing, so a missing
     * picture only leaves its field null. An exception from elsewhere, such as SaveData, silently
     * stops the remaining steps.
     */
    private void loadImages() {
        try {
            fontStrip = loadImage("fontstrip.png");
            fontStripImage = loadImage("fontstrip_image.png");
     
            tileImages = new Image[25];
            wallImages = new Image[8];
            introImage = loadImage("mano.jpg");
            pauseButton = loadImage("pause.png");
            splashImage = loadImage("splash.jpg");
            background = loadImage("uibg.jpg");
            selectionHighlight = loadImage("continue_se.png");
            loadImage("continue_se.png");
            loadImage("puzzle.png");
            loadImage("help.png");
            loadImage("score.png");
            exitButton = loadImage("exit.png");
            easyButton = loadImage("easy.png");
            mediumButton = loadImage("medium.png");
            hardButton = loadImage("hard.png");
            backButton = loadImage("back.png");
            backIcon = loadImage("backicon.png");
            scoreBox = loadImage("scorebox.png");
            loadImage("reseticon.png");
            continueButton = loadImage("continue_se.png");
            movesLabel = loadImage("moves.png");
            aboutText = loadImage("abouttext.png");
            helpText = loadImage("helptext.png");
            // Each button pair holds the plain image at index 0 and the image with the _se suffix
            // at index 1; both sound pairs use one image twice.
            aboutUsButtons = new Image[2];
            aboutUsButtons[0] = loadImage("aboutus_de.png");
            aboutUsButtons[1] = loadImage("aboutus_se.png");
            puzzleButtons = new Image[2];
            puzzleButtons[0] = loadImage("puzzle.png");
            puzzleButtons[1] = loadImage("puzzle_se.png");
            helpButtons = new Image[2];
            helpButtons[0] = loadImage("help.png");
            helpButtons[1] = loadImage("help_se.png");
            scoreButtons = new Image[2];
            scoreButtons[0] = loadImage("score.png");
            scoreButtons[1] = loadImage("score_se.png");
            continueButtons = new Image[2];
            continueButtons[0] = loadImage("continue.png");
            continueButtons[1] = loadImage("continue_se.png");
            resetButtons = new Image[2];
            resetButtons[0] = loadImage("reset.png");
            resetButtons[1] = loadImage("reset_se.png");
            previewButtons = new Image[2];
            previewButtons[0] = loadImage("preview.png");
            previewButtons[1] = loadImage("preview_se.png");
            menuButtons = new Image[2];
            menuButtons[0] = loadImage("menu.png");
            menuButtons[1] = loadImage("menu_se.png");
            soundOnButtons = new Image[2];
            soundOnButtons[0] = loadImage("soundon.png");
            soundOnButtons[1] = loadImage("soundon.png");
            soundOffButtons = new Image[2];
            soundOffButtons[0] = loadImage("sound_off.png");
            soundOffButtons[1] = loadImage("sound_off.png");
            snowImages = new Image[3];
            // Loads snow0.png, snow1.png and snow2.png.
            for(int i = 0; i < 3; i++)
                snowImages[i] = loadImage(new StringBuffer().append("snow").append(i).append(".png").toString());

            snowflakes = new Item[60];
            for(int i = 0; i < snowflakes.length; i++)
                snowflakes[i] = new Item();

            // A 9 by 6 grid of images named pank followed by both indexes, e.g. row 2, column 5
            // loads pank25.png.
            floorTiles = new Image[9][6];
            for(int i = 0; i < floorTiles.length; i++)
            {
                for(int j = 0; j < floorTiles[i].length; j++)
                    floorTiles[i][j] = loadImage(new StringBuffer().append("pank").append(i).append("").append(j).append(".png").toString());

            }

            // A fixed pool of 200 particles is allocated once here rather than during play.
            particles = new Particle[200];
            for(int i = 0; i < particles.length; i++)
            {
                particles[i] = new Particle();
            }

            saveData = new SaveData();
            if(saveData.version() == 0)
            {
                saveData.store("1");
                saveData.commit();
            }
            // Runs with the current gridSize, which is 2 on first load.
            shuffleTiles();
            for(int i = 0; i < bestScores.length; i++)
                bestScores[i] = saveData.getBestScore(i);

            GameConfig.state = 0;
        }
        catch(Exception exception) { }
    }

    // Shuffles by moving the empty tile randomly, so the puzzle stays solvable.
    final void shuffleTiles() {
        // Only the first gridSize * gridSize slots of tiles form the board. The highest index
        // in that range marks the empty tile, e.g. 8 on a 3x3 board. This overwrites the gridSize
        // * gridSize value set in the constructor.
        emptyTile = gridSize * gridSize - 1;
        for(int i = 0; i < tiles.length; i++)
            tiles[i] = i;

        // Makes 100 random steps. A step that would move the gap off the board does nothing, so
        // fewer than 100 swaps may happen.
        for(int i = 0; i < 100; i++)
        {
            int k = 0;
            // The loop has no body; it only advances k to the gap's position, scanning just the
            // board part of tiles.
            for(; k < gridSize * gridSize && tiles[k] != emptyTile; k++);
            // nextInt(4) already lies in 0..3, so % 4 keeps the value. Cases 0 to 3 pull the tile
            // above, to the right, to the left or below into the gap. Example on 3x3 with the gap
            // at 4: case 0 swaps with 1, case 1 with 5, case 2 with 3, case 3 with 7.
            switch(random.nextInt(4) % 4)
            {
            case 0:
                // Row 0 has no tile above.
                if(k >= gridSize)
                {
                    tiles[k] = tiles[k - gridSize];
                    tiles[k - gridSize] = emptyTile;
                }
                break;

            case 1:
                // (k + 1) % gridSize == 0 means k is in the last column, e.g. 2, 5 or 8 on 3x3.
                if((k + 1) % gridSize != 0)
                {
                    tiles[k] = tiles[k + 1];
                    tiles[k + 1] = emptyTile;
                }
                break;

            case 2:
                // k % gridSize == 0 means k is in the first column, e.g. 0, 3 or 6 on 3x3.
                if(k % gridSize != 0)
                {
                    tiles[k] = tiles[k - 1];
                    tiles[k - 1] = emptyTile;
                }
                break;

            case 3:
                // The last row starts at gridSize * gridSize - gridSize, e.g. 6 on 3x3, so only
                // smaller k have a tile below.
                if(k < gridSize * gridSize - gridSize)
                {
                    tiles[k] = tiles[k + gridSize];
                    tiles[k + gridSize] = emptyTile;
                }
                break;
            }
        }

    }

    final void loadPuzzleImage(String s) {
        Image imagePiece = loadImage(s);
        // The whole picture is kept in pictureImage as well as being cut into tiles.
        pictureImage = imagePiece;
        // Splits the picture into gridSize x gridSize tiles in row-major order. tileImages and
        // tiles hold 25 entries, so gridSize must stay at most 5. Example: a 300x300 picture
        // on a 3x3 grid gives 100x100 cells, cropped to 98x98 so tiles show a 2 px gap.
        int tileWidth = imagePiece.getWidth() / gridSize;
        int tileHeight = imagePiece.getHeight() / gridSize;
        int k = 0;
        for(int i = 0; i < gridSize; i++)
        {
            for(int l = 0; l < gridSize; l++)
            {
                // Cell l of row i starts at (tileWidth * l, tileHeight * i); transform 0 copies
                // the region without rotation or mirroring.
                tileImages[k] = Image.createImage(imagePiece, tileWidth * l, tileHeight * i, tileWidth - 2, tileHeight - 2, 0);
                k++;
                // tileIds[k] is written after the increment, so entries 1 to gridSize * gridSize
                // receive their own index.
                tileIds[k] = k;
            }

        }

    }

    /**
     * On each call, loads wall0.jpg to wall7.jpg for any entry still null and shrinks it to a
     * third of its size minus 2 px. Entries already loaded are kept, so repeat calls do no work.
     * Example: a 300x300 wall gives j = 100 and factors of 98/300, about 98x98 after scaling.
     */
    final void loadWallImages() {
        for(int i = 0; i < wallImages.length; i++)
        {
            if(wallImages[i] == null)
            {
                Image image = loadImage(new StringBuffer().append("wall").append(i).append(".jpg").toString());
                int j = image.getWidth() / 3;
                int k = image.getHeight() / 3;
                image = scaleImage(image, (j - 2.0F) / image.getWidth(), (k - 2.0F) / image.getHeight());
                wallImages[i] = image;
            }
        }

    }

    public final void pointerPressed(int x, int y) {
        if(GameConfig.state == 14 || GameConfig.state == 15) {
        if(isInside(x, y, designWidth / 2 - 150, designHeight / 2 - 25, 300, 50))
        {
        }
        // the overlay images and the timer of these screens are never created
        ((Image) (null)).getHeight();
        ((Image) (null)).getWidth();
        ((Image) (null)).getHeight();
        if(((Clock) (null)).elapsed() > 10L)
        {
            ((Image) (null)).getWidth();
            ((Image) (null)).getHeight();
            ((Image) (null)).getWidth();
            ((Image) (null)).getHeight();
        }
        }
        // A press goes to handleInput as event 0 in state 6, and to the scene otherwise.
        if(GameConfig.state == 6)
        {
            handleInput(0, x, y);
            return;
        } else
        {
            scene.handleInput(0, x, y);
            return;
        }
    }

    protected final void pointerDragged(int x, int y) {
        // A drag clears the selection, so in state 6 a release after dragging matches no case in
        // handleInput and does nothing.
        selectedOption = 0;
    }

    public final void pointerReleased(int x, int y) {
        if(GameConfig.state == 14 || GameConfig.state == 15) {
        // the overlay images and the timer of these screens are never created
        if(isInside(x, y, 0, designHeight - ((Image)(null)).getHeight(), ((Image)(null)).getWidth(), ((Image)(null)).getHeight()))
        {
        }
        if(((Clock) (null)).elapsed() > 10L)
        {
            ((Image) (null)).getWidth();
            ((Image) (null)).getHeight();
            ((Image) (null)).getWidth();
            ((Image) (null)).getHeight();
            if(GameConfig.state == 14)
                GameConfig.state = 0;
            if(GameConfig.state == 15)
            {
                vservMidlet = midlet;
                if(isEndInstanceRunning)
                {
                    return;
                }
                isEndInstanceRunning = true;
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                
                (new VservManager(vservMidlet, configHashTable)).showAtEnd();
                return;
            }
        }
        }
        // A release is event 2, the event that carries out the selected action.
        if(GameConfig.state == 6)
        {
            handleInput(2, x, y);
            return;
        } else
        {
            scene.handleInput(2, x, y);
            return;
        }
    }

    /**
     * Key releases are ignored; keys act on press.
     */
    protected final void keyReleased(int i) {
    }

    protected final void keyPressed(int i) {
        // A key goes, as event 4, to the handler that pointer events of this screen reach, with
        // the game action in x and the key code in y.
        if(GameConfig.state == 6)
            handleInput(4, getGameAction(i), i);
        else
            scene.handleInput(4, getGameAction(i), i);
    }

    public final void paint(Graphics g) {
        // White fill for state 0, black otherwise. The fill clears the last frame before the scene
        // draws.
        if(GameConfig.state == 0)
            g.setColor(255, 255, 255);
        else
            g.setColor(0, 0, 0);
       
        g.fillRect(0, 0, getWidth(), getHeight());
        if(scene != null)
        {
            // Music plays only in state 8 with sound on, and every other state stops it on each
            // frame. startMusic also runs on each frame, so it has to cope with a player that is
            // already playing.
            if(GameConfig.state == 8) {
            if(GameConfig.soundOn)
                startMusic();
            else
                stopMusic();
                } else
            {
            stopMusic();
            }
            scene.paint(g);
        }
    }

    /**
     * Repaints about 20 times a second and never returns, so it needs its own thread. An interrupt
     * only cuts one sleep short.
     */
    public final void run() {
        do
            try
            {
                Thread.sleep(50L);
                repaint();
            }
            catch(InterruptedException interruptedexception) { }
        while(true);
    }

    /**
     * Resources are looked up at the jar root by prefixing /, e.g. "back.png" becomes "/back.png".
     * On any failure the error is printed and null is returned, so callers get null rather than an
     * exception.
     */
    private static Image loadImage(String s) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(s).toString());
        }
        catch(Exception exception)
        {
            System.out.println(new StringBuffer().append("image not load ").append(exception).toString());
        }
        return null;
    }

    // Nearest-neighbour scaling by the given factors.
    public static Image scaleImage(Image image, double scaleX, double scaleY)
    {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        // The target size is truncated toward zero. Both dimensions must be at least 1, because
        // they are later used as divisors.
        int dstWidth = (int)(scaleX * srcWidth);
        int dstHeight = (int)(scaleY * srcHeight);
        int srcPixels[] = new int[srcHeight * srcWidth];
        // Reads every source pixel as ARGB into one array, row by row with stride srcWidth.
        image.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int dstPixels[] = new int[dstWidth * dstHeight];
        // After each destination row, srcIndex has already moved one full source row, so rowSkip
        // adds the further srcHeight / dstHeight - 1 rows. Example: 600 rows to 98 gives a skip of
        // 5 rows, and the remainder of 12 is spread through rowError.
        int rowSkip = srcHeight / dstHeight * srcWidth - srcWidth;
        int rowRemainder = srcHeight % dstHeight;
        // Each destination pixel steps colStep source pixels, plus one extra whenever colError,
        // growing by colRemainder, reaches dstWidth. Example: 300 to 98 gives a step of 3 and a
        // remainder of 6; over a row that is 294 + 6 = 300 pixels, exactly one source row.
        int colStep = srcWidth / dstWidth;
        int colRemainder = srcWidth % dstWidth;
        int dstIndex = 0;
        int rowError = 0;
        int srcIndex = 0;
        for(int rows = dstHeight; rows > 0;)
        {
            int colError = 0;
            for(int cols = dstWidth; cols > 0;)
            {
                dstPixels[dstIndex++] = srcPixels[srcIndex];
                for(srcIndex += colStep, colError += colRemainder; colError >= dstWidth;)
                {
                    colError -= dstWidth;
                    srcIndex++;
                }

                cols--;
            }

            // Rows use the same error stepping: each destination row moves srcHeight / dstHeight
            // source rows, plus one more whenever rowError reaches dstHeight.
            for(srcIndex += rowSkip, rowError += rowRemainder; rowError >= dstHeight;)
            {
                rowError -= dstHeight;
                srcIndex += srcWidth;
            }

            rows--;
        }

        // true keeps the alpha channel of the copied pixels.
        return Image.createRGBImage(dstPixels, dstWidth, dstHeight, true);
    }

    // event 0 = press, 2 = release, 4 = key (x holds the game action, y the key code)
    private boolean handleInput(int event, int x, int y) {
        // Press and release pick the selection from the pointer position. Key events skip this hit
        // test, since x and y then hold a game action and a key code.
        if(event != 4)
        {
            // A press clears the old selection first, so a press outside all targets leaves 0.
            if(event == 0)
                selectedOption = 0;
            // The rows sit at scene y 0.53, 0.14, -0.25 and -0.64, 0.39 apart and centred at x 0,
            // with half the highlight image as their extent. When two rows match, the later one
            // wins.
            for(int l = 0; l < 4; l++)
                if(MenuView.hitTest(scene.toScreenX(0.0F), scene.toScreenY(0.53F - l * 0.39F), selectionHighlight.getWidth() / 2, selectionHighlight.getHeight() / 2, x, y, 4F))
                    selectedOption = l + 1;

            if(MenuView.hitTest(scene.toScreenX(0.6F), scene.toScreenY(-0.9F), continueButton.getWidth(), continueButton.getHeight() / 2, x, y, 4F))
                selectedOption = 5;
        }
        if(event == 4)
        {
            // The selection wraps between 1 and 4.
            if(x == Canvas.DOWN || x == Canvas.KEY_NUM8)
                if(selectedOption < 4)
                    selectedOption++;
                else
                    selectedOption = 1;
            if(x == Canvas.UP || x == Canvas.KEY_NUM2)
                if(selectedOption > 1)
                    selectedOption--;
                else
                    selectedOption = 4;
            // Key code -7 resets scene.counter and requests the end sequence, which
            // isEndInstanceRunning guards.
            if(y == -7)
            {
                scene.counter = 0;

                vservMidlet = midlet;
                if(isEndInstanceRunning)
                {
                    return false;
                }
                isEndInstanceRunning = true;
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                
                (new VservManager(vservMidlet, configHashTable)).showAtEnd();
            }
        }
        // Fire and 5 act like a pointer release.
        if(event == 2 || event == 4 && (x == Canvas.FIRE || x == Canvas.KEY_NUM5))
        {
            // Each case hit-tests its row again at the release position, so the pointer must press
            // and release over the same target for the state to change. A selection of 0 matches
            // no case.
            switch(selectedOption)
            {
            // Rows 1 to 4 lead to states 10, 5, 11 and 3 in order.
            case 1:
                if(MenuView.hitTest(scene.toScreenX(0.0F), scene.toScreenY(0.53F), selectionHighlight.getWidth() / 2, selectionHighlight.getHeight() / 2, x, y, 4F))
                {
                    GameConfig.state = 10;
         
                }
                if(event == 4)
                    selectedOption = 1;
                break;

            case 2:
                if(MenuView.hitTest(scene.toScreenX(0.0F), scene.toScreenY(0.53F - 0.39F), selectionHighlight.getWidth() / 2, selectionHighlight.getHeight() / 2, x, y, 4F))
                {
                    GameConfig.state = 5;
                  
                }
                if(event == 4)
                    selectedOption = 1;
                break;

            case 3:
                if(MenuView.hitTest(scene.toScreenX(0.0F), scene.toScreenY(-0.25F), selectionHighlight.getWidth() / 2, selectionHighlight.getHeight() / 2, x, y, 4F))
                {
                    GameConfig.state = 11;
                
                }
                if(event == 4)
                    selectedOption = 1;
                break;

            case 4:
                if(MenuView.hitTest(scene.toScreenX(0.0F), scene.toScreenY(-0.64F), selectionHighlight.getWidth() / 2, selectionHighlight.getHeight() / 2, x, y, 4F))
                {
                    GameConfig.state = 3;
                    
                }
                if(event == 4)
                    selectedOption = 1;
                break;

            // The button at (0.6, -0.9) starts the same end sequence as key -7.
            case 5:
                if(MenuView.hitTest(scene.toScreenX(0.6F), scene.toScreenY(-0.9F), continueButton.getWidth(), continueButton.getHeight() / 2, x, y, 4F))
                {
                    scene.counter = 0;
                    vservMidlet = midlet;
                    if(isEndInstanceRunning)
                    {
                        return false;
                    }
                    isEndInstanceRunning = true;
                    configHashTable = new Hashtable();
                    configHashTable.put("staticAdOnlyOnFailure", "false");
                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                    configHashTable.put("showAds", "true");
                    
                    (new VservManager(vservMidlet, configHashTable)).showAtEnd();
                }
                break;
            }
            // Clears the selection after every release or fire, whichever case ran.
            selectedOption = 0;
        }
        // Returns false only when an end request was blocked; the callers in this class ignore the
        // result.
        return true;
    }

    /**
     * Bounds are exclusive: with left 30 and width 300, x must lie from 31 to 329.
     */
    private static boolean isInside(int px, int py, int left, int top, int width, int height) {
        if(px <= left || px >= left + width)
            return false;
        if(py <= top || py >= top + height)
            return false;
        else
            return true;
    }

    /**
     * Any exception from the shared player is swallowed, so paint can call this on every frame.
     */
    public static void startMusic() {
        try {
            if(GameConfig.soundOn)
            {
            	// A loop count of -1 asks the player to repeat indefinitely; a started player refuses it.
            	musicPlayer.setLoopCount(-1);
            	musicPlayer.start();
                
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Any exception from the shared player is swallowed, so paint can call this on every frame,
     * even when nothing is playing.
     */
    public static void stopMusic() {
        try
        {
        	musicPlayer.stop();
        }
        catch(Exception exception) { }
    }

    
   
}
