// Stand-in for an ad SDK, which is not rebuilt here. It shows no ad: showAtStart starts the game
// at once through the MIDlet's startMainApp, and showAtEnd ends the MIDlet.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    public static boolean startMainApp = false;
    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((WonderPuzzle)this.midlet).startMainApp();
    }

    public void showAtEnd() {
        this.midlet.notifyDestroyed();
    }
}
