/*
 * Checks what solving a puzzle does: it records the best score in canvas.bestScores and in the
 * record store, shows the solved screen, and fires a burst of particles. Each test starts a fresh
 * Easy game. solveIn leaves tile 7 one left slide from its place with moves - 1 already counted,
 * so key -3 solves the puzzle at exactly moves moves.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SolveTest {
    private PuzzleCanvas canvas;

    @Before
    public void startEasyGame() throws Exception {
        canvas = Phone.easyGame();
    }

    /** Sets the board one slide from solved, with moves already made, and makes that slide. */
    private void solveIn(int moves) throws Exception {
        Phone.setBoard(0, 1, 2, 3, 4, 5, 6, 8, 7);
        canvas.moveCount = moves - 1;
        canvas.keyPressed(-3);
        // Polls until state 2, the solved screen, appears.
        Phone.waitFor(() -> GameConfig.state == 2);
    }

    @Test
    public void solvingSavesTheBestScoreAndShowsTheSolvedScreen() throws Exception {
        solveIn(3);
        assertEquals(3, canvas.bestScores[0]);
        // New SaveData objects read the store back, finding version 1 and a best of 3 for level 0.
        assertEquals(1, new SaveData().version());
        assertEquals(3, new SaveData().getBestScore(0));
        Phone.tap(0.6F, -0.9F);
        assertEquals(6, GameConfig.state);
    }

    @Test
    public void aSolveWithMoreMovesKeepsTheBest() throws Exception {
        solveIn(1);
        startEasyGame();
        // A second solve in 9 moves is worse than 1, so the stored best stays 1.
        solveIn(9);
        assertEquals(1, canvas.bestScores[0]);
        assertEquals(1, new SaveData().getBestScore(0));
    }

    @Test
    public void aBurstFromTheLastRowTakesThatRowsPiecesAndDraws() {
        GameConfig.state = 6;
        for (int i = 0; i < canvas.particles.length; i++) {
            // Parks every particle off-screen so that respawnParticles takes the first ones in
            // order.
            canvas.particles[i].x = canvas.particles[i].y = -100.0F;
        }
        MenuView scene = new MenuView(canvas);
        scene.respawnParticles(0.0F, 0.0F, 8);
        for (int i = 0; i < 6; i++) {
            // With 8 as the last argument, the first six particles get indices 48 to 53.
            assertEquals(48 + i, canvas.particles[i].index);
        }
        scene.drawSpinningParticles(Image.createImage(360, 640).getGraphics());
        assertTrue(canvas.particles[0].y > 0.0F);
    }
}
