import java.util.Random;

public final class GameConfig {
    /**
     * The screen shown: 0 intro, 6 main menu, 10 level choice, 12 picture choice, 8 the game,
     * 4 pause menu, 13 preview, 5 help, 3 about, 11 best scores, 2 puzzle solved.
     */
    static int state = 0;
    static boolean soundOn = true;
    static Random random = new Random();
}
