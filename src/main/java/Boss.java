/*
 * Animates and draws one boss enemy as a small state machine that runs once per paint call. paint
 * first runs updateState and then draws the current frame and a health bar. Each state advances
 * frame and frameTick at its own rate. A state changes either through setState, which clears the
 * timers and picks the starting frame and sprite sheet, or by assigning state directly. The
 * current frame selects an eight-value row of frameData, which cuts a region from
 * frames[imageIndex] and offsets it by facing. The boss reads and writes shared GameCanvas state:
 * the player's position and flags, and the game's health, shake offsets and gameState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss 
{
	public byte damage = 1;
    
    public byte   frame;
    /**
     * Counts paint ticks between frame advances; each state compares it against its own threshold,
     * and setState clears it.
     */
    private byte   frameTick;
    public byte   spare;

    /**
     * Chooses which of the four loaded sheets in frames the current frame is cut from.
     */
    private byte   imageIndex;

    /**
     * Counts ticks in the idle state, and once health is at or below zero it drives the dying
     * delay and the blink pattern.
     */
    public byte    stateTimer;        
    /**
     * Kept as a byte, so a constructor health above 127 wraps to a negative value and starts the
     * dying sequence at once.
     */
    public byte    health = 100;

        Image[] frames;
    
    // per frame: source x, y, width, height, then draw offsets x/y for each facing
    short[] frameData = { 
    		0, 0, 34, 93, 0, -35, 0, -35, 34, 1, 
    		34, 92, 0, -34, 0, -34, 68, 20, 38, 73, 
    		2, -16, -6, -16, 106, 33, 77, 60, -39, -2, 
    		-4, -2, 183, 37, 77, 56, 1, 2, -44, 2, 
    		0, 7, 67, 57, 0, 2, -33, 2, 67, 9, 
    		46, 55, -1, 3, -11, 3, 113, 0, 83, 64, 
    		-44, -6, -5, -6, 196, 0, 83, 64, -44, -6, 
    		-5, -6, 0, 1, 43, 72, -4, -14, -5, -14, 
    		43, 15, 66, 58, -5, 0, -27, 0, 110, 15, 
    		66, 58, -5, 0, -27, 0, 177, 24, 72, 49, 
    		-39, 9, 1, 9, 0, 0, 43, 78, 1, -20, 
    		-10, -20, 43, 42, 53, 36, 3, 18, -16, 18, 
    		96, 53, 66, 25, -26, 33, -26, 33, 43, 42, 
    		53, 36, 3, 18, -16, 18, 162, 47, 64, 31, 
    		-33, 27, -13, 27, 260, 0, 31, 93, 0, -35, 
    		0, -35 };
    
    int x,y,width,height;
    byte state;             // current animation state
    /**
     * Only its sign is read: below zero selects the first offset pair of a frameData row, and
     * anything else selects the second.
     */
    byte facing;

    boolean dead;
    
    private GameCanvas game;

    public Boss( int x,int y, int width, int height, int facing,int health, int spare,GameCanvas game) 
    {
        this.game = game;
    	this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.facing = (byte)facing;
        this.spare = (byte)spare;
        this.health = (byte)health;
    	  // If any load throws, the error is printed and the load stops, so later images stay null
    	  // and frameData keeps the built-in rows.
    	  try
          {
              frames = new Image[4];
              for(int i=0; i < frames.length; i++)   
              { 
              	frames[i] = Image.createImage("/b" + i + ".png"); 
              }
              
              frameData = game.parseShorts(game.loadData("/b"));
          } catch(Exception e) 
          { System.out.println("err in boss image "+e); }
        
        
        game.stageType = 2;
    }
    
    private void updateState(Graphics g)
    {
    
        try
        {
            // While dying, the update stops here for the first 19 ticks; on the 20th the boss is
            // marked dead, gameState is set to 10, and the switch below still runs for that tick.
            if(health <= 0)
            {
                stateTimer++;
                if(stateTimer < 20)
                    return;                
                this.dead = true;
                game.gameState = 10;
            }
            switch(state)
            {
                case 0: // idle
                {
                    imageIndex = 0;
                    frameTick++;
                    // A threshold above 3 makes idle frames advance every fourth tick and loop
                    // between 0 and 1.
                    if(frameTick > 3)
                    {
                        frame++;
                        frameTick   = 0;
                    }
                    if(frame > 1)
                        frame   = 0;

                    // The idle timer is frozen while gameState is 18, so no attack can start then.
                    if(game.gameState != 18)
                        stateTimer++;
                    // Any gap other than exactly twice the player's halfWidth plus 10 sends the
                    // boss to state 7; for example, with halfWidth 8, x minus posX must equal 26.
                    if(x - game.player.posX != game.player.halfWidth *2+10)
                    {
                        state = 7;
                        stateTimer = 0;
                        break;
                    }
                    // The boss starts an attack after 21 counted ticks.
                    if(stateTimer > 20)
                    {
                        setState((byte) 1);        
                        stateTimer = 0;
                    }
                }
                break;

                case 1: // attack, spawns an element next to the player
                {
                    imageIndex = 0;
                    // setState(1) starts at frame 2; frames advance every third tick, the hit is
                    // checked when frame becomes 3, and once frame reaches 4 the next tick returns
                    // to idle.
                    if(frame < 4)
                    {
                        frameTick++;
                        if(frameTick > 2)
                        {
                            frame++;
                            frameTick = 0;
                            
                            // Damage lands only if the player is in state 0 and not already
                            // flashing; while flashing stays set, later attacks deal no damage.
                            if (!game.player.flashing && frame == 3 && 
                                (game.player.state == 0)) 
                            {
                                game.player.flashing = true;
                                game.health -= 5;
                                // The element is placed past the player's front edge: at posX plus
                                // 2*halfWidth when facing is 1, otherwise at posX minus halfWidth,
                                // and at half the player's height below posY.
                                GameElement el = new GameElement(game.player.posX
                                        + ((game.player.facing == 1) ? game.player.halfWidth * 2
                                                : -game.player.halfWidth),
                                        game.player.posY + (game.player.height >> 1), 
										0, 0, 0, 0,
                                        false, 5, 0, 0,game);
                                game.addElement(el);
                            }
                        }
                    } else
                        setState((byte) 0);
                }
                break;
                
                case 2:
                {
                    imageIndex = 1;
                    // States 2 to 4 play on from the starting frames set in setState up to frames
                    // 8, 12 and 16, then hold the last frame until player.attackPending is set.
                    if(frame < 8)
                    {
                        frameTick++;
                        if(frameTick > 2)
                        {
                            frame++;
                            frameTick = 0;
                        }
                    } else if(game.player.attackPending)
                        setState((byte) 0);
                }
                break;

                case 3:
                {
                    imageIndex = 2;
                    if(frame < 12)
                    {
                        frameTick++;
                        if(frameTick > 2)
                        {
                            frame++;
                            frameTick = 0;
                        }
                    } else if(game.player.attackPending)
                    {
                        setState((byte) 0);
                    }
                }
                break;
                
                case 4:
                {
                    imageIndex = 3;
                   
                    
                    if(frame < 16)
                    {
                        frameTick++;
                        if(frameTick > 2)
                        {
                            frame++;
                            frameTick = 0;
                        }
                    } else if(game.player.attackPending)
                        setState((byte) 0);
                }
                break;
                
                case 5:
                {
                    imageIndex = 3;
                    
                    frameTick++;
                    // setState cleared frameTick, so this hit pose holds for 11 ticks before
                    // returning to idle.
                    if(frameTick > 10)
                    {
                        setState((byte) 0);  
                    }
                }
                break;
                
                case 6:
                {
                	imageIndex = 3;
                	// Shows frame 17 while no player attack is pending and frame 15 while one is.
                	if(!game.player.attackPending)
                        frame   = 17;
                	else
                		frame = 15;
                	 
                    
                }
                break;
                
                case 7: // reposition next to the player
                {
                	imageIndex = 0;
                	// Frame alternates between 0 and 18. Entering from idle frame 0 gives one tick
                	// at 18 and then idle; entering from frame 1, idle resumes on the same tick.
                	// stateTimer keeps the zero set on entry because state is assigned directly.
                	frame = (byte)(frame==0?18:0);
                	
                	// Uses the same gap that idle checks, so idle stays put until the player
                	// moves.
                	this.x = game.player.posX + game.player.halfWidth *2+10;
                	if(frame == 0)
                		this.state = 0;
                }
            }
        }
        catch(Exception e)
        {System.out.println("err in boss update "+e);}
    }

    public void paint(Graphics g)
    {
        try
        {
            // State runs before drawing, so the drawn frame reflects this tick. While dying, the
            // sprite is drawn only on even stateTimer values up to 10 and on every tick after
            // that. Row frame*8 is read, so frame 18 uses entries 144 to 151.
            updateState(g);
            
            // blinks while dying
            if(health > 0 || stateTimer % 2 == 0 || stateTimer > 10)
                g.drawRegion(frames[imageIndex], frameData[(frame * 8)],frameData[frame * 8 + 1], 
                		frameData[frame * 8 + 2], frameData[frame * 8 + 3], 0, 
                		x + frameData[frame * 8 + ((facing < 0) ? 4 : 6)],
                		y + frameData[frame * 8 + ((facing < 0) ? 5 : 7)], 0);
            // No health bar is drawn while dying.
            if(health <= 0) 
            {
                
            	
            }
            else
            {
                 // shake the health bar while the player attacks
                 if(!game.player.attackPending)
                 {
                	 // Shake offsets are seeded only when both are zero and are then negated on
                	 // every paint, so the bar flips between two mirrored positions; a pending
                	 // player attack sets both to zero.
                	 if(game.shakeX == 0 && game.shakeY == 0){
                     game.shakeX   = ( byte ) game.random(0,2);
                     game.shakeY   = ( byte ) (game.random(0,10) < 5 ? 2 :  -2);
                 }
                 game.shakeX   = ( byte ) -game.shakeX;
                 game.shakeY   = ( byte ) -game.shakeY;
                 }
                 else
                     game.shakeX   = game.shakeY  = 0;
                
                // The fill width is health halved, so full health of 100 fills the 50-pixel
                // outline and 60 fills 30 pixels.
                int HEALTH_WIDTH = 50;
                
                g.setColor(0x000000);
                g.drawRect(game.screenWidth - HEALTH_WIDTH - 2 - game.shakeX,
                4 - game.shakeY, HEALTH_WIDTH, 5);
                
                g.setColor(0x00ff0000);
                 g.fillRect(game.screenWidth - HEALTH_WIDTH - 2 - game.shakeX,
                 4 - game.shakeY,  health >> 1, 5);
            }
        }
        catch(Exception e)
        { System.out.println("err in boss draw>>"+e);}
    }

    public void setState(byte state)
    {
        // Every call clears both timers, even for a value no case handles, which leaves state,
        // frame and imageIndex unchanged.
        stateTimer = 0;
        frameTick = 0;
        switch(state)
        {   
            case 0:
                this.state      = state;
                imageIndex      = 0;
                frame           = 0;
                break;
                
            case 1:
                game.playSound(4);
                this.state = state;
                imageIndex    = 1;
                // Case 1 in updateState sets imageIndex back to 0 on its first tick, so only the
                // starting frame set here takes effect.
                frame         = 2;
                break;
                
            case 2:
                this.state = state;
                imageIndex  = 1;
                frame = 5;
                break;

            case 3:
                this.state = state;
                imageIndex = 2;
                frame = 9;
                break;
                
            // hit: loses health
            case 4:
                this.state = state;
                imageIndex = 3;
                frame = 13;
                // Each hit removes 2 health, so 50 hits take 100 down to 0; from 1 the result is
                // -1, which still counts as dying.
                health = (byte) ( health > 0? health-2: 0);
                break;
                
            case 5:
                this.state = state;
                imageIndex = 3;
                frame = 13;
                health = (byte) ( health > 0? health-2: 0);
                break;
                
            case 6:
            	this.state = state;
                imageIndex = 3;
                frame = 15;
                break;
        }
    }

    
}
