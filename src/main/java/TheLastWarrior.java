/*
 * MIDlet entry point: the first start creates the single GameCanvas, shows it and runs it on its
 * own thread. Destroying clears the display and drops the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TheLastWarrior extends MIDlet 
{
	static TheLastWarrior instance;
    static GameCanvas canvas;
	
    public TheLastWarrior()
    {
        instance = this;
    }

    public void startApp()
    {
    	// This guard keeps a resume after pauseApp from starting a second canvas thread.
    	if(canvas==null)
        {
	    	canvas = new GameCanvas();
	    	Display.getDisplay(this).setCurrent(canvas);
	    	new Thread(canvas).start(); 
		}
    }

    public void pauseApp()
    {
    	notifyPaused();
    }

    public void destroyApp(boolean unconditional)
    {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
		canvas = null;
    }
}
