/*
 * Draws every screen of a sliding-tile picture puzzle and turns pointer and key events into tile
 * moves and screen changes on a MIDP canvas. Positions are given in a design space that runs from
 * -1 to 1 on each axis, with y pointing up, and toScreenX/toScreenY turn them into pixels. The
 * static GameConfig.state chooses what paint draws and which handler handleInput uses.
 * model.selectedOption carries the highlighted entry from the input handlers to paint. Event type
 * 0 only marks an entry, type 2 acts on it, and type 4 is a key event whose x holds the key code.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuView {
    /**
     * The shared puzzle state: the tiles, the images, the screen sizes, the saved scores and the
     * current selection are all read and written through this reference.
     */
    PuzzleCanvas model;
    /**
     * Counts the frames of the intro sequence in state 0, and goes back to 0 when the main menu
     * takes over.
     */
    int counter = 0;
    /**
     * Grows by one on each frame of state 2, and drawSpinningParticles turns it into the rotation
     * of every piece.
     */
    int angle;
    int step = 0;
    float rotationSpeed = 0.003F;
    float driftSpeed = 0.003F;
    private int selected = 0;

    MenuView(PuzzleCanvas model) {
        this.model = model;
    }

    /**
     * Reuses off-screen particles as new pieces bursting from (x, y), at most one full row of
     * floorTiles per call. A particle counts as free once it lies beyond 1.1 on either axis, which
     * includes those parked at -100 by drawSpinningParticles. It is called once per frame on the
     * win screen, so the burst keeps refilling as pieces fall away.
     */
    final void respawnParticles(float x, float y, int tileRow) {
        int spawned = 0;
        float spread = 0.001F;

        // The loop stops after floorTiles[0].length pieces, so each piece of the chosen row is
        // used at most once per call. It stops earlier if fewer particles are free.
        for(int i = 0; i < this.model.particles.length && spawned < this.model.floorTiles[0].length; ++i) {
            if (this.model.particles[i].x < -1.1 || this.model.particles[i].x > 1.1 || this.model.particles[i].y < -1.1 || this.model.particles[i].y > 1.1) {
                ++spawned;
                // Flipping the sign for each spawned piece sends successive pieces alternately
                // left and right.
                spread = -spread;
                Particle particle = this.model.particles[i];
                // Horizontal speed ranges from 0 to 0.014 design units per frame in size. Vertical
                // speed ranges from 0.010 to 0.029 and always points upward, since y grows upward.
                float vx = spread * GameConfig.random.nextInt(15);
                float vy = (float)(0.001 * (GameConfig.random.nextInt(20) + 10.0F));
                // spawned has already been incremented here, so indices run from tileRow*cols to
                // tileRow*cols+cols-1. With tileRow 2, six columns and spawned 4, the index is 15.
                int index = tileRow * this.model.floorTiles[0].length + spawned - 1;
                particle.x = x;
                particle.y = y;
                particle.vx = vx;
                particle.vy = vy;
                particle.index = index;
                // Setting alpha to full restarts the fade that drawSpinningParticles applies.
                particle.alpha = 1.0F;
            }
        }

    }

    /**
     * Draws each particle that lies inside ±1.2, rotated, and then advances it by one frame of a
     * simple ballistic flight. Pieces are placed with toPixelX/toPixelY, which scale by the design
     * size rather than by the screen size.
     */
    final void drawSpinningParticles(Graphics g) {
        for(int i = 0; i < this.model.particles.length; ++i) {
            if (this.model.particles[i].x > -1.2 && this.model.particles[i].x < 1.2 && this.model.particles[i].y > -1.2 && this.model.particles[i].y < 1.2) {
                // The index is made non-negative before it is split into the row (index / 6) and
                // the column (index % 6) of floorTiles. Index 15 gives row 2, column 3.
                this.model.particles[i].index = Math.abs(this.model.particles[i].index);
                Image tile = this.model.floorTiles[this.model.particles[i].index / 6][this.model.particles[i].index % 6];
                // The product is computed in int arithmetic before it widens to float, so the
                // pieces turn 10 degrees for each step of angle. Angle 37 gives 370, which is the
                // same turn as 10 degrees.
                float rotation = this.angle % 360 * 10;
                float px = this.model.particles[i].x;
                float py = this.model.particles[i].y;
                // rotateImage builds a new image on every call, so each visible piece is rotated
                // afresh on every frame.
                g.drawImage(this.rotateImage(tile, rotation), this.toPixelX(px), this.toPixelY(py), 3);
                Particle particle = this.model.particles[i];
                particle.x += particle.vx;
                particle.y += particle.vy;
                // This is gravity: vy drops by 0.002 each frame, so a piece launched at 0.020
                // climbs for about ten frames and then falls.
                particle.vy -= 0.002F;
                // Pieces with more sideways speed fade faster. A piece with vx 0 keeps its alpha
                // and leaves only by flying past ±1.2.
                if (particle.alpha > 0.1F) {
                    particle.alpha -= Math.abs(particle.vx * 2.0F);
                } else {
                    // Parking the piece at (-100, -100) hides it from drawing and marks it as free
                    // for respawnParticles.
                    particle.x = particle.y = -100.0F;
                }
            }
        }

    }

    // Rotates an image about its centre with 8.8 fixed-point sine/cosine, clamping samples to the image edges
    private Image rotateImage(Image image, float degrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        // This is an inverse mapping: for every destination pixel the matching source pixel is
        // looked up. The result therefore has no holes, only repeated pixels.
        int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        int[] rotated = new int[width * height];
        double radians = degrees * Math.PI / 180.0;
        float sin = (float)Math.sin(radians);
        float cos = (float)Math.cos(radians);
        // Scaling sine and cosine by 256 lets the inner loop use an integer multiply and a shift
        // by 8. At 90 degrees sinFixed is 256 and cosFixed is 0, so offsetX equals dy and offsetY
        // equals -dx.
        int sinFixed = (int)(256.0F * sin);
        int cosFixed = (int)(256.0F * cos);
        // dx and dy are the destination pixel's offset from the centre, starting at the top-left
        // corner. For a width of 20, dx runs from -10 to 9.
        int dy = -(height >> 1);

        for(int row = 0; row < height; ++row) {
            int dx = -(width >> 1);

            for(int col = 0; col < width; ++col) {
                // Rotating the offset backwards gives the place the pixel came from, and the shift
                // by 8 removes the fixed-point scale.
                int offsetX = dx * cosFixed + dy * sinFixed >> 8;
                int offsetY = -dx * sinFixed + dy * cosFixed >> 8;
                int srcX = offsetX + (width >> 1);
                int srcY = offsetY + (height >> 1);
                // Source points outside the image are clamped to the nearest edge pixel. Corners
                // left uncovered by the turn therefore repeat the border instead of turning
                // transparent.
                if (srcX < 0) {
                    srcX = 0;
                }

                if (srcY < 0) {
                    srcY = 0;
                }

                if (srcX > width - 1) {
                    srcX = width - 1;
                }

                if (srcY > height - 1) {
                    srcY = height - 1;
                }

                rotated[col + row * width] = source[srcX + srcY * width];
                ++dx;
            }

            ++dy;
        }

        // true keeps the alpha channel of the sampled pixels.
        return Image.createRGBImage(rotated, width, height, true);
    }

    /**
     * Moves each snowflake down by its speed and draws it. A flake that leaves through the bottom
     * or the sides comes back at the top with a fresh speed and image. x never changes here, so a
     * flake keeps its column.
     */
    final void drawFallingItems(Graphics g) {
        for(int i = 0; i < this.model.snowflakes.length; ++i) {
            Image image = this.model.snowImages[this.model.snowflakes[i].type];
            float itemX = this.model.snowflakes[i].x;
            float itemY = this.model.snowflakes[i].y;
            g.drawImage(image, this.toScreenX(itemX), this.toScreenY(itemY), 3);
            Item item = this.model.snowflakes[i];
            // speed is negative after a reset, so adding it lowers y and moves the flake down the
            // screen.
            item.y += item.speed;
            if (item.y < -1.1 || item.x < -2.1 || item.x > 2.1) {
                item.y = 1.1F;
                // The new speed lies between -0.011 and -0.01 design units per frame, and type
                // picks one of the three snowImages.
                item.speed = -(GameConfig.random.nextFloat() * 0.001F + 0.01F);
                item.type = GameConfig.random.nextInt(3);
            }
        }

    }

    /**
     * Routes one input event by GameConfig.state, and states without a case ignore it. It always
     * returns true, whatever a sub-handler returns.
     */
    public final boolean handleInput(int eventType, int x, int y) {
        switch(GameConfig.state) {
            case 1:
                if (eventType == 0) {
                    this.model.selectedOption = 0;
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(-0.88F), ((Image) null).getWidth() / 2, ((Image) null).getHeight() / 2, x, y, 4.0F)) {
                        this.model.selectedOption = 1;
                    }
                }

                if (eventType == 2 && this.model.selectedOption == 1 && hitTest(this.toScreenX(0.0F), this.toScreenY(-0.88F), ((Image) null).getWidth() / 2, ((Image) null).getHeight() / 2, x, y, 4.0F) || eventType == 4 && -7 == y) {
                    GameConfig.state = 6;
                    this.model.selectedOption = 0;
                }
                break;
            // In the win, about, help and scores states, type 0 marks the continue button at (0.6,
            // -0.9). Type 2 acts only if the button is still marked, so a press that began
            // elsewhere does nothing. A type 4 event with y -7 acts at once. Both lead to state 6,
            // whose paint draws the main menu.
            case 2:
            case 3:
            case 5:
            case 11:
                if (eventType == 0 && hitTest(this.toScreenX(0.6F), this.toScreenY(-0.9F), this.model.continueButton.getWidth(), this.model.continueButton.getHeight() / 2, x, y, 4.0F)) {
                    this.model.selectedOption = 1;
                }

                if (eventType == 2 && this.model.selectedOption == 1 && hitTest(this.toScreenX(0.6F), this.toScreenY(-0.9F), this.model.continueButton.getWidth(), this.model.continueButton.getHeight() / 2, x, y, 4.0F) || eventType == 4 && -7 == y) {
                    GameConfig.state = 6;
                    this.model.selectedOption = 0;
                }
                break;
            case 4:
                this.handlePauseMenu(eventType, x, y);
                break;
            // On the board, key events move the tile next to the gap into the gap. The final break
            // keeps key events away from the touch code below.
            case 8: {
                if (eventType == 4) {
                    // The scan takes the first slot that holds emptyTile, and that slot's position
                    // decides which moves are possible.
                    int empty;
                    // locate the empty slot
                    for(empty = 0; empty < this.model.gridSize * this.model.gridSize && this.model.tiles[empty] != this.model.emptyTile; ++empty) {
                    }

                    switch(x) {
                        // Up pulls the tile below the gap upward, so the gap moves down; this
                        // needs the gap to sit above the last row. With gridSize 4 and the gap at
                        // 6, tile 10 moves to 6 and the gap moves to 10.
                        case Canvas.UP:
                        case Canvas.KEY_NUM2:
                            if (empty < this.model.gridSize * this.model.gridSize - this.model.gridSize) {
                                this.model.tiles[empty] = this.model.tiles[empty + this.model.gridSize];
                                this.model.tiles[empty + this.model.gridSize] = this.model.emptyTile;
                                ++this.model.moveCount;
                            }
                            break;
                        // Left pulls the tile to the right of the gap leftward. The test (empty +
                        // 1) % gridSize != 0 keeps the gap out of the last column, so no tile
                        // wraps in from the next row.
                        case Canvas.LEFT:
                        case Canvas.KEY_NUM4:
                            if ((empty + 1) % this.model.gridSize != 0) {
                                this.model.tiles[empty] = this.model.tiles[empty + 1];
                                this.model.tiles[empty + 1] = this.model.emptyTile;
                                ++this.model.moveCount;
                            }
                            break;
                        // Right pulls the tile to the left of the gap rightward, and needs the gap
                        // to be out of the first column.
                        case Canvas.RIGHT:
                        case Canvas.KEY_NUM6:
                            if (empty % this.model.gridSize != 0) {
                                this.model.tiles[empty] = this.model.tiles[empty - 1];
                                this.model.tiles[empty - 1] = this.model.emptyTile;
                                ++this.model.moveCount;
                            }
                            break;
                        // Down pulls the tile above the gap downward, and needs the gap to sit
                        // below the first row.
                        case Canvas.DOWN:
                        case Canvas.KEY_NUM8:
                            if (empty >= this.model.gridSize) {
                                this.model.tiles[empty] = this.model.tiles[empty - this.model.gridSize];
                                this.model.tiles[empty - this.model.gridSize] = this.model.emptyTile;
                                ++this.model.moveCount;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }

                // tileIndex counts slots in row-major order during the scan. hitIndex stays -1
                // unless a slot is hit.
                int tileIndex = 0;
                int hitIndex = -1;
                switch(eventType) {
                    case 0:
                        // Type 0 marks the pause button at (0.9, -0.9) as 1 and the sound button
                        // at (-0.9, -0.9) as 100. The board's paint code does not read these
                        // marks.
                        if (hitTest(this.toScreenX(0.9F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                            this.model.selectedOption = 1;
                        }

                        if (hitTest(this.toScreenX(-0.9F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                            this.model.selectedOption = 100;
                        }
                        break;
                    case 2:
                        // On type 2 the pause button opens state 4, the pause menu, without
                        // checking the mark set by type 0.
                        if (hitTest(this.toScreenX(0.9F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                            this.model.selectedOption = 0;
                            GameConfig.state = 4;
                        }

                        // The sound toggle leaves the case at once, so the same release never also
                        // moves a tile.
                        if (hitTest(this.toScreenX(-0.9F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                            this.model.selectedOption = 0;
                            GameConfig.soundOn = !GameConfig.soundOn;
                            System.out.println(new StringBuffer().append("       M.setValue       ").append(GameConfig.soundOn).toString());
                            break;
                        }

                        // The hit boxes use the same layout as cellX and cellY, and the scan stops
                        // at the first hit in row-major order.
                        for(int row = 0; row < this.model.gridSize && hitIndex == -1; ++row) {
                            for(int col = 0; col < this.model.gridSize && hitIndex == -1; ++col) {
                                if (hitTest(this.toScreenX(-1.0F + this.model.tileImages[0].getWidth() / this.model.screenWidth + (this.model.tileImages[0].getWidth() / (0.5F * this.model.screenWidth) + 0.02F) * col), this.toScreenY(1.0F - this.model.tileImages[0].getHeight() / this.model.screenHeight - (this.model.tileImages[0].getHeight() / (0.5F * this.model.screenHeight) + 0.015F) * row), this.model.tileImages[0].getWidth() / 2, this.model.tileImages[0].getHeight() / 2, x, y, 4.0F)) {
                                    hitIndex = tileIndex;
                                }

                                ++tileIndex;
                            }
                        }

                        // A tap on the gap itself, or a tap outside the board, changes nothing.
                        if (hitIndex != -1 && this.model.tiles[hitIndex] != this.model.emptyTile) {
                            // A tap is counted only when its tile slides.
                            // The neighbours are checked in the order left, right, above, below.
                            // At most one slide happens per tap, because only one neighbour can be
                            // the gap.
                            if (hitIndex > 0 && hitIndex % this.model.gridSize != 0 && this.model.tiles[hitIndex - 1] == this.model.emptyTile) {
                                this.model.tiles[hitIndex - 1] = this.model.tiles[hitIndex];
                                this.model.tiles[hitIndex] = this.model.emptyTile;
                                ++this.model.moveCount;
                            } else if (hitIndex <= this.model.gridSize * this.model.gridSize - 2 && hitIndex % this.model.gridSize != this.model.gridSize - 1 && this.model.tiles[hitIndex + 1] == this.model.emptyTile) {
                                this.model.tiles[hitIndex + 1] = this.model.tiles[hitIndex];
                                this.model.tiles[hitIndex] = this.model.emptyTile;
                                ++this.model.moveCount;
                            } else if (hitIndex >= this.model.gridSize && this.model.tiles[hitIndex - this.model.gridSize] == this.model.emptyTile) {
                                this.model.tiles[hitIndex - this.model.gridSize] = this.model.tiles[hitIndex];
                                this.model.tiles[hitIndex] = this.model.emptyTile;
                                ++this.model.moveCount;
                            } else if (hitIndex <= this.model.gridSize * this.model.gridSize - this.model.gridSize - 1 && this.model.tiles[hitIndex + this.model.gridSize] == this.model.emptyTile) {
                                this.model.tiles[hitIndex + this.model.gridSize] = this.model.tiles[hitIndex];
                                this.model.tiles[hitIndex] = this.model.emptyTile;
                                ++this.model.moveCount;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 10:
                this.handleLevelMenu(eventType, x, y);
                break;
            case 12:
                this.handleWallMenu(eventType, x, y);
                break;
            // On the full-picture view, type 0 marks the back button at (0.85, -0.9). Type 2
            // returns to the pause menu, state 4, only while the button is still marked. A type 4
            // event with y -7 returns at once.
            case 13:
                if (eventType == 0 && hitTest(this.toScreenX(0.85F), this.toScreenY(-0.9F), this.model.selectionHighlight.getWidth() / 2, this.model.continueButton.getHeight() / 2, x, y, 4.0F)) {
                    this.model.selectedOption = 1;
                }

                if (eventType == 2 && hitTest(this.toScreenX(0.85F), this.toScreenY(-0.9F), this.model.selectionHighlight.getWidth() / 2, this.model.continueButton.getHeight() / 2, x, y, 4.0F) && this.model.selectedOption == 1 || eventType == 4 && -7 == y) {
                    GameConfig.state = 4;
                    this.model.selectedOption = 0;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The pause menu: pointer events pick the entry under the point, keys cycle through entries 1
     * to 4, and a release or the fire key acts on the current entry. It always returns true.
     */
    private boolean handlePauseMenu(int eventType, int x, int y) {
        if (eventType != 4) {
            // Clearing the mark first means a point outside all four entries leaves nothing
            // marked. The entries sit 0.39 apart from y 0.53 down to -0.64, as drawEntries draws
            // them.
            this.model.selectedOption = 0;

            for(int i = 0; i < 4; ++i) {
                if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.53F - i * 0.39F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                    this.model.selectedOption = i + 1;
                }
            }
        }

        if (eventType == 4) {
            // Down from 4 wraps to 1 and up from 1 wraps to 4, while down from 0 goes to 1.
            if (x == Canvas.DOWN || x == Canvas.KEY_NUM8) {
                if (this.model.selectedOption < 4) {
                    ++this.model.selectedOption;
                } else {
                    this.model.selectedOption = 1;
                }
            }

            if (x == Canvas.UP || x == Canvas.KEY_NUM2) {
                if (this.model.selectedOption > 1) {
                    --this.model.selectedOption;
                } else {
                    this.model.selectedOption = 4;
                }
            }
        }

        // Each action also needs (x, y) to fall on that entry's area. Entry 1 returns to the
        // board, and entry 2 clears the moves and reshuffles before returning. Entry 3 shows the
        // whole picture in state 13, and entry 4 returns to the main menu.
        if (eventType == 2 || eventType == 4 && (x == Canvas.FIRE || x == Canvas.KEY_NUM5)) {
            switch(this.model.selectedOption) {
                case 1:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.53F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        GameConfig.state = 8;
                    }
                    break;
                case 2:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.14F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        this.model.moveCount = 0;
                        this.model.shuffleTiles();
                        GameConfig.state = 8;
                    }
                    break;
                case 3:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(-0.25F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        GameConfig.state = 13;
                    }
                    break;
                case 4:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(-0.64F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        GameConfig.state = 6;
                    }
            }

            // The selection is cleared after every activation, whether or not an action ran.
            this.model.selectedOption = 0;
        }

        return true;
    }

    /**
     * Draws the frame for the current GameConfig.state. Some states also change the state here, so
     * a state change can come from drawing as well as from input.
     */
    final void paint(Graphics g) {
        // State 0 draws full-screen intro images, and state 11's drawScores paints its own
        // background.
        if (GameConfig.state != 0 && GameConfig.state != 11) {
            g.drawImage(this.model.background, this.toScreenX(0.0F), this.toScreenY(0.0F), 3);
        }

        switch(GameConfig.state) {
            case 2:
                // The finished picture, the moves, and a burst of spinning pieces from a random
                // row of floorTiles.
                g.drawImage(this.model.pictureImage, this.toScreenX(0.0F), this.toScreenY(0.3F), 3);
                g.drawImage(this.model.movesLabel, this.toScreenX(-0.25F), this.toScreenY(-0.55F), 3);
                this.drawNumber(g, this.model.moveCount, this.toScreenX(0.2F), this.toScreenY(-0.55F));
                // A new random row of floorTiles is chosen on every frame, so one burst mixes
                // pieces from different rows.
                this.respawnParticles(0.0F, 0.3F, GameConfig.random.nextInt(this.model.floorTiles.length));
                this.drawSpinningParticles(g);
                ++this.angle;
                g.drawImage(this.model.continueButton, this.toScreenX(0.6F), this.toScreenY(-0.9F), 3);
                break;
            case 0:
                // The intro shows for 20 frames (a second at 50 ms a frame), then the splash for 20
                // more, then the main menu.
                ++this.counter;
                g.drawImage(this.counter < 20 ? this.model.introImage : this.model.splashImage, this.toScreenX(0.0F), this.toScreenY(0.0F), 3);
                if (this.counter >= 40) {
                    this.counter = 0;
                    GameConfig.state = 6;
                }
                break;
            case 3:
            case 5:
                g.drawImage(GameConfig.state == 5 ? this.model.helpText : this.model.aboutText, this.toScreenX(0.0F), this.toScreenY(0.2F), 3);
                g.drawImage(this.model.continueButton, this.toScreenX(0.6F), this.toScreenY(-0.9F), 3);
                break;
            case 6:
                this.drawFallingItems(g);
                // The main menu draws snow behind four entries (puzzle, help, scores and about),
                // and selectedOption 1 to 4 highlights one of them.
                this.drawEntries(g, new Image[][]{this.model.puzzleButtons, this.model.helpButtons, this.model.scoreButtons, this.model.aboutUsButtons});
                g.drawImage(this.model.exitButton, this.toScreenX(0.6F), this.toScreenY(-0.9F), 3);
                break;
            case 4:
                this.drawEntries(g, new Image[][]{this.model.continueButtons, this.model.resetButtons, this.model.previewButtons, this.model.menuButtons});
                break;
            case 8:
                // Each slot shows the tile image of the tile it holds; the gap stays empty.
                for(int slot = 0; slot < this.model.gridSize * this.model.gridSize; ++slot) {
                    // tiles[slot] holds a tile number that indexes tileImages, and every cell is
                    // placed by the size of tileImages[0].
                    if (this.model.tiles[slot] != this.model.emptyTile) {
                        g.drawImage(this.model.tileImages[this.model.tiles[slot]], this.cellX(this.model.tileImages[0], slot % this.model.gridSize), this.cellY(this.model.tileImages[0], slot / this.model.gridSize), 3);
                    }
                }

                g.drawImage(this.model.movesLabel, this.toScreenX(-0.25F), this.toScreenY(-0.55F), 3);
                this.drawNumber(g, this.model.moveCount, this.toScreenX(0.2F), this.toScreenY(-0.55F));
                g.drawImage(this.model.pauseButton, this.toScreenX(0.9F), this.toScreenY(-0.9F), 3);
                g.drawImage((GameConfig.soundOn ? this.model.soundOnButtons : this.model.soundOffButtons)[0], this.toScreenX(-0.9F), this.toScreenY(-0.9F), 3);
                // solved counts the leading slots whose tile number equals the slot. The puzzle
                // counts as done only when that run covers all gridSize * gridSize slots, the
                // gap's slot included.
                int solved;
                for(solved = 0; solved < this.model.gridSize * this.model.gridSize && this.model.tiles[solved] == solved; ++solved) {
                }

                // Every slot holds its own tile: the level's best score (fewest moves, 0 = none)
                // takes moveCount when it is lower, and the save is written.
                if (solved == this.model.gridSize * this.model.gridSize) {
                    // gridSize 3, 4 and 5 map to bestScores entries 0, 1 and 2.
                    int level = this.model.gridSize - 3;
                    if (this.model.bestScores[level] == 0 || this.model.moveCount < this.model.bestScores[level]) {
                        this.model.bestScores[level] = this.model.moveCount;
                    }

                    // The save record is a "1" followed by one entry per level, committed in one
                    // go. From the next frame, state 2 shows the win screen.
                    this.model.saveData.store("1");
                    for(int i = 0; i < this.model.bestScores.length; ++i) {
                        this.model.saveData.store(new StringBuffer().append(this.model.bestScores[i]).toString());
                    }

                    this.model.saveData.commit();
                    GameConfig.state = 2;
                }
                break;
            case 10:
                // The level choice draws three buttons 0.29 apart, starting from y 0.33. The
                // selected button is drawn again over itself at 1.2 times its size.
                Image[] levels = new Image[]{this.model.easyButton, this.model.mediumButton, this.model.hardButton};
                for(int i = 0; i < 3; ++i) {
                    g.drawImage(levels[i], this.toScreenX(0.0F), this.toScreenY(0.33F - i * 0.29F), 3);
                    if (this.model.selectedOption == i + 1) {
                        this.drawScaledImage(g, levels[i], 1.2F, 0.0F, 0.33F - i * 0.29F);
                    }
                }

                g.drawImage(this.model.backButton, this.toScreenX(0.6F), this.toScreenY(-0.9F), 3);
                break;
            case 11:
                this.drawScores(g);
                break;
            case 12:
                // Rows of three thumbnails; the frame marks the one that the keys select (0..8).
                Image thumbnail = this.model.wallImages[0];
                // Nine frame positions are always laid out, but only as many thumbnails as
                // wallImages holds are drawn.
                for(int i = 0; i < 9; ++i) {
                    int centerX = this.cellX(thumbnail, i % 3);
                    int centerY = this.cellY(thumbnail, i / 3);
                    if (i < this.model.wallImages.length) {
                        g.drawImage(this.model.wallImages[i], centerX, centerY, 3);
                    }

                    if (i == this.model.selectedOption) {
                        g.setColor(255, 255, 255);
                        g.drawRect(centerX - thumbnail.getWidth() / 2 - 2, centerY - thumbnail.getHeight() / 2 - 2, thumbnail.getWidth() + 3, thumbnail.getHeight() + 3);
                    }
                }

                g.drawImage(this.model.backButton, this.toScreenX(0.8F), this.toScreenY(-0.9F), 3);
                break;
            case 13:
                // State 13 shows the whole picture with a back button.
                g.drawImage(this.model.pictureImage, this.toScreenX(0.0F), this.toScreenY(0.3F), 3);
                g.drawImage(this.model.backButton, this.toScreenX(0.85F), this.toScreenY(-0.9F), 3);
                break;
            default:
                break;
        }
    }

    // The four entries of a menu at y 0.53, 0.14, -0.25 and -0.64, as the hit tests place them; the
    // selected one shows its [1] image.
    private void drawEntries(Graphics g, Image[][] entries) {
        // With selectedOption 3 only i = 2, at y -0.25, takes image [1]; selectedOption 0 leaves
        // all four entries plain.
        for(int i = 0; i < 4; ++i) {
            g.drawImage(entries[i][this.model.selectedOption == i + 1 ? 1 : 0], this.toScreenX(0.0F), this.toScreenY(0.53F - i * 0.39F), 3);
        }
    }

    // The centre of column col and row row of a grid of cell-sized images, laid out as the hit
    // tests of the picture choice and of the board lay them out.
    private int cellX(Image cell, int col) {
        // The first column's centre is shifted right from -1 by the cell width divided by the
        // screen width. Each further column adds the cell width in design units plus a 0.02 gap,
        // so a 60-pixel cell on a 240-pixel screen steps by 60 / 120 + 0.02 = 0.52.
        return this.toScreenX(-1.0F + cell.getWidth() / this.model.screenWidth + (cell.getWidth() / (0.5F * this.model.screenWidth) + 0.02F) * col);
    }

    /**
     * Rows go down from y 1 in the same way, with a 0.015 gap between rows.
     */
    private int cellY(Image cell, int row) {
        return this.toScreenY(1.0F - cell.getHeight() / this.model.screenHeight - (cell.getHeight() / (0.5F * this.model.screenHeight) + 0.015F) * row);
    }

    /**
     * Draws the best-score table, with each of the three levels getting a score box at x -0.6 and
     * its level button at x 0.32, rows 0.29 apart. Scores are read again from saveData on every
     * call and written into model.bestScores, replacing the values held in memory.
     */
    final void drawScores(Graphics g) {
        g.drawImage(this.model.background, this.toScreenX(0.0F), this.toScreenY(0.0F), 3);

        for(int i = 0; i < 3; ++i) {
            this.model.bestScores[i] = this.model.saveData.getBestScore(i);
            int textWidth;
            switch(i) {
                case 0:
                    g.drawImage(this.model.scoreBox, this.toScreenX(-0.6F), this.toScreenY(0.32F - i * 0.29F), 3);
                    g.drawImage(this.model.easyButton, this.toScreenX(0.32F), this.toScreenY(0.33F - i * 0.29F), 3);
                    // A score of 0 means no solved game, and its box stays empty.
                    if (this.model.bestScores[0] != 0) {
                        textWidth = (new StringBuffer().append(this.model.bestScores[0]).append("").toString()).length();
                        // This is half the text width: the number of digits times the glyph width
                        // (a tenth of fontStrip), over 2. For 123 with a 100-pixel strip it is 15,
                        // and the number starts 7 pixels left of x -0.52.
                        textWidth = textWidth * this.model.fontStrip.getWidth() / 10 / 2;
                        this.drawNumber(g, this.model.bestScores[0], this.toScreenX(-0.52F) - textWidth / 2, this.toScreenY(0.33F - i * 0.29F));
                    }
                    break;
                case 1:
                    g.drawImage(this.model.scoreBox, this.toScreenX(-0.6F), this.toScreenY(0.32F - i * 0.29F), 3);
                    g.drawImage(this.model.mediumButton, this.toScreenX(0.32F), this.toScreenY(0.33F - i * 0.29F), 3);
                    if (this.model.bestScores[1] != 0) {
                        textWidth = (new StringBuffer().append(this.model.bestScores[1]).append("").toString()).length();
                        textWidth = textWidth * this.model.fontStrip.getWidth() / 10 / 2;
                        this.drawNumber(g, this.model.bestScores[1], this.toScreenX(-0.52F) - textWidth / 2, this.toScreenY(0.33F - i * 0.29F));
                    }
                    break;
                case 2:
                    g.drawImage(this.model.scoreBox, this.toScreenX(-0.6F), this.toScreenY(0.32F - i * 0.29F), 3);
                    g.drawImage(this.model.hardButton, this.toScreenX(0.32F), this.toScreenY(0.33F - i * 0.29F), 3);
                    if (this.model.bestScores[2] != 0) {
                        textWidth = (new StringBuffer().append(this.model.bestScores[2]).append("").toString()).length();
                        textWidth = textWidth * this.model.fontStrip.getWidth() / 10 / 2;
                        this.drawNumber(g, this.model.bestScores[2], this.toScreenX(-0.52F) - textWidth / 2, this.toScreenY(0.33F - i * 0.29F));
                    }
            }
        }

        g.drawImage(this.model.backButton, this.toScreenX(0.6F), this.toScreenY(-0.85F), 3);
        // The back button is drawn again at 1.2 times its size when selectedOption is 1.
        if (this.model.selectedOption == 1) {
            this.drawScaledImage(g, this.model.backButton, 1.2F, 0.6F, -0.85F);
        }

    }

    /**
     * The level menu: pointer events mark entry 1 to 3, or the back button as 5. Keys cycle
     * through 1 to 3, and a release or the fire key starts the chosen level. It always returns
     * true.
     */
    private boolean handleLevelMenu(int eventType, int x, int y) {
        if (eventType != 4) {
            if (this.model.selectedOption == 0) {
                this.model.selectedOption = 0;
            }

            // The entries sit 0.29 apart, starting from y 0.33, and a point over none of them
            // keeps the previous mark.
            for(int i = 0; i < 3; ++i) {
                if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.33F - i * 0.29F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                    this.model.selectedOption = i + 1;
                }
            }

            if (hitTest(this.toScreenX(0.6F), this.toScreenY(-0.9F), this.model.continueButton.getWidth() / 2, this.model.continueButton.getHeight() / 2, x, y, 4.0F)) {
                this.model.selectedOption = 5;
            }
        }

        if (eventType == 4) {
            // Keys wrap, so down from 3 goes to 1 and up from 1 goes to 3.
            if (x == Canvas.DOWN || x == Canvas.KEY_NUM8) {
                if (this.model.selectedOption < 3) {
                    ++this.model.selectedOption;
                } else {
                    this.model.selectedOption = 1;
                }
            }

            if (x == Canvas.UP || x == Canvas.KEY_NUM2) {
                if (this.model.selectedOption > 1) {
                    --this.model.selectedOption;
                } else {
                    this.model.selectedOption = 3;
                }
            }

            // A key event with y -7 goes back to the main menu with its first entry marked.
            if (y == -7) {
                GameConfig.state = 6;
                this.model.selectedOption = 1;
            }
        }

        // Entries 1 to 3 load the thumbnails and set gridSize to 3, 4 or 5 before going to state
        // 12, but only when (x, y) also lies on that entry. Entry 5 returns to the main menu
        // without a hit test. The mark is cleared afterwards, so the picture choice opens with
        // thumbnail 0 framed.
        if (eventType == 2 || eventType == 4 && (x == Canvas.FIRE || x == Canvas.KEY_NUM5)) {
            switch(this.model.selectedOption) {
                case 1:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.33F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        this.model.loadWallImages();
                        GameConfig.state = 12;
                        this.model.gridSize = 3;
                    }
                    break;
                case 2:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.33F - 0.29F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        this.model.loadWallImages();
                        GameConfig.state = 12;
                        this.model.gridSize = 4;
                    }
                    break;
                case 3:
                    if (hitTest(this.toScreenX(0.0F), this.toScreenY(0.33F - 2 * 0.29F), this.model.selectionHighlight.getWidth() / 2, this.model.selectionHighlight.getHeight() / 2, x, y, 4.0F)) {
                        this.model.loadWallImages();
                        GameConfig.state = 12;
                        this.model.gridSize = 5;
                    }
                    break;
                case 5:
                    GameConfig.state = 6;
            }

            this.model.selectedOption = 0;
        }

        return true;
    }

    /**
     * The picture choice: keys move a frame over a 3 by 3 grid and fire loads that picture. A
     * release on a thumbnail does the same, and a release on back returns to the level menu. The
     * result is always false, and handleInput discards it.
     */
    private boolean handleWallMenu(int eventType, int x, int y) {
        int wallIndex;
        if (eventType == 4) {
            // selectedOption / 3 is the row and selectedOption % 3 the column. From 4 (row 1,
            // column 1), up gives 1 and right gives 5, while moves past an edge are ignored.
            switch(x) {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    if (this.model.selectedOption / 3 > 0) {
                        this.model.selectedOption -= 3;
                    }
                    break;
                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    if (this.model.selectedOption % 3 > 0) {
                        --this.model.selectedOption;
                    }
                    break;
                case Canvas.RIGHT:
                case Canvas.KEY_NUM6:
                    if (this.model.selectedOption % 3 < 2) {
                        ++this.model.selectedOption;
                    }
                    break;
                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    if (this.model.selectedOption / 3 < 2) {
                        this.model.selectedOption += 3;
                    }
                    break;
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    // The picture named "wall" plus the index plus ".jpg" is loaded, the move
                    // count is set to 0 and the tiles are shuffled, then state 8 shows the board.
                    // Only the 0 to 8 range is checked here.
                    if (this.model.selectedOption >= 0 && this.model.selectedOption < 9) {
                        wallIndex = this.model.selectedOption;
                        this.model.loadPuzzleImage((new StringBuffer().append("wall").append(wallIndex).append(".jpg").toString()));
                        this.model.moveCount = 0;
                        this.model.shuffleTiles();
                        GameConfig.state = 8;
                    }
            }
        }

        int tileIndex;
        int hitIndex;
        int col;
        switch(eventType) {
            case 0:
                // selectedOption also places the key frame, so this mark moves the frame to
                // thumbnail 1.
                if (hitTest(this.toScreenX(0.8F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                    this.model.selectedOption = 1;
                }
                break;
            case 2:
                if (hitTest(this.toScreenX(0.8F), this.toScreenY(-0.9F), this.model.backButton.getWidth() / 2, this.model.backButton.getHeight() / 2, x, y, 4.0F)) {
                    GameConfig.state = 10;
                    this.model.selectedOption = 0;
                } else {
                    tileIndex = 0;
                    hitIndex = -1;

                    // two rows of three thumbnails, then a row of two
                    for(int row = 0; row < 3 && hitIndex == -1; ++row) {
                        // Thumbnail hits follow the cellX/cellY layout of wallImages[0], so a tap
                        // can pick indices 0 to 7. The first hit loads its picture exactly as the
                        // fire key does.
                        if (row < 2) {
                            for(col = 0; col < 3 && hitIndex == -1; ++col) {
                                if (hitTest(this.toScreenX(-1.0F + this.model.wallImages[0].getWidth() / this.model.screenWidth + (this.model.wallImages[0].getWidth() / (0.5F * this.model.screenWidth) + 0.02F) * col), this.toScreenY(1.0F - this.model.wallImages[0].getHeight() / this.model.screenHeight - (this.model.wallImages[0].getHeight() / (0.5F * this.model.screenHeight) + 0.015F) * row), this.model.wallImages[0].getWidth() / 2, this.model.wallImages[0].getHeight() / 2, x, y, 4.0F)) {
                                    hitIndex = tileIndex;
                                    this.model.loadPuzzleImage((new StringBuffer().append("wall").append(tileIndex).append(".jpg").toString()));
                                    this.model.moveCount = 0;
                                    this.model.shuffleTiles();
                                    GameConfig.state = 8;
                                }

                                ++tileIndex;
                            }
                        }

                        if (row >= 2) {
                            for(col = 0; col < 2 && hitIndex == -1; ++col) {
                                if (hitTest(this.toScreenX(-1.0F + this.model.wallImages[0].getWidth() / this.model.screenWidth + (this.model.wallImages[0].getWidth() / (0.5F * this.model.screenWidth) + 0.02F) * col), this.toScreenY(1.0F - this.model.wallImages[0].getHeight() / this.model.screenHeight - (this.model.wallImages[0].getHeight() / (0.5F * this.model.screenHeight) + 0.015F) * row), this.model.wallImages[0].getWidth() / 2, this.model.wallImages[0].getHeight() / 2, x, y, 4.0F)) {
                                    hitIndex = tileIndex;
                                    this.model.loadPuzzleImage((new StringBuffer().append("wall").append(tileIndex).append(".jpg").toString()));
                                    this.model.moveCount = 0;
                                    this.model.shuffleTiles();
                                    GameConfig.state = 8;
                                }

                                ++tileIndex;
                            }
                        }
                    }
                }
        }

        return false;
    }

    /**
     * Draws value digit by digit from fontStrip, a strip of ten equal glyphs in which glyph d
     * starts at d tenths of the strip's width. For 305, the glyphs at 3, 0 and 5 tenths are drawn
     * centred at x, at x plus one glyph width and at x plus two.
     */
    final void drawNumber(Graphics g, int value, int x, int y) {
        String digits = new StringBuffer().append("").append(value).toString();

        for(int i = 0; i < digits.length(); ++i) {
            char digit = digits.charAt(i);
            g.drawRegion(this.model.fontStrip, (digit - 48) * this.model.fontStrip.getWidth() / 10, 0, this.model.fontStrip.getWidth() / 10, this.model.fontStrip.getHeight(), 0, x + i * this.model.fontStrip.getWidth() / 10, y, 3);
        }

    }

    /**
     * With centre (120, 50), half sizes 20 and 10 and tolerance 4, the point (143, 58) is a hit,
     * since 23 <= 24 and 8 <= 14, while (145, 58) misses.
     */
    static boolean hitTest(float centerX, float centerY, float halfWidth, float halfHeight, float pointX, float pointY, float tolerance) {
        // A hit is any point within the half-extents plus the tolerance on each axis.
        return Math.abs(pointX - centerX) <= halfWidth + tolerance && Math.abs(pointY - centerY) <= halfHeight + tolerance;
    }

    /**
     * Maps -1..1 to 0..screenWidth, so on a 240-pixel screen 0 gives 120 and 0.6 gives 192. The
     * cast truncates.
     */
    final int toScreenX(float x) {
        return (int)((x + 1.0F) * this.model.screenWidth / 2.0F);
    }

    /**
     * y is flipped so that 1 is the top. On a 320-pixel screen, 0.3 gives 112 and -0.9 gives 304.
     */
    final int toScreenY(float y) {
        return (int)((1.0F - y) * this.model.screenHeight / 2.0F);
    }

    /**
     * The image is drawn enlarged by scale and centred at design-space (x, y). Anchor 3 is
     * HCENTER|VCENTER.
     */
    final void drawScaledImage(Graphics g, Image image, float scale, float x, float y) {
        g.drawImage(PuzzleCanvas.scaleImage(image, scale, scale), this.toPixelX(x), this.toPixelY(y), 3);
    }

    /**
     * Uses the same mapping as toScreenX/toScreenY but scales by designWidth and designHeight. The
     * two agree only when the design size equals the screen size.
     */
    private int toPixelX(float x) {
        return (int)((x + 1.0F) * this.model.designWidth / 2.0F);
    }

    private int toPixelY(float y) {
        return (int)((1.0F - y) * this.model.designHeight / 2.0F);
    }
}
