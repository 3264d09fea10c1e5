import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TheLastWarrior extends MIDlet 
{
	static TheLastWarrior instance;
    static GameCanvas td;
	
    public TheLastWarrior()
    {
        instance = this;
    }

    public void startApp()
    {
    	if(td==null)
        {
	    	td = new GameCanvas();
	    	Display.getDisplay(this).setCurrent(td);
	    	new Thread(td).start(); 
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
		td = null;
    }
}
