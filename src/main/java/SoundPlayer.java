/*
 * Plays short game sounds on a background thread: the queue methods append a sound index and
 * notify, and run takes indices in order and passes them to playSound. The Player objects, all
 * created and realized up front in initPlayers, are reused by rewinding them. Two static fields
 * hold a time window that drops requests arriving while the last started sound should still be
 * playing. flush empties the queue and clears that window, while clearQueue also stops the worker
 * loop.
 */
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer implements Runnable
{
	  private GameCanvas game;
	  private Vector queue;
	  private boolean running;
	  private int currentSound;
	  /**
	   * Positions here are the indices the queue methods use; index 3 is the only AMR file and is
	   * created with the audio/amr type.
	   */
	  public static final String[] SOUND_PATHS = { "/sound/menu.mid", 
	    "/sound/levelup.mid", "/sound/powerup.mid", "/sound/blast.amr", 
	    "/sound/sword.mid", "/sound/bow.mid", "/sound/punch.mid" };
	  public Player[] players = new Player[SOUND_PATHS.length];
	  /**
	   * Window in milliseconds set by playSound: requests before soundStartTime + soundDuration
	   * are dropped.
	   */
	  static long soundDuration = 0L;
	  static long soundStartTime = 0L;

	  SoundPlayer(GameCanvas game) {
	    this.game = game;
	    this.queue = new Vector(11);
	    initPlayers();
	  }
	  
	  /**
	   * Thread priority 1 is Thread.MIN_PRIORITY. On any failure every player created so far is
	   * closed and sound is disabled, so later queue calls do nothing.
	   */
	  public void initPlayers() {
	    try {
	      for (int i = 0; i < this.players.length; i++)
	      {
	        System.out.println(">>" + i);
	        Player player = Manager.createPlayer(getClass().getResourceAsStream(SOUND_PATHS[i]), i == 3 ? "audio/amr" : "audio/midi");
	        player.setLoopCount(1);
	        player.realize();
	        this.players[i] = player;
	      }
	      this.currentSound = -1;
	      this.running = true;
	      GameCanvas.soundEnabled = true;
	      Thread thread = new Thread(this);
	      thread.setPriority(1);
	      thread.start();
	    }
	    catch (Exception ex)
	    {
	      System.out.println("err in initPlayers>>" + ex);
	      GameCanvas.soundEnabled = false;
	      for (int i = 0; i < this.players.length; i++)
	        if (this.players[i] != null) {
	          this.players[i].close();
	          this.players[i] = null;
	        }
	      this.currentSound = -1;
	    }
	  }

	  /**
	   * Each queue method adds its fixed index only while sound is enabled and wakes the worker
	   * blocked in run.
	   */
	  public synchronized void queueMenu()
	  {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(0));
	      notify();
	    }
	  }

	  public synchronized void queueLevelUp() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(1));
	      notify();
	    }
	  }

	  public synchronized void queuePowerUp() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(2));
	      notify();
	    }
	  }

	  public synchronized void queueBlast() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(3));
	      notify();
	    }
	  }

	  public synchronized void queueSword() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(4));
	      notify();
	    }
	  }

	  public synchronized void queueBow() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(5));
	      notify();
	    }
	  }

	  public synchronized void queuePunch() {
	    if (GameCanvas.soundEnabled) {
	      this.queue.addElement(new Integer(6));
	      notify();
	    }
	  }

	  // Skips the request while the previous sound is still playing.
	  private void playSound(int soundIndex)
	  {
	    if (System.currentTimeMillis() < soundStartTime + soundDuration)
	      return;
	    if (this.players[soundIndex] != null) {
	      try {
	        if (this.currentSound != -1) {
	          this.players[this.currentSound].stop();
	        }
	        try {
	          // Rewinds the reused player so each play starts from the beginning; a failure here
	          // is printed and playback still goes ahead.
	          this.players[soundIndex].setMediaTime(0L);
	        }
	        catch (Exception ex)
	        {
	          System.out.println("err in PlaySound setMediaTime>>" + ex);
	        }
	        // Player.getDuration gives microseconds, hence the division; an unknown duration (-1)
	        // becomes 0, so no later request is dropped.
	        soundDuration = this.players[soundIndex].getDuration() / 1000L;
	        soundStartTime = System.currentTimeMillis();

	        // Index 0 is set to loop without end; the others keep the loop count of 1 set in
	        // initPlayers.
	        if (soundIndex == 0)
	          this.players[soundIndex].setLoopCount(-1);
	        this.players[soundIndex].start();
	        this.currentSound = soundIndex;
	      }
	      catch (Exception ex)
	      {
	        System.out.println("err in PlaySound>>" + ex);
	      }
	    }
	  }

	  public void run()
	  {
	    Integer request = null;
	    while (true)
	    {
	      synchronized (this) {
	        try {
	          while ((this.running) && (this.queue.isEmpty()))
	            wait();
	          if (!this.running)
	            break;
	          request = (Integer)this.queue.firstElement();
	          this.queue.removeElementAt(0);
	        }
	        catch (InterruptedException ex)
	        {
	          System.out.println("err in run>>" + ex);
	        }

	      }

	      // If more than 3 requests are still waiting after taking one, all of them are discarded
	      // and the time window is cleared, so only this one is played.
	      if (this.queue.size() > 3) {
	        flush();
	      }
	      playSound(request.intValue());
	    }
	  }

	  public synchronized void clearQueue(int mode)
	  {
	    if (this.queue != null) {
	      this.queue.removeAllElements();
	    }
	    // Clearing running makes run leave its loop once woken.
	    this.running = false;
	    notify();
	  }

	  public synchronized void flush()
	  {
	    try
	    {
	      // Zeroing the window lets the next request play at once; only players in the STARTED
	      // state are stopped.
	      soundStartTime = 0L;
	      soundDuration = 0L;
	      for (int i = 0; i < this.players.length; i++)
	        if (this.players[i].getState() == Player.STARTED) {
	          this.players[i].stop();
	        }

	      this.queue.removeAllElements();
	      notify();
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    }
	  }
}
