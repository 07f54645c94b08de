/*
 * Lifecycle entry point that holds back the game until the manager's startMainApp flag is set.
 * Until then, startApp builds a table of string settings and hands it to a manager along with this
 * MIDlet, and that manager's showAtStart runs. Once the flag is true, startApp calls startMainApp,
 * which creates, shows and threads the puzzle canvas. Pausing and destroying stop the canvas's
 * shared static music player.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WonderPuzzle extends MIDlet {

    /** The game canvas. */
    private PuzzleCanvas gameCanvas;

    /** The GameStart boolean variable . */
    public boolean gamestart;

    /** The MIDlet instance . */
    static WonderPuzzle midletInstance;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning = false;

    
    public void startMainApp(){

   
    try
    {
    // gamestart stops a repeated startApp, such as a resume after a pause, from creating a second
    // canvas and thread.
    if(!(gamestart))
     {

        // Saving the instance pointer
        midletInstance = this;

        gameCanvas = new PuzzleCanvas(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
        // The canvas runs as the Runnable of this thread.
        Thread t = new Thread(gameCanvas);
        t.start();

        gamestart = true;
           }    }
         catch(Exception ex){

        }
        }

    protected void pauseMainApp(){
        try
        {
    	// Only state 8 is moved to 4 with the music stopped; any other state is left unchanged.
    	if (GameConfig.state == 8) {
                    GameConfig.state = 4;
                    PuzzleCanvas.musicPlayer.stop();
                }
        }
         catch(Exception ex)
        {

        }
        }

   protected void destroyApp(boolean unconditional) {
       try
        {
       PuzzleCanvas.musicPlayer.stop();
       }
         catch(Exception ex)
        {

        }

   }
   
   //DO NOT MOVE, EDIT OR REMOVE THIS FUNCTION
   protected void pauseApp() {
	   	   
	   // Before the main app has started, a pause does nothing.
	   if(!VservManager.startMainApp) return;
	   
       pauseMainApp();


    }
   
   //DO NOT MOVE, EDIT OR REMOVE THIS FUNCTION
   public void constructorMainApp(){

   	   	}
   
   //DO NOT MOVE, EDIT OR REMOVE THIS FUNCTION
   protected void startApp() {
	   
       	if(VservManager.startMainApp){    		
    		   startMainApp();
    		   return;
    	   }  
   	   // This flag is never reset, so the settings table and showAtStart run at most once, even if
   	   // startApp is called again before the manager's flag turns true.
   	   if(isStartInstanceRunning)return;
    	isStartInstanceRunning = true;
        	configHashTable = new Hashtable();
        	configHashTable.put("staticAdOnlyOnFailure","false");
        	configHashTable.put("staticAdTemplate","staticAd_start.txt");
        	configHashTable.put("zoneId","f0dee31a");
        	configHashTable.put("viewMandatory","true");
        	configHashTable.put("staticAdPosition","0");
        	configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
        	configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        	configHashTable.put("showAds","true");
        	
        	VservManager vserv = new VservManager(this,configHashTable);
        	
        	vserv.showAtStart();
    	}
    
   }
