/*
 * Drives the player character: per tick it turns key input into a numbered state, advances that
 * state's animation and movement, and draws the result from a shared sprite sheet. updateHero is
 * the per-tick entry. It first hands input to handleInput, or to updateBossEncounter when
 * levelMode is 4. It then runs the state's animation and movement and derives spriteIndex from
 * pose and frame. draw reads imageIndex, spriteIndex, transform and the per-sprite rectangle and
 * offset tables to blit one or more layers. The images array is static and filled by loadImages,
 * so that call must come before the first draw. Much state is shared with GameCanvas through the
 * game reference: arrows, health, boss, gameState, heroScreenX and scoreMultiplier.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one character's position, animation counters and state number; every field is reset or
 * advanced by updateHero, and draw overwrites pose, imageIndex and spriteIndex while layering the
 * mounted sprites.
 */
public class Hero {
  /**
   * World position; draw adds a per-sprite offset from offsetsRight or offsetsLeft to it before
   * blitting.
   */
  public int posX;
  public int posY;
  /**
   * Set from the constructor's width argument; doubled to place the mash bar and hit effects at
   * the hero's front edge.
   */
  public int halfWidth;
  /**
   * Horizontal pixels per tick in jump and fall states: 12 for a jump, 6 when steering a fall, 0
   * otherwise.
   */
  public byte speed;
  /**
   * 1 or -1; multiplied into every horizontal step and used to choose the offset table and the
   * mirror transform.
   */
  public byte facing = 1;
  public int height;
  /**
   * Rising ticks so far and the cap on them; each rising tick lifts posY by 12, so a limit of 2
   * gives a 24-pixel rise and 3 gives 36.
   */
  public int jumpSteps;
  public int jumpLimit;
  /**
   * Sub-frame counter; states compare it against a threshold to slow the frame rate, for example
   * case 5 advances one frame per 9 ticks.
   */
  public byte tick;
  /**
   * Index into poseStart; together with frame it selects the sprite.
   */
  public byte pose = 0;
  /**
   * poseStart[pose] + frame; multiplied by 4 to read sourceRects and by 2 to read the offset
   * tables.
   */
  public byte spriteIndex;
  /**
   * While true, updateHero removes 7 health on the first tick and clears it after 16 ticks; draw
   * skips ticks with an odd flashTimer, which makes the hero blink.
   */
  public boolean flashing = false;
  private byte flashTimer = 0;
  /**
   * When set during a fall, state 6 drops the hero in the death pose and switches to state 5 on
   * landing.
   */
  public boolean hanging;
  public byte frame;
  /**
   * Second-layer frame for the mounted sprite in levelMode 2; state 12 counts it up to 6.
   */
  public byte overlayFrame;
  /**
   * Current state number; handleInput and updateBossEncounter pick it, and the switch in
   * updateHero animates it.
   */
  public byte state = 0;
  /**
   * 1 while the bow is drawn; landing, crouch release, close strikes and climbs all return to
   * state 11 instead of idle when it is 1.
   */
  public byte stance = 0;
  /**
   * Selected aim, kept between 1 and 3; states 10 and 11 copy it into frame, which picks both the
   * aim sprite and the arrow angle.
   */
  public byte weapon = 1;
  /**
   * True only from the tick an arrow is spawned until the next input pass clears it; draw uses it
   * to choose the released or the drawn bow sprite.
   */
  public boolean attackFired;
  /**
   * Cycles 0 to 3 in states 10 and 15; draw maps 3 to 1, so the rider's vertical bob runs 0, 1, 2,
   * 1.
   */
  private byte bobPhase;
  /**
   * Slot in images for the sheet to draw from; which slots are filled depends on levelMode.
   */
  public byte imageIndex;
  /**
   * Eleven sheet slots shared by all instances; slots not loaded for the current levelMode stay
   * null.
   */
  public static Image[] images;
  private GameCanvas game;
  public boolean jumpPeaked;
  /**
   * Frame counts for the boss states 18 to 22, indexed by state - 18; each of those states treats
   * count - 1 as its last frame, e.g. state 22 has count 4, so its last frame is 3.
   */
  private byte[] frameCounts = {8,3,3,3,4};
  private byte transform;
  /**
   * Button-mash bar: while active, updateBossEncounter handles only the bar and draw shows it as a
   * red bar; barWidth starts at 10 and the bar fills at 25.
   */
  public boolean barActive = false;
  public byte barWidth = 10;
  /**
   * Counter used in boss states 18 to 22, where exceeding 5 returns to idle; state 14 uses it as a
   * phase number from 0 to 4.
   */
  private byte combo;
  /**
   * Gate for boss-level attacks: updateBossEncounter ignores input while it is false; idle sets it
   * true and the boss states set it only on their last frame.
   */
  public boolean attackPending =false;
  
  /**
   * Copies position, size and facing; the canvas reference is kept for sounds, projectiles,
   * effects and shared counters.
   */
  public Hero(int x, int y, int width, int height, int facing, boolean scrollingLevel, GameCanvas parentCanvas) {
    this.game = parentCanvas;
    this.posX = x;
    this.posY = y;
    this.halfWidth = width;
    this.height = height;
    this.facing = (byte) facing;
  }
  
  /**
   * Loads the sheets needed by the current GameCanvas.levelMode, so it must be called after
   * levelMode is set and before draw.
   */
  public static void loadImages() {

    try {
      // The array is allocated before any load, so if one createImage throws, later slots in that
      // branch stay null and only a message is printed.
      Hero.images = new Image[11];
      
      // levelMode 2 needs only the mounted bow sheets; levelMode 4 gets the standing, death and
      // boss-sequence sheets but not the jump, bow, hang, sword or hand-fight sheets.
      if(GameCanvas.levelMode == 2) {
        Hero.images[2] = Image.createImage("/h_bow_arrow.png");
        Hero.images[6] = Image.createImage("/h_horse.png");
        Hero.images[10] = Image.createImage("/h_horse_jump.png");
      } else {
        Hero.images[0] = Image.createImage("/h_st_run.png");
        Hero.images[5] = Image.createImage("/h_die.png");
        Hero.images[7] = Image.createImage("/h_seq1.png");
        Hero.images[8] = Image.createImage("/h_seq2.png");   
        
        if(GameCanvas.levelMode != 4) {
          Hero.images[1] = Image.createImage("/h_jump.png");
          Hero.images[2] = Image.createImage("/h_bow_arrow.png");
          Hero.images[3] = Image.createImage("/h_eg_hang.png");
          Hero.images[4] = Image.createImage("/h_sword.png");
          Hero.images[9] = Image.createImage("/h_handfight.png");
        }
      }
    } catch (Exception e) {
      System.out.println("Error in Hero Image Creation :" + e.toString());
    }
  }
  
  /**
   * Reads key masks from GameCanvas and only chooses the next state and its starting counters;
   * position changes for most states happen later in updateHero's switch.
   */
  void handleInput() {
    try {
      switch(state) {

        // In levelMode 2 idle is left immediately for the mounted state 10 with aim frame 1, and
        // no other key is read that tick.
        case 0:
          if(GameCanvas.levelMode == 2) {
            state = 10;
            frame = 1;
            tick = 0;
            overlayFrame = 5; 
            break;
          }
        
          // A move or crouch key chosen here can be overridden by the jump and attack checks
          // below, since they run afterwards in the same pass.
          if(GameCanvas.isPressed(4) || GameCanvas.isHeld(4)) {
            state = 1;
            this.facing = 1;
          } else if(GameCanvas.isPressed(64) || GameCanvas.isHeld(64)) {
            state = 1;
            this.facing = -1;
          } else if(GameCanvas.isPressed(16)) {
            state = 8;
          }
        
        
          // A jump starts at frame -1, so updateHero spends one tick moving frame to 0 before
          // rising; with jumpLimit 2 the hero then rises 12 pixels on each of the next two ticks.
          if(GameCanvas.isPressed(1)) {
            state = 2;
            frame = -1;
            jumpLimit = 2;
            jumpSteps = 0;
            // 24 >> 1 gives 12 pixels of horizontal drift per tick while jumping.
            speed = (byte)(24 >> 1);
            jumpPeaked = false;
          }
          
          else if(GameCanvas.isPressed(256)) {
             // An enemy flagged as close gets the close strike (state 7); otherwise tryStrikeEnemy
             // may grab one in front for the throw sequence (state 14), and failing both a swing
             // state comes from GameCanvas.random(25,27).
             if(GameCanvas.enemyClose) {
              state = 7;
              frame = 0;
              tick = 0;
             } else  if(tryStrikeEnemy()) {
               
               state = 14;
               game.playSound(6);
               frame = -1;
             } else {
                  state =(byte) GameCanvas.random(25,27);
                  game.playSound(4);
                  frame =-1;
                  tick =0;
             }
              
          }else if(GameCanvas.isPressed(2048) && game.arrows > 0) {
            state = 11;
            frame = 1;
            tick = 0;
            stance = 1;
          }else if(GameCanvas.isPressed(128)) {
            state = 2;
            frame = -1;
            jumpLimit = 2;
            jumpSteps = 0;
            jumpPeaked = false;
            this.facing = -1;
            speed = (byte)(24 >> 1);
          }else if (GameCanvas.isPressed(2)) {
            state = 2;
            frame = -1;
            jumpLimit = 2;
            jumpSteps = 0;
            jumpPeaked = false;
            this.facing = 1;
            speed = (byte) (24 >> 1);
          }                           
          break;

        case 1:
          // Releasing either move key stops the run; the held checks below run in the same pass
          // and put the hero back into state 1 if the other key is still down.
          if(GameCanvas.isReleased(4) || GameCanvas.isReleased(64)) {
            if(stance == 0) {
              state = 0;
              frame = 0;
            } else {
              state = 11;
              frame = 1;
            }
            tick = 0;
          }
          if(GameCanvas.isHeld(4)) {
            state = 1;
            this.facing = 1;
          } else if(GameCanvas.isHeld(64)) {
            state = 1;
            this.facing = -1;
          } else if(GameCanvas.isPressed(16)) {
            state = 8;
          }  else if(GameCanvas.isPressed(256)) {
           
            // While running, the fire key always picks a random swing and skips both the
            // close-enemy and tryStrikeEnemy checks.
            state =(byte) GameCanvas.random(25,27);
            game.playSound(4);
            frame =-1;
          }

          if(GameCanvas.isPressed(1)) {
            state = 2;
            frame = -1;
            jumpLimit = 2;
            jumpSteps = 0;
            jumpPeaked = false;
            speed = (byte)(24 >> 1);
          }         
          break;

        case 2:
          // Holding key 1 while rising raises the limit once, from 2 to 3, which lifts the peak
          // from 24 to 36 pixels; it has no effect once jumpPeaked is set, since updateHero tests
          // that first.
          if((GameCanvas.isHeld(1)) && jumpLimit < 3) {
            jumpLimit++;
          }
          break;

        case 3:
          if(GameCanvas.isPressed(1)) {
            // From a ledge hang, key 1 either climbs (state 16, snapped to the canvas's ledge
            // point) or starts state 4, which after five frames lifts the hero 48 pixels and drops
            // into the fall state.
            if(GameCanvas.ledgeInReach) {
              state = 16;
              this.posX = game.ledgeX;
              this.posY = game.ledgeY;
            } else {
              state = 4;
              frame = 0;
            }
          } else if(GameCanvas.isPressed(16)) {
            // Letting go of the ledge nudges posY down 6 pixels and continues as a fall.
            state = 6;
            posY += (24 >> 2);
          } else if(this.facing > 0 && (GameCanvas.isPressed(64) || GameCanvas.isPressed(128))) {
            state = 2;
            this.facing = -1;
            frame = -1;
            jumpLimit = 3;
            jumpSteps = 0;
            speed = (byte)(24 >> 1);
            jumpPeaked = false;
          } else if(this.facing < 0 && (GameCanvas.isPressed(4) || GameCanvas.isPressed(2))) {
            state = 2;
            this.facing = 1;
            frame = -1;
            jumpLimit = 3;
            jumpSteps = 0;
            speed = (byte)(24 >> 1);
            jumpPeaked = false;
          }
          break;

        case 6:
          // Speed is zeroed every pass, so the hero drifts sideways only on ticks where a
          // direction is held, at 6 pixels instead of the jump's 12.
          speed = 0;

          if(GameCanvas.isHeld(4) || GameCanvas.isHeld(2)) {
            // A held direction with a ledge in reach snaps the hero onto the ledge into the hang
            // state; facing and speed are still set afterwards in the same pass.
            if(GameCanvas.ledgeInReach) {
              state = 3;
              this.posX = game.ledgeX;
              this.posY = game.ledgeY;
              frame = -1;
            }

            this.facing = 1;
            speed = 6;
          } else if(GameCanvas.isHeld(64) || GameCanvas.isHeld(128)) {
            if(GameCanvas.ledgeInReach) {
              state = 3;
              this.posX = game.ledgeX;
              this.posY = game.ledgeY;
              frame = -1;
            }

            this.facing = -1;
            speed = 6;
          }
          break;
          
        case 8:
          // The crouch lasts until its key is released or key 1 is pressed, then returns to idle
          // or the bow stance according to stance.
          if(GameCanvas.isReleased(16) || GameCanvas.isPressed(1)) {
            if(stance == 0) {
              state = 0;
              frame = 0;
            } else {
              state = 11;
              frame = 1;
            }

            tick = 0;
          }
          break;
          
        case 9:
          // State 9 can only be left by jumping or by pressing key 16, which changes it to state
          // 13.
          if(GameCanvas.isPressed(1)) {
            state = 2;
            frame = -1;
            jumpLimit = 2;
            jumpSteps = 0;
            speed = (byte)(24 >> 1);
            jumpPeaked = false;
          }else if(GameCanvas.isPressed(16)) {
            state = 13;
          }         
          break;
          
        case 10:
          
          // Clearing this first makes the !attackFired test below true on every pass, so one arrow
          // can leave per press.
          attackFired = false;
          if(GameCanvas.isPressed(1)) {
            // Key 1 raises and key 16 lowers the aim, clamped to 1..3; e.g. weapon 3 stays 3 on
            // another press of key 1.
            weapon = (weapon < 3) ?++weapon:weapon;
          } else if(GameCanvas.isPressed(16)) {
            weapon = (weapon > 1) ?--weapon:weapon;
          } else if(!attackFired && GameCanvas.isPressed(256)) {
              // Arrows are counted down in every mode except 2.
              if(GameCanvas.levelMode != 2)
                    game.arrows--;
              attackFired = true;

              // The aim angle follows the selected bow pose
              switch(frame) {

                case 1:
                  // Arrow speed is 24 scaled by GameCanvas.cos and sin of the aim angle and
                  // shifted right 9 bits; x takes the facing's sign and y is negated, and each aim
                  // starts at its own bow-tip offset, e.g. aim 1 facing right spawns at posX + 39,
                  // posY + 12.
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 39 : -12), this.posY + 12, 3, 3, (24 * GameCanvas.cos(0) >> 9) * this.facing, -(24 * GameCanvas.sin(0) >> 9), false, 0, 0, 0, game));
                  break;

                case 2:
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 36 : -9), this.posY - 1, 3, 3, (24 * GameCanvas.cos(25) >> 9) * this.facing, -(24 * GameCanvas.sin(25) >> 9), false, 0, 0, 0, game));
                  break;

                case 3:
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 24 : 3), this.posY - 10, 3, 3, (24 * GameCanvas.cos(60) >> 9) * this.facing, -(24 * GameCanvas.sin(60) >> 9), false, 0, 0, 0, game));
                  break;

              }
              
              game.playSound(5);
          }
          // Key 8 switches to state 15 until it is released; key 4 starts the mounted jump, state
          // 23, with the same rise setup as a ground jump.
          if(GameCanvas.isPressed(8)) {               
               state = 15;
          }else if(GameCanvas.isPressed(4)) {
               state = 23;
               frame = -1;
               jumpLimit = 2;
               jumpSteps = 0;
               speed = (byte)(24 >> 1);
               jumpPeaked = false;
          }
          
          break;
        case 13:
          if(GameCanvas.isReleased(16) || GameCanvas.isPressed(1)) {
            state = 9;
          }   
          break;
        case 15:
          if(GameCanvas.isReleased(8) || GameCanvas.isPressed(2)) {
            state = 10;
            frame = 1;
            tick = 0;
          }        
          break;
        case 11:
          attackFired = false;
          // Outside levelMode 2, pressing key 2048 again lowers the bow and clears stance.
          if(GameCanvas.levelMode != 2 && GameCanvas.isPressed(2048)) {
            state = 0;
            stance = 0;
          } else if(GameCanvas.isPressed(1)) {
            weapon = (weapon < 3) ?++weapon:weapon;
          } else if(GameCanvas.isPressed(16)) {
            weapon = (weapon > 1) ?--weapon:weapon;
          } else if(!attackFired && GameCanvas.isPressed(256)) {
            // A close enemy turns the shot into the close strike, and no arrow is spent.
            if(GameCanvas.levelMode != 2 && !GameCanvas.enemyClose)
                    game.arrows--;
            if(GameCanvas.enemyClose) {
              state = 7;
              frame = 0;
              tick = 0;
            } else {
              attackFired = true;

              switch(frame) {

                case 1:
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 39 : -12), this.posY + 12, 3, 3, (24 * GameCanvas.cos(0) >> 9) * this.facing, -(24 * GameCanvas.sin(0) >> 9), false, 0, 0, 0, game));
                  break;

                case 2:
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 36 : -9), this.posY - 1, 3, 3, (24 * GameCanvas.cos(25) >> 9) * this.facing, -(24 * GameCanvas.sin(25) >> 9), false, 0, 0, 0, game));
                  break;

                case 3:
                  game.addProjectile(new GameElement(this.posX + ((this.facing > 0) ? 24 : 3), this.posY - 10, 3, 3, (24 * GameCanvas.cos(60) >> 9) * this.facing, -(24 * GameCanvas.sin(60) >> 9), false, 0, 0, 0, game));
                  break;

              }
              
              game.playSound(5);
            }
          }
          // In levelMode 2 key 4 goes back to the mounted state 10 facing right; the later
          // levelMode 2 key 4 branch is never reached because this test comes first.
          if(GameCanvas.levelMode == 2 && (GameCanvas.isPressed(4) || GameCanvas.isHeld(4))) {
            state = 10;
            this.facing = 1;
          }else if(GameCanvas.levelMode != 2 && (GameCanvas.isPressed(4) || GameCanvas.isHeld(4))) {
            // Outside levelMode 2 a direction key that matches facing starts a run with the bow
            // kept drawn; the opposite key only turns the hero, so running that way needs a second
            // pass with the key held.
            if(this.facing == 1) {
              state = 1;
              this.facing = 1;
            } else {
              this.facing = 1;
            }
          } else if(GameCanvas.levelMode != 2 && (GameCanvas.isPressed(64) || GameCanvas.isHeld(64))) {
            if(this.facing == -1) {
              state = 1;
              this.facing = -1;
            } else {
              this.facing = -1;
            }
          } else if(GameCanvas.levelMode == 2 && GameCanvas.isPressed(8)) {               
               state = 15;
          }else if(GameCanvas.levelMode == 2 && GameCanvas.isPressed(4)) {
               state = 23;
               frame = -1;
               jumpLimit = 2;
               jumpSteps = 0;
               speed = (byte)(24 >> 1);
               jumpPeaked = false;
          }
          
          break;
      }
      
    } catch(Exception e) {
        // Any exception ends the pass after printing, and whatever state was already set is kept.
        System.out.println("err in handleInput>>" + e);
    }
    
  }
  
  /**
   * Boss-level input for levelMode 4, called from updateHero in place of handleInput except while
   * dying; it runs the mash bar, starts attack states 19 to 21 against game.boss, and moves the
   * hero along the floor.
   */
  private void updateBossEncounter() {
    try {
      // Button-mash bar: each fire press pushes it up, it drains every tick
      if(barActive) {
        // The bar drains 1 per pass, and a fire press adds 6, for a net gain of 5; from 10 it
        // fills after three pressed passes (15, 20, 25) and empties after eleven idle passes (10
        // down to -1).
        barWidth--;
        
        if(GameCanvas.isPressed(256)) {      
          game.addEffect(new GameElement(game.player.posX+(game.player.facing ==1 ? game.player.halfWidth<<1 : -game.player.halfWidth), game.player.posY+(game.player.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
          barWidth+=6;
        }
        // A full bar finishes the boss with state 22 once its health is below 10; otherwise it
        // takes 5 health, plays state 20 and refills to 10 for the next round.
        if(barWidth >=25) {
           frame = 0;
           tick = 0;
           combo = 0;
           barActive = false;           
           if(game.boss.health < 10) {
             state = 22;
             game.playSound(5);
             game.boss.setState((byte)6);
             attackPending =false;
           }else {
             barWidth =10;
             state = 20;
             game.boss.health-=5;
             game.boss.setState((byte)5);             
           }
        }
        else if(barWidth <0) {
          barActive =false;
          barWidth =10;
          state = 0;
          frame = 0;
          pose =0;
          imageIndex=0;
          combo = 0;
          game.boss.setState((byte)1);
        }
        
        // While the bar is active no other boss input is handled.
        return; 
      }
      if(state == 8) {
          if(GameCanvas.isReleased(16) || GameCanvas.isPressed(1)) {
              state = 0;
          }
      }
      // Attacks and movement are blocked while the boss is dead, while attackPending is false, or
      // while the boss is in its state 1.
      if((game.boss !=null && game.boss.health <=0) || attackPending ==false || game.boss.state ==1)
        return;
      if(GameCanvas.isPressed(256)) {
        // The random attack choice is forced to state 19 once boss health is below 10; each choice
        // sets a matching boss state, and state 21 also plays sound 4.
        state =(byte) GameCanvas.random(19,21);
        if(game.boss.health < 10)
          state =19;
          if(state ==21) {
              game.playSound(4);
              game.boss.setState((byte)GameCanvas.random(2,3));
          }else if(state ==20) {
              game.boss.setState((byte)(5));
          }else if(state ==19) {
              game.boss.setState((byte)(4));
          }
      
        tick = 0;
        frame = 0;
        combo = 0;
      }else if(state ==0 && GameCanvas.isHeld(4)) {
          // Stepping right stops boss.width * 3 pixels short of the screen edge; stepping left has
          // no bound here.
          if(posX < GameCanvas.screenWidth -game.boss.width*3)
              posX+=4;
          state = 24;
      }else if(state ==0 && GameCanvas.isHeld(64)) {
          posX-=4;
          state = 24;
      
      }else if(state ==0 && GameCanvas.isHeld(16)) {
          state =8;
      }else if(game.boss.state !=1) {
          // With no key pressed the boss is put into state 1, and attacks are closed, whenever
          // GameCanvas.random(0,10) returns below 2 and gameState is not 18.
          if(GameCanvas.random(0,10) < 2 && game.gameState !=18) {
            game.boss.setState((byte)(1));
            attackPending =false;
          game.boss.stateTimer =0;
          }
      }
    }catch(Exception ex) {
      System.out.println("err in updateBossEncounter>>" +ex);
    }
  }
  /**
   * Per-tick update: runs input first, then the state's animation and movement, derives
   * spriteIndex, and applies flash damage last.
   */
  void updateHero() {
    
    try {
        
        // While gameState is 18 no input is read, but animation still runs.
        if(game.gameState !=18) {
          if(GameCanvas.levelMode ==4 && state !=5)
            updateBossEncounter(); 
          else if(GameCanvas.levelMode !=4)
            handleInput();
        }
        
        // Transform 2 mirrors the sprite when facing left
        if(this.facing== 1) {
          transform =0;
          // Sets the hero's screen x for the canvas; e.g. with screenWidth 240 and halfWidth 14,
          // facing right gives 106 (78 in levelMode 2), and facing left gives 120.
          game.heroScreenX = ((GameCanvas.screenWidth >> 1) - halfWidth * ((GameCanvas.levelMode ==2) ? 3 : 1));          
        } else{
          transform =2;
          game.heroScreenX = ((GameCanvas.screenWidth >> 1) );
        }
        switch(state) {

          case 0:
            // Reaching idle reopens attacks on the boss level and drops the bow stance.
            attackPending =true;
            speed = 0;
            stance = 0;
            this.pose = 0;
            ++tick;

            // Idle alternates frames 0 and 1, advancing every fourth pass.
            if(tick > 3) {
              ++frame;
              tick = 0;
            } 
            
            this.imageIndex = 0;

            if(this.frame > 1) {
              this.frame = 0;
            }

            // Any ground state that finds no ground beneath it switches to the fall state with the
            // airborne sprite.
            if(!GameCanvas.onGround) {
              this.imageIndex = 1;
              this.frame = 2;
              this.state = 6;
              this.pose = 2;
            }         
            break;

          case 1:
            this.pose = 1;
            ++frame;
            this.imageIndex = 0;

            // The run loops frames 0 to 6, matching the seven sprites of pose 1 (poseStart 2 to
            // 8), and moves 10 pixels per pass.
            if(this.frame > 6) {
              this.frame = 0;
            } 

            this.posX += 10 * this.facing;

            if(!GameCanvas.onGround) {
              this.imageIndex = 1;
              this.frame = 2;
              this.state = 6;
              this.pose = 2;
            }       
            break;

          case 2:
            this.pose = 2;
            this.imageIndex = 1;
            posX += this.speed * this.facing;

            // After the peak both branches switch to the fall state, which then handles landing.
            if(jumpPeaked && !GameCanvas.onGround) {
              this.frame = 2;
              this.state = 6;
              posY += ((24 >> 2));
            } else if(jumpPeaked && GameCanvas.onGround) {
              this.frame = 2;
              this.state = 6;
              posY += ((24 >> 2));
            } else if(jumpSteps < jumpLimit) {
              // frame moves from -1 to 0 without rising on the first pass; from then on each pass
              // rises 12 pixels until jumpSteps reaches jumpLimit.
              if(frame < 1)
                ++frame;
              if(frame != 0) {
                posY -= ((24 >> 1));                    
                ++jumpSteps;
              }

              // The peak is set on the same pass as the last rise, so the following pass starts
              // the fall.
              if(jumpSteps >= jumpLimit) {
                jumpPeaked = true;

              }
            }
            break;

          case 3:
            this.pose = 4;
            this.imageIndex = 3;
            break;

          case 4:
            this.pose = 4;
            this.imageIndex = 3;
            ++frame;

            if(frame == 5) {
              this.state = 6;
              // On the fifth frame the hero is lifted 48 pixels (24 * 2) and drops from there as a
              // fall.
              posY = posY - 24 * 2;
            }
            
            break;

          case 5:
            this.imageIndex = 5;
            this.pose = 6;            

            // Death frames advance every 9 passes; after frame 2 the canvas is sent to gameState 9
            // with a transition delay of 48.
            if(this.tick < 8) {
              ++this.tick;
            } else {
              ++this.frame;
              this.tick = 0;
            }
            // frame is held at 2, so the gameState change is repeated each time frame passes 2
            // again.
            if(this.frame > 2) {
              this.frame = 2;
              game.gameState = 9;
              game.transitionTimer = 0;
              game.transitionDelay = 24*2;
            }
            break;

          case 6:
            // A hanging fall drops 12 pixels per pass in the death pose and turns into state 5 on
            // landing.
            if(this.hanging) {
              this.imageIndex = 5;
              this.pose = 6;
              this.frame = 0;
              posY = posY + (24 >> 1);

              if(GameCanvas.onGround)
                this.state = 5;
            } else {
              this.pose = 2;

              // Landing holds the crouch sprite (pose 1, frame 3) for three grounded passes: tick
              // becomes 1, 2, then 3, and on the third the hero settles into idle or the bow
              // stance.
              if(GameCanvas.onGround) {
                ++this.tick;

                if((this.frame == 3) && this.tick >= 3) {
                  this.jumpPeaked = false;
                  this.speed = 0;

                  if(stance == 0) {
                    this.state = 0;
                    this.frame = 0;
                    this.pose = 0;
                    this.imageIndex = 0;
                  } else {
                    this.state = 11;
                    this.frame = 1;
                    this.pose = 3;
                    this.imageIndex = 2;
                  }

                  this.tick = 0;
                } else {
                  this.imageIndex = 0;
                  this.pose = 1;
                  this.frame = 3;
                }
              } else {
                // While airborne the fall keeps the speed set by input or by the jump, drops 12
                // pixels per pass, and moves frame up to 2.
                this.posX += this.speed * this.facing;
                this.tick = 0;
                this.pose = 2;
                this.imageIndex = 1;

                if(this.frame < 2) {
                  ++this.frame;
                } else {
                  this.frame = 2;
                }
                posY += ((24 >> 1));
              }
            }
            break;

          case 7:
            this.imageIndex = 5;
            this.pose = 7;

            // The close strike advances a frame every second pass; from frame 0 it ends after 6
            // passes, on frame 3.
            if(this.tick < 1) {
              ++this.tick;
            } else {
              ++this.frame;
              this.tick = 0;
            }

            if(this.frame > 2) {
              this.frame = 2;
              if(stance == 0) {
                state = 0;
                frame = 0;
              } else {
                state = 11;
                frame = 1;
                pose = 3;
                imageIndex = 2;
              }
              this.tick = 0;
            }
            break;
            
            case 8:
              this.imageIndex = 0;
              this.pose = 15;
              this.frame = 0;
            break;
            
            case 9:
              this.pose = 9;
              this.imageIndex = 1;
              this.frame = 0;
              posX += ((24 >> 2)*this.facing);
              posY += ((24 >> 3));
              
              if(!GameCanvas.onGround) {
                this.imageIndex = 1;
                this.frame = 2;
                this.state = 6;
                this.pose = 2;
              }
              break;
              
            case 10:
                this.pose = 3;
                this.imageIndex = 2;
                // Copying weapon into frame ties the drawn aim sprite to the case that spawns the
                // arrow in handleInput.
                this.frame = this.weapon;
                ++bobPhase;

                if(bobPhase > 3) {
                  bobPhase = 0;
                }
                posX += 4 * this.facing;
              // Losing the ground while mounted starts state 23 already peaked, so it only
              // descends.
              if(GameCanvas.levelMode ==2) {   
                if(!GameCanvas.onGround) {
                  state =23;
                  speed = (byte)(24 >> 1);
                  jumpPeaked = true;
                }
              }
              break;
            case 11:
                this.pose = 3;
                this.imageIndex = 2;
                this.frame = this.weapon;

                if(GameCanvas.levelMode != 2 && !GameCanvas.onGround) {
                  this.imageIndex = 1;
                  this.frame = 2;
                  this.state = 6;
                  this.pose = 2;
                }else  if(GameCanvas.levelMode ==2) {   
                  if(!GameCanvas.onGround) {
                    state =23;
                    speed = (byte)(24 >> 1);
                    jumpPeaked = true;
                  }
                }
                // Outside levelMode 2 the bow stance ends by itself when no arrows remain.
                if( GameCanvas.levelMode != 2 && game.arrows < 1) {
                  state =0;
                  stance = 0;
                }
              
              break;
              
              case 12:
                this.pose = 8;
                this.frame = 0;
                this.imageIndex = 6;   
                // overlayFrame advances every 9 passes; after 6 the canvas is sent to gameState 9
                // with delay 48, as in the death state.
                if(this.tick < 8) {
                  ++this.tick;
                } else {
                  ++this.overlayFrame;
                  this.tick = 0;
                }
                if(this.overlayFrame > 6) {
                  this.overlayFrame = 6;
                  game.gameState = 9;
                  game.transitionTimer = 0;
                  game.transitionDelay = 24*2;
                }
            
              break;
              
              case 13:
                this.pose = 20;
                this.imageIndex = 1;
                this.frame = 0;
                posX += ((24 >> 2)*this.facing);
                posY += ((24 >> 3));
                
                if(!GameCanvas.onGround) {
                  this.imageIndex = 1;
                  this.frame = 2;
                  this.state = 6;
                  this.pose = 2;
                }
                break;
              case 14:
                this.imageIndex = 9;
                this.pose = 16;
                ++this.frame;
                // The throw runs in phases kept in combo, with frame incremented first: frames 0
                // to 3, then a reset to 0 (phase 1), a jump to 3 (phase 2), counting up to 7
                // before dropping back to 3 (phase 4), and one more pass before idle.
                if(this.frame > 2 && combo ==0) {
                  this.frame = 0;
                  combo =1;
                }else if(combo ==1){                 
                  this.frame = 0;
                  combo =2;
                }else if(combo ==2){
                  this.frame =3;
                  combo =3;
                }else if(this.frame > 6 && combo >2) {
                  this.frame =3;
                  combo =4;
                }else if(combo ==4) {
                  this.state = 0;
                  this.imageIndex = 0;
                  this.pose = 0;
                  this.frame = 0;
                  this.combo = 0;
                  // Halving undoes the doubling tryStrikeEnemy applied when the throw began.
                  game.scoreMultiplier >>=1;
                }
                break;
              case 15:
                this.pose = 8;
                this.frame = 1;
                this.imageIndex = 6;
                 ++bobPhase;
                if(bobPhase > 3) {
                  bobPhase = 0;
                } 
                posX += 4 * this.facing;
                break;
              case 16:
                this.pose = 4;
                this.imageIndex = 3;
                ++frame;
                // The climb ends after frame passes 7; the hero is then placed on top, height
                // pixels up and 24 pixels forward.
                if(frame > 7) {
                  if(this.stance == 0) {
                      this.state = 0;
                      this.frame = 0;
                      this.pose = 0;
                      this.imageIndex = 0;
                  }else {
                      this.state = 11;
                      this.frame = 1;
                      this.pose = 3;
                      this.imageIndex = 2;
                  }
                  this.tick = 0;
                  this.posY-=height;
                  this.posX+=(this.facing* 24);
                }
                break;
              case 17:
                this.pose = 4;
                this.imageIndex = 3;
                this.posX = game.ledgeX;
                this.posY = game.ledgeY;
                --this.frame;
                // frame counts down while the hero is held at the ledge point; once it drops below
                // 6 the hero hangs (state 3).
                if(this.frame <6)
                  this.state =3;
                break;
              case 18:
                this.imageIndex = 7;
                this.pose = 10;
                // On the last of 8 frames the mash bar opens; the effect spawns only when the bar
                // is not yet active. Before that, frames advance every pass, since tick > 0 always
                // holds after the increment.
                if((frameCounts[state-18]-1) ==this.frame) {  
                  if(barActive ==false)
                    game.addEffect(new GameElement(game.player.posX+(game.player.facing ==1 ? game.player.halfWidth<<1 : -game.player.halfWidth), game.player.posY+(game.player.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));                  
                  barActive = true;
                  game.boss.setState((byte)6);
                }else {
                    attackPending = false;
                    ++this.tick;
                          
                    // After the increment tick is always 1 here, so this state shows a new frame
                    // on every pass.
                    if(this.tick > 0) {
                      ++this.frame;
                      this.tick = 0;
                    }
                }
                if(combo >5) {
                  state = 0;
                  frame = 0;
                  pose =0;
                  imageIndex=0;
                  combo = 0;
                }
              break;
              case 19:
                this.imageIndex = 7;
                this.pose = 11;
                // The grapple is reached only on the last frame and while boss.frame is 15, and it
                // needs a fire press unless boss health is below 10.
                if((frameCounts[state-18]-1) ==this.frame && game.boss.frame ==15) {
                 if(GameCanvas.isPressed(256) || game.boss.health < 10) {
                   state =18;
                   game.playSound(4);                 
                   tick = 0;
                   frame = 0;
                   combo = 0;
                   imageIndex = 7;
                   pose = 10;
                   game.boss.setState((byte)6);
                 }
              }
                // If the grapple just started, state is already 18, so this test uses the 8-frame
                // count and falls to the else branch.
                if((frameCounts[state-18]-1) ==this.frame) {   
                  attackPending =true;
                   combo++;
                }else {
                    attackPending = false;
                    ++this.tick;
                          
                    if(this.tick > 2) {
                      ++this.frame;
                      this.tick = 0;
                    }
                }
                if(combo >5) {
                  state = 0;
                  frame = 0;
                  pose =0;
                  imageIndex=0;
                  combo = 0;
                }
              break;
              case 20:
                this.imageIndex = 7;
                this.pose = 12;
                
                // On the last frame attacks reopen and combo counts passes; after 6 such passes
                // (combo above 5) the hero returns to idle.
                if((frameCounts[state-18]-1) ==this.frame) {                 
                   combo++;
                   attackPending = true;
                }else {
                    attackPending = false;
                    ++this.tick;
                          
                    if(this.tick > 2) {
                      ++this.frame;
                      this.tick = 0;
                      // The hit effect appears once, when the swing reaches frame 2.
                      if(this.frame ==2)
                        game.addEffect(new GameElement(game.player.posX+(game.player.facing ==1 ? game.player.halfWidth<<1 : -game.player.halfWidth), game.player.posY+(game.player.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                    }
                }
                if(combo >5) {
                  state = 0;
                  frame = 0;
                  pose =0;
                  imageIndex=0;
                  combo = 0;
                }
               
              break;
              
              case 21:
                this.imageIndex = 8;
                this.pose = 13;
                // While the bar is active the animation is frozen, and combo never grows in the
                // meantime.
                if(barActive)
                  break;
                // The bar opens only when this swing is on its last frame at the same moment
                // boss.frame is 8 or 12.
                if((frame) ==frameCounts[state-18]-1 && (game.boss.frame ==8 || game.boss.frame ==12)) {                  
                  if(barActive ==false)
                    game.addEffect(new GameElement(game.player.posX+(game.player.facing ==1 ? game.player.halfWidth<<1 : -game.player.halfWidth), game.player.posY+(game.player.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));                  
                  barActive = true;                    
                }
                
                if((frameCounts[state-18]-1) ==this.frame) {                  
                   combo++;
                }else {
                    attackPending = false;
                    ++this.tick;
                          
                    if(this.tick > 2) {
                      ++this.frame;
                      this.tick = 0;
                    }
                }
                if(combo >5) {
                  state = 0;
                  frame = 0;
                  pose =0;
                  imageIndex=0;
                  combo = 0;
                }
              break;
              
               case 22:
                this.imageIndex = 8;
                this.pose = 14;
                if((frameCounts[state-18]-1) ==this.frame) {                  
                  // combo % 3 == 0 holds at combo 0 and 3, so two effects spawn before combo
                  // passes 5 and idle resumes.
                  if(combo %3 ==0) {
                    game.addEffect(new GameElement(game.player.posX+(game.player.facing ==1 ? game.player.halfWidth<<1 : -game.player.halfWidth), game.player.posY+(game.player.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                   }
                  // Boss health is set to zero on every pass spent on the last frame.
                  game.boss.health= 0;
                  combo++;
                }else {
                    attackPending = false;
                    ++this.tick;
                          
                    if(this.tick > 3) {
                      ++this.frame;
                      this.tick = 0;
                    }
                }
                if(combo >5) {
                  state = 0;
                  frame = 0;
                  pose =0;
                  imageIndex=0;
                  combo = 0;
                }
              break;
              case 23:
                  this.pose = 18;
                  this.imageIndex = 10;
                  posX += this.speed * this.facing;

                  // The mounted jump rises like the ground jump, but lands straight back into the
                  // mounted state 10, resetting the aim frame to 1.
                  if(jumpPeaked && GameCanvas.onGround) {
                    this.state = 10;
                    this.pose = 3;
                    this.imageIndex = 2;
                    this.frame = 1;
                    this.tick = 0;
                  }else if(jumpPeaked && !GameCanvas.onGround) {
                    this.frame = 2;
                    posY += ((24 >> 2));
                  } else if(jumpSteps < jumpLimit) {
                    if(frame < 1)
                      ++frame;
                    if(frame != 0) {
                      posY -= ((24 >> 1));                    
                      ++jumpSteps;
                    }

                    if(jumpSteps >= jumpLimit) {
                      jumpPeaked = true;
                    }
                  }
              break;
             case 24:
                 this.imageIndex = 0;
                 // Toggles between pose 19 and pose 0; coming from idle it shows pose 19 for one
                 // pass and then returns to idle, so holding a direction alternates step and
                 // stand.
                 this.pose = (byte) ((pose ==0) ? 19 : 0);
                 this.frame = 0;
                 if(pose ==0)
                   this.state =0;
                 
              break;  
              case 25:
                this.imageIndex = 4;
                this.pose = 5;
                ++frame; 
                // frame starts at -1, so this swing shows frames 0 to 3 before idle; state 26
                // shows 0 to 7 and state 27 shows 0 to 3.
                if(this.frame >3) {
                  this.frame = 0; 
                  this.state =0;
                  this.imageIndex = 0;
                  this.pose = 0;
                }
                
              break;  
                
              case 26:
                this.imageIndex = 7;
                this.pose = 10;
                ++frame; 
                if(this.frame >7) {
                  this.frame = 0; 
                  this.state =0;
                  this.imageIndex = 0;
                  this.pose = 0;
                }
                
                break;  
              case 27:
                  this.imageIndex = 8;
                  this.pose = 14;
                  ++frame; 
                  if(this.frame >3) {
                    this.frame = 0; 
                    this.state =0;
                    this.imageIndex = 0;
                    this.pose = 0;
                  }
                  
                  break;  
                
                
        }

        // The sprite is the pose's first entry plus frame, e.g. pose 1 (start 2) at frame 4 gives
        // sprite 6.
        this.spriteIndex = (byte)(poseStart[pose] + frame);

        if(flashing) {
          // Damage is taken only on the first flashing pass; the next 15 passes only count, so one
          // hit costs 7 health.
          if(flashTimer == 0)
            game.health-=7;
          flashTimer++;
          // flashTimer reaches 16 on the sixteenth pass, which ends the flash.
          if(flashTimer > 15) {
            flashing = false;
            flashTimer = 0;            
          }
        }
    } catch(Exception e) {
      System.out.println("err in hero update>>" + state + " "+ e);
    }
  }
  
  public void draw(Graphics g) {
    try {
      
      if(GameCanvas.levelMode == 2) {
        // In levelMode 2, odd flash ticks draw nothing, except in the death state.
        if(flashTimer %2 !=0 && state != 5) {
          return;
        }
        if(state ==11 || state ==10 || state == 15) {
          // In state 15 the rider uses the single fixed sprite at poseStart[17].
          if(state ==15)
            this.spriteIndex = poseStart[17];
          g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                  sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]) + ((bobPhase ==3) ? 1: bobPhase), 0);
          if(state !=15) {
            // Each aim has two sprites after the base: e.g. pose 3 (start 13) with aim 1 gives 13
            // + 3 + 2 = 18 when drawn and 17 when released; aim 3 gives 22 or 21.
            spriteIndex = (byte)(poseStart[pose] + ((attackFired) ? 2 : 3) + frame*2);
            g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                    sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]) + ((bobPhase ==3) ? 1: bobPhase), 0);
          }
          // The horse is drawn on top of the rider
          pose = 8;
          imageIndex = 6;
          // The horse sprite is chosen by bobPhase alone: pose 8 starts at 44, so sprites 44 to
          // 47.
          spriteIndex = (byte)(poseStart[pose] + bobPhase);
          g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                  sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]), 0);
        }else {
          // Outside state 23, the first layer's frame is replaced by bobPhase; state 23 keeps the
          // spriteIndex computed in updateHero.
          if(state !=23)
            spriteIndex = (byte)(poseStart[pose] + bobPhase);
          g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                  sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]), 0);
          // The mounted jump draws only one layer; other states add the overlayFrame layer with
          // the bob applied.
          if(state ==23) return;
          if(state ==15)
            this.spriteIndex = poseStart[17];
          else 
            this.spriteIndex = (byte)(poseStart[pose] + overlayFrame);
          g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                  sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]) + ((bobPhase ==3) ? 1: bobPhase), 0);
          
        }
        return;
      
      } else {
        
        // On other levels the blink skips odd flash ticks except while dying or throwing.
        if(flashTimer %2 == 0 || state ==5 || state ==14) {
          g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                  sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]), 0);
        
        
          if(state == 11) {
            // The bow stance draws the pose's base sprite, then the aim sprite over it, using the
            // same fired/drawn pair as the mounted bow.
            spriteIndex = (byte)(poseStart[pose] + 0);
            g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                    sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]), 0);

            spriteIndex = (byte)(poseStart[pose] + ((attackFired) ? 2 : 3) + frame*2);
            g.drawRegion(images[imageIndex], sourceRects[spriteIndex*4], sourceRects[spriteIndex*4+1],
                    sourceRects[spriteIndex*4+2], sourceRects[spriteIndex*4+3], this.transform, this.posX + ((this.facing == 1) ? offsetsRight[spriteIndex*2] : offsetsLeft[spriteIndex*2]), this.posY + ((this.facing == 1) ? offsetsRight[spriteIndex*2+1] : offsetsLeft[spriteIndex*2+1]), 0);
            
          }
        }
        
      }
      
        if(barActive) {
            g.setColor(0xff0000);      
            // The outline is 25 pixels wide, which is the fill level that completes the bar; the
            // fill shows barWidth, starting at 10.
            g.drawRect(this.posX+halfWidth*2, this.posY, 25, 4);
            g.fillRect(this.posX+halfWidth*2, this.posY, barWidth, 4);
        }
      
    } catch(Exception e) {
      System.out.println("err in hero draw>>" + e);
    }
    
  }
  
   // Throws the first enemy standing close in front of the hero
   private boolean tryStrikeEnemy() {
        // Scans every slot, skipping null ones and any enemy whose type is above 1 or that is
        // dying; an enemy that is in range but behind the hero does not stop the search.
        for(int i=0;i<game.enemies.length;i++) {
            if(game.enemies[i] !=null) {
                if(game.enemies[i].type <=1) {
                    if(!game.enemies[i].dying) {
                        // In range means horizontal distance under the enemy's width and vertical
                        // distance under half its height.
                        if(Math.abs(game.enemies[i].distX) < game.enemies[i].width && Math.abs(game.enemies[i].distY) <(game.enemies[i].height >>1)) {
                            if(facing >0 && game.enemies[i].distX >0) {                                
                                game.enemies[i].stateTimer =0 ;
                                game.enemies[i].type = 5;
                                game.enemies[i].frame =-1;
                                game.enemies[i].facing =-1;
                                // The grabbed enemy is set to type 5 with frame -1 and turned
                                // toward the hero, then placed 3 pixels clear of the hero's front:
                                // at posX + 31 on the right, or its own width plus 3 to the left.
                                game.enemies[i].x = posX+28+3;
                                // Doubling here is undone by the halving at the end of state 14.
                                game.scoreMultiplier <<= 1;
                                return true;
                            }else if(facing <0 && game.enemies[i].distX <0) {                                
                                game.enemies[i].stateTimer =0 ;
                                game.enemies[i].type = 5;
                                game.enemies[i].frame =-1;
                                game.enemies[i].facing =1;
                                game.enemies[i].x = posX-game.enemies[i].width-3;
                                game.scoreMultiplier <<= 1;
                                return true;
                            }
                        }
                                
                    }
                }

            }
        }
        // false leaves handleInput to fall back to a random swing.
        return false;
    }
  
  // Source rectangle in the sprite sheet per sprite: x, y, width, height
  public short[] sourceRects = {0, 0, 28, 58, 28, 1, 28, 57, 56, 0, 28, 58, 84, 1, 32, 57, 116, 3, 20, 55, 136, 2, 27, 56, 163, 0, 40, 58, 203, 2, 32, 56, 235, 2, 19, 56, 0, 9, 26, 46, 26, 8, 26, 47, 52, 0, 25, 55, 77, 2, 22, 53, 0, 6, 28, 30, 28, 8, 39, 28, 67, 7, 36, 29, 103, 0, 26, 36, 0, 36, 9, 30, 9, 36, 26, 30, 35, 36, 15, 29, 50, 36, 26, 28, 76, 36, 29, 14, 76, 50, 29, 20, 9, 66, 26, 5, 50, 64, 26, 13, 105, 50, 12, 20, 0, 0, 20, 69, 20, 18, 24, 51, 44, 8, 28, 61, 72, 16, 33, 53, 105, 18, 31, 51, 136, 12, 25, 57, 161, 24, 29, 45, 190, 35, 27, 34, 0, 9, 38, 60, 38, 0, 50, 69, 88, 10, 72, 59, 160, 19, 72, 50, 0, 0, 36, 57, 36, 10, 34, 47, 70, 38, 64, 19, 134, 7, 30, 50, 164, 9, 43, 48, 207, 7, 42, 50, 26, 7, 76, 56, 102, 0, 82, 63, 0, 63, 77, 61, 77, 63, 79, 61, 156, 67, 36, 33, 0, 35, 26, 28, 156, 100, 30, 24, 99, 8, 32, 47, 0, 2, 51, 51, 52, 1, 65, 52, 117, 1, 47, 52, 164, 0, 57, 53, 0, 60, 63, 54, 63, 53, 65, 61, 128, 74, 53, 40, 181, 74, 61, 40, 0, 117, 30, 50, 30, 118, 51, 49, 0, 117, 30, 50, 81, 114, 50, 53, 131, 114, 52, 53, 183, 114, 70, 53, 0, 10, 38, 58, 38, 0, 35, 68, 73, 9, 40, 59, 113, 19, 49, 49, 164, 19, 49, 49, 213, 22, 45, 46, 258, 22, 38, 46, 254, 21, 29, 37, 0, 23, 33, 58, 33, 30, 51, 51, 84, 15, 48, 66, 132, 44, 29, 37, 132, 0, 40, 44, 172, 0, 41, 44, 163, 46, 45, 35, 184, 47, 30, 28, 0, 0, 71, 87, 71, 7, 100, 80, 171, 1, 82, 86, 283, 2, 26, 56, 131, 17, 34, 38};
  
  // Draw offset (x, y) per sprite when facing right
  private byte[] offsetsRight = {0, 0, 0, 1, -1, 0, -6, 1, 2, 3, 0, 2, -10, 0, -7, 2, 3, 2, -2, 1, 4, 1, 4, 0, 8, 5, 0, 28, -2, 0, -2, -1, -2, -8, 27, -3, 16, -3, 20, -10, 12, -10, 6, -8, 6, -8, 14, 10, 11, -1, 13, -10, 0, 0, -8, 1, -20, -43, -25, -44, -12, -56, -3, 0, 15, -21, 23, -31, -4, -2, 0, -11, 0, -1, 0, 8, -2, 1, -1, 11, -1, 39, 1, 8, -6, 10, 1, 8, -25, 19, -32, 16, -28, 17, -28, 17, -5, 0, 0, 0, 8, 21, -3, 14, -5, 7, -5, 6, -5, 6, -24, 5, -24, 4, -3, -3, -5, 18, -5, 18, 6, 8, 5, 9, 6, 8, -8, 5, -1, 5, 2, 5, -10, 0, -4, -10, -4, -1, -19, -3, -19, -3, 2, 12, 2, 12, 0, 22, 0, -1, -20, 6, 0, -9, 2, 20, -9, 13, -10, 13, 4, 22, 7, 11, -23, -10, -41, 0, -34, 0, 0, 1, 1, 26};
  
  // Draw offset (x, y) per sprite when facing left
  private byte[] offsetsLeft = {0, 0, 0, 1, 1, 0, 2, 1, 6, 3, 1, 2, -2, 0, 3, 2, 6, 2, 4, 1, -2, 1, -1, 0, -2, 5, 0, 28, -9, 0, -6, -1, 4, -8, -8, -3, -8, -3, -7, -10, -7, -10, -7, -8, -7, -8, -12, 10, -9, -1, 3, -10, -4, 0, 4, 1, 12, -43, 12, -44, 1, -56, -2, 0, -16, -21, -26, -31, -6, -2, -22, -11, -44, -1, -44, 8, -6, 1, -5, 11, -35, 39, -3, 8, -9, 10, -15, 8, -25, 19, -32, 16, -28, 17, -28, 17, -5, 0, 0, 0, 8, 21, -1, 14, -19, 9, -36, 8, -17, 8, -9, 7, -14, 6, -37, -1, -28, 19, -25, 19, 3, 11, -17, 12, 3, 11, -13, 8, -20, 8, -39, 8, -4, 1, -7, -9, -12, 0, -5, -5, -5, -5, -18, 14, -12, 14, -1, 22, -5, -1, -3, 6, -25, -9, -3, 20, -3, 13, -3, 13, -24, 22, 7, 11, -23, -10, -41, 0, -34, 0, 0, 1, -7, 26};
  
  // First sprite index of each pose
  private byte[] poseStart = {0, 2, 9, 13, 26, 34, 38, 41, 44, 51, 52, 60, 63, 66, 69, 73, 74, 81, 82, 85, 86};

}
