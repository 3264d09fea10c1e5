/*
 * Runs one game object whose behaviour is chosen entirely by kind: moving bolts, falling items,
 * rising and one-shot effect sprites, extending columns, cycling traps and tiles that spread
 * sideways. Each call to draw first advances that kind's own state and paints it from the level's
 * sprite sheets through clip tables. It then marks the element done when it leaves the screen, for
 * every kind except 11, and finally runs checkCollision. checkCollision changes enemy, player,
 * score and health fields on the shared GameCanvas, and uses checkSpecialHit to let the player's
 * attack frames destroy kinds 1 and 6.
 */
import javax.microedition.lcdui.Graphics;

public class GameElement {

	/**
	 * Selects the branch in both draw and checkCollision; draw has cases 0 to 12, and any other
	 * value draws nothing and only goes through the off-screen test.
	 */
	public byte kind;
	/**
	 * Shared canvas that supplies the sprite sheets, clip tables, tile map, player, enemies, score
	 * and health that every branch reads or writes.
	 */
	private GameCanvas level;

	public int posX;
	public int posY;

	public int width;
	public int height;

	/**
	 * Narrowed from int in the constructor, so values outside -128..127 wrap. Kind 8 uses
	 * velocityY as both its growth step and the height of each tiled strip, and kind 11 uses it as
	 * a per-frame drop.
	 */
	public byte velocityX;
	public byte velocityY;

	/**
	 * Per-kind counter: the collect animation step for kind 2, the rise offset for kinds 3 and 4,
	 * the start delay for kind 11 and the blink counter for kind 12.
	 */
	public byte frame;
    /**
     * For kinds 8 and 9, zero means the element is moving and a non-zero value counts pause
     * frames; kind 11 reuses it as its vertical drawing offset.
     */
    private int timer;
    private int spriteIndex;
    private boolean reversing;

    /**
     * Tile coordinates into level.tileMap, used by kinds 8 to 11.
     */
    int column;

    int row;
    public boolean done;
	/**
	 * Animation step for kinds 5, 7, 9 and 11; kind 12 overwrites it from width on every frame.
	 */
	private byte phase = 0;

	/**
	 * Once set, kind 2 plays its pickup animation instead of falling, and the player-contact tests
	 * for kinds 1, 2, 6 and 8 are skipped.
	 */
	public boolean collected;
	/**
	 * Effects spawned inside this class pass zero size and zero velocity, so they rely only on
	 * posX and posY.
	 */
	public GameElement(int posX, int posY, int width,int height,int velocityX,int velocityY,boolean done,int type,int column,int row,GameCanvas level){
		this.level=level;
		this.posX=posX;
		this.posY=posY;
		this.width=width;
		this.height=height;
		this.velocityX=(byte) velocityX;
		this.velocityY=(byte) velocityY;
		this.done=done;
		this.column=column;
		this.row=row;

		this.kind=(byte) type;
	}
	/**
	 * Any exception thrown while painting is printed and swallowed, so the off-screen test and
	 * checkCollision still run on that frame.
	 */
	public void draw(Graphics g){
		try{
			switch(kind){
			case 0:

	                // Position moves before painting, and both trail lines run back twice the
	                // velocity; for example, posX 100 with velocityX 4 draws the rectangle at 104
	                // and a line from 104 back to 96.
	                this.posX+=velocityX;
	                posY += velocityY;
	                g.setColor(0xADADAD);
	                g.fillRect(this.posX,posY,width,height);
	                g.setColor(0xB8A300);
	                g.drawLine(posX, posY, posX-(2*velocityX), posY - (2*velocityY));
	                g.setColor(0x4E1A00);
	                g.drawLine(posX+1, posY+1, posX+1-(2*velocityX), posY+1 - (2*velocityY));
	               
				break;
			case 1:
                this.posX+=velocityX;
                posY += velocityY;
                g.setColor(0xADADAD);
                g.fillRect(posX,posY,width,height);
                g.setColor(0xB8A300);
                g.drawLine(posX, posY, posX-(2*velocityX), posY - (2*velocityY));
                g.setColor(0x4E1A00);
                g.drawLine(posX+1, posY+1, posX+1-(2*velocityX), posY+1 - (2*velocityY));
               
			
			break;
			case 2:
                if (collected) {
                    spriteIndex = 6+frame;
                    // objectClips holds four ints per sprite (x, y, w, h), hence the <<2. Sprites
                    // 6 to 9 are shown on frames 0 to 3, drawn twice 24 px apart, and the element
                    // is done after the fourth frame.
                    g.drawRegion(level.objectSheet,level.objectClips[spriteIndex<<2], level.objectClips[(spriteIndex<<2)+1],level.objectClips[(spriteIndex<<2)+2], level.objectClips[(spriteIndex<<2)+3], 0,this.posX+24,this.posY,0);
                    g.drawRegion(level.objectSheet,level.objectClips[spriteIndex<<2], level.objectClips[(spriteIndex<<2)+1],level.objectClips[(spriteIndex<<2)+2], level.objectClips[(spriteIndex<<2)+3], 0,this.posX,this.posY,0);
                    frame++;
                    if (frame > 3) {
                    	done = true;
                    }
                } else {
                    // Until collected, sprite 5 is drawn and then falls by velocityY.
                    spriteIndex = 5;
                    g.drawRegion(level.objectSheet,level.objectClips[spriteIndex<<2], level.objectClips[(spriteIndex<<2)+1],level.objectClips[(spriteIndex<<2)+2], level.objectClips[(spriteIndex<<2)+3], 0,this.posX,this.posY,0);
                    this.posY += velocityY;
                }
                break;
			case 3:
                spriteIndex = 3;
                // effectClips uses six ints per sprite, where entries 0 to 3 are the source
                // rectangle. The base sprite 3 sits 24 px down, and sprite 5 is centred in a 24 px
                // cell ((24-w)>>1, because shift binds looser than minus) and rises frame pixels
                // above posY+12. frame grows by 2, so done is set after 13 calls, once frame
                // reaches 26.
                g.drawRegion(level.effectSheet,level.effectClips[spriteIndex*6+0],level.effectClips[spriteIndex*6+1],level.effectClips[spriteIndex*6+2],level.effectClips[spriteIndex*6+3], 0,this.posX,this.posY+24,0);
                spriteIndex = 5;
                g.drawRegion(level.effectSheet,level.effectClips[spriteIndex*6+0],level.effectClips[spriteIndex*6+1],level.effectClips[spriteIndex*6+2],level.effectClips[spriteIndex*6+3], 0,this.posX+(24-level.effectClips[spriteIndex*6+2]>>1),this.posY-(this.frame)+24/2,0);
                this.frame+=2;
                if (this.frame > 16*1.5f) {
                done = true;
                }
                break;
			case 4:
                spriteIndex = 3;
                // Same rise-and-finish sequence as kind 3, with sprite 6 as the rising image.
                g.drawRegion(level.effectSheet,level.effectClips[spriteIndex*6+0],level.effectClips[spriteIndex*6+1],level.effectClips[spriteIndex*6+2],level.effectClips[spriteIndex*6+3], 0,this.posX,this.posY+24,0);
                spriteIndex = 6;
                g.drawRegion(level.effectSheet,level.effectClips[spriteIndex*6+0],level.effectClips[spriteIndex*6+1],level.effectClips[spriteIndex*6+2],level.effectClips[spriteIndex*6+3], 0,this.posX+(24-level.effectClips[spriteIndex*6+2]>>1),this.posY-(this.frame)+24/2,0);
                this.frame+=2;
                if (this.frame > 16*1.5f) {
                done = true;
                }
				
				break;
			case 5:
                 // Shows sprites 7, 8 and 9 over three calls, centred vertically on posY.
                 // velocityX 1 draws only to the left of posX, -1 draws only a mirrored copy
                 // (transform 2) to the right, and 0 draws both.
                 spriteIndex = 7+phase;
                 spriteIndex*=6;
                 if (velocityX == 0 || velocityX == 1) {
                     g.drawRegion(level.effectSheet,level.effectClips[spriteIndex+0],level.effectClips[spriteIndex+1],level.effectClips[spriteIndex+2],level.effectClips[spriteIndex+3], 0, posX-level.effectClips[spriteIndex+2],posY-(level.effectClips[spriteIndex+3]>>1),0);
                 }
                 if (velocityX == 0 || velocityX == -1) {
                     g.drawRegion(level.effectSheet,level.effectClips[spriteIndex+0],level.effectClips[spriteIndex+1],level.effectClips[spriteIndex+2],level.effectClips[spriteIndex+3], 2, posX, posY-(level.effectClips[spriteIndex+3]>>1),0);
                 }
                 phase++;
                 if (phase > 2) {
                     done = true;
                 }
                 break;

			case 6:
                // phase is never changed in this branch, so sprite 29 is always drawn before the
                // element moves horizontally.
                spriteIndex = 29+phase;
                spriteIndex<<=2;
                g.drawRegion(level.objectSheet,level.objectClips[spriteIndex],level.objectClips[spriteIndex+1],level.objectClips[spriteIndex+2],level.objectClips[spriteIndex+3], 0,posX,posY,0);
                this.posX+=velocityX;
				
				break;
			case 7:
                 // Shows sprites 10 to 12 on three calls, each offset on both axes by that
                 // sprite's fifth clip entry. checkCollision creates this kind at each impact
                 // point.
                 spriteIndex = 10+phase;
                 spriteIndex *= 6;
                 g.drawRegion(level.effectSheet,
                         level.effectClips[spriteIndex+0],level.effectClips[spriteIndex+1],level.effectClips[spriteIndex+2],level.effectClips[spriteIndex+3], 0,
                         posX+level.effectClips[spriteIndex+4],posY+level.effectClips[spriteIndex+4],0);
                 
                 phase++;
                 if (phase > 2) {
                     done = true;
                 }
                 break;
			case 8:
                 // grow down to 96 px, wait, shrink back to 0, wait
                 if (timer == 0) {
                     if (reversing) {
                         height -= velocityY;
                         if (height <= 0) {
                             reversing = false;
                             timer++;
                         }
                     } else {
                         height += velocityY;
                         if (height >= 24*4) {
                             reversing = true;
                             timer++;
                         }
                     }
                 } else {
                     timer = timer < 10 ? timer + 1:0;
                 }
                 spriteIndex = 31+phase;
                 spriteIndex <<= 2;
                 // The body is tiled from the top in strips velocityY tall, using sprite 31's x, y
                 // and width; the tip, sprite 32, is drawn at the bottom edge, posY+height.
                 for (int i = 0; i < height; i += velocityY) {
                     g.drawRegion(level.objectSheet,level.objectClips[spriteIndex + 0],
                             level.objectClips[spriteIndex + 1],
                             level.objectClips[spriteIndex +2],  velocityY, 0, posX,
                             posY+i, 0);
                 }
                 spriteIndex = 32+phase;
                 spriteIndex <<= 2;
                 g.drawRegion(level.objectSheet,level.objectClips[spriteIndex],level.objectClips[spriteIndex+1],level.objectClips[spriteIndex+2],level.objectClips[spriteIndex+3], 0,posX,posY+height,0);
				
			break;
			case 9:
                // phase steps 0 to 2 and back, pausing eight calls at each end (timer runs 1 to 8,
                // then 0). The source x shifts by one clip width per phase, picking frames from a
                // strip at entry 104, which is 26<<2 and the same clip kind 10 uses outside stage
                // 5.
                if (timer == 0) {
                    if (reversing) {
                        phase--;
                        if (phase <= 0) {
                            reversing = false;
                            timer++;
                        }
                    } else {
                        phase++;
                        if (phase >= 2) {
                            reversing = true;
                            timer++;
                        }
                    }
                } else {
                    timer = timer < 8 ? timer + 1:0;
                }
                spriteIndex = 104;
                g.drawRegion(level.objectSheet,level.objectClips[spriteIndex]+level.objectClips[spriteIndex+2]*(phase),
                        level.objectClips[spriteIndex+1],
                        level.objectClips[spriteIndex+2],
                        level.objectClips[spriteIndex+3], 0, posX,
                        posY+height, 0);
				break;
			case 10:
                // Uses sprite 14 on stage 5 and sprite 26 otherwise; phase is not advanced here,
                // so the image stays the same.
                spriteIndex = ((GameCanvas.stage == 5) ? 14:26)<<2;
                g.drawRegion(level.objectSheet,level.objectClips[spriteIndex]+level.objectClips[spriteIndex+2]*(phase),
                        level.objectClips[spriteIndex+1],
                        level.objectClips[spriteIndex+2],
                        level.objectClips[spriteIndex+3], 0, posX,
                        posY+height, 0);
				break;
			case 11:
                // Nothing is drawn for the first two calls. From frame 3 onward, the tile is
                // changed from '~' to '@', sprites base+0 to base+4 are drawn dropping by
                // velocityY per call, and done is set once phase passes 4, on the seventh call.
                spriteIndex = ((GameCanvas.stage == 5) ? 5:33) + phase;
                this.frame++;
                if (this.frame >= 3) {
                    if (level.tileMap[row][column] == '~') {
                        level.tileMap[row][column] = '@';
                    }
                    g.drawRegion(level.objectSheet,level.objectClips[spriteIndex<<2],
                            level.objectClips[(spriteIndex<<2)+1],
                            level.objectClips[(spriteIndex<<2)+2],
                            level.objectClips[(spriteIndex<<2)+3], 0, posX,
                            posY+timer, 0);
                    timer += velocityY;
                    phase++;
                }
                // spread to neighbouring '~' tiles
                if (this.frame == 4) {
                    // On the second visible call, a new kind-11 element with a drop of 6 (24>>2)
                    // is spawned into each horizontal neighbour that is still '~'. An index
                    // outside the row throws and is caught below.
                    if (level.tileMap[row][column+1] == '~') {
                        level.addElement(new GameElement(this.posX+24,this.posY,24,24,0,24>>2,false,11,column+1,row,level));
                    }
                    if (level.tileMap[row][column-1] == '~') {
                        level.addElement(new GameElement(this.posX-24,this.posY,24,24,0,24>>2,false,11,column-1,row,level));
                    }
                } else if (phase > 4) {
                    this.frame = 0;
                    this.done = true;
                }
				break;
		
			case 12:
                // phase takes its value from width, and that value selects one of two 22-px
                // columns by parity and one of two rows by whether it is below 3. The image
                // follows the player's position, is hidden whenever frame is a multiple of 4, and
                // is finished after 11 calls.
                phase = (byte)width;
                if (this.frame % 4 != 0) {
                    g.drawRegion(level.effectSheet,112+((phase % 2 == 1)?0:22),87+((phase < 3)?0:22),22,22,0, level.player.posX, level.player.posY-24,0);
                }
                this.frame++;
                if (this.frame > 10) {
                    done = true;
                }
                
				
				break;
			}
		}catch(Exception e){
			System.out.println(phase +"err in Elements draw "+kind+" type>>"+e);
		}

		// Uses the size as it stands after this frame's update; kind 11 is exempt. For kinds 8 to
		// 10, the tile code at row and column is lowered by 32 once the element leaves.
		if(!this.level.isOnScreen(posX, posY, width, height)&& kind!=11){
			done=true;
			if (kind == 8 || kind == 9 || kind == 10) {
				level.tileMap[row][column] -= 32;
			}
		}
		 // Runs even when done was just set on this frame.
		 checkCollision();
	}
	/**
	 * All tests go through GameCanvas.intersects with two x, y, w, h boxes, and the player's box
	 * always uses halfWidth as its width. Exceptions are printed, not rethrown.
	 */
	private void checkCollision() {
		try{
		 switch (kind) {

		case 0:
             // The break leaves the loop, so only the first live overlapping enemy takes the 10
             // damage on a call. At maxDamage it starts dying, scores 100, and resets its frame to
             // 0 for types 0 and 1 or to 4 for type 3; type 2 keeps its frame.
             for (int i = 0; i < level.enemies.length; i++) {
                 if (level.enemies[i] != null && !level.enemies[i].dying && GameCanvas.intersects(posX,posY,width,height,level.enemies[i].x,level.enemies[i].y,level.enemies[i].width,level.enemies[i].height)) {
                     level.enemies[i].damage += 10;
                     if (level.enemies[i].damage >= level.enemies[i].maxDamage) {
                         level.enemies[i].dying = true;
                         level.score += 100;
                         if (level.enemies[i].type < 2) {
                             level.enemies[i].frame = 0;
                         } else if(level.enemies[i].type == 3){
                             level.enemies[i].frame = 4;
                        }
                         level.enemies[i].frameTick = 0;
                     }
                     level.addEffect(new GameElement(posX,posY,0,0,0,0,false,7,0,0,level));
                     done = true;
                     break;
                 }
             }
			break;
		case 1:
		case 6:
			// A special-attack hit takes priority and leaves through the break. Otherwise, in
			// player states 8, 13 and 15 only the lower half of the player's box counts. Contact
			// sets flashing and removes the element but does not change health here.
			if (!done && checkSpecialHit()) {
				done = true;
				level.addEffect(new GameElement(posX,posY,0,0,0,0,false,7,0,0,level));
				break;
			}
            if (!level.player.flashing && !done && !collected && GameCanvas.intersects(
            		posX,posY,width,height,level.player.posX,level.player.posY + ((level.player.state == 8 || level.player.state==15||level.player.state==13) ? level.player.height/2:0),
            		level.player.halfWidth,level.player.height/(((level.player.state == 8|| level.player.state==15||level.player.state==13)?2:1)))) {
                level.player.flashing = true;
                done = true;
            	level.addEffect(new GameElement(posX,posY,0,0,0,0,false,7,0,0,level));
            }
				break;
		case 2:
            // Hurts the player without setting done, so the item keeps falling; flashing blocks
            // repeat hits.
            if (!level.player.flashing && !done && !collected && GameCanvas.intersects(posX,posY,width,height,level.player.posX,level.player.posY,level.player.halfWidth,level.player.height)) {
                level.player.flashing = true;
                level.health -= 5;
            }
				break;
		case 8:
            // Only the 24-px tip below the body hurts. In state 8 the player's box is the quarter
            // below mid-height; otherwise it is the top half.
            if (!level.player.flashing && !done && !collected && GameCanvas.intersects(posX,posY+height,width,24,level.player.posX,level.player.posY+((level.player.state == 8)?level.player.height/2:0),level.player.halfWidth,level.player.height/((level.player.state == 8)?4:2))) {
                level.player.flashing = true;
                level.health -= 5;
            }
            // push the player out sideways
            if (GameCanvas.intersects(level.player.posX,level.player.posY,level.player.halfWidth,level.player.height,posX,posY,width,height+24)) {
                if (level.player.posX < posX) {
                	level.player.posX = posX - level.player.halfWidth;
                } else {
                	level.player.posX = posX + width;
                }
            }
				break;
		case 9:
            // Harmful only at phase 0; the hit box is shifted 12 px down.
            if (!level.player.flashing && !done && phase == 0) {
                if (GameCanvas.intersects(posX,posY+(24>>1),width,height,level.player.posX,level.player.posY+((level.player.state == 8)?level.player.height/2:0),level.player.halfWidth,level.player.height/((level.player.state == 8)?2:1))) {
                    level.player.flashing = true;
                    level.health -= 5;
                }
            }
				break;
		case 10:
            if (!level.player.flashing && !done) {
                if (GameCanvas.intersects(posX,posY+(24>>1),width,height,level.player.posX,level.player.posY+((level.player.state == 8)?level.player.height/2:0),level.player.halfWidth,level.player.height/((level.player.state == 8)?2:1))) {
                    // Contact sets health straight to 0 instead of subtracting 5.
                    level.health = 0;
                }
            }
				break;
		}
		
	} catch (Exception ex) {
        System.out.println("err in elements type "+kind+" checkCollison>>"+ex);
	}

	}
	
	/**
	 * Checks if a special attack hit this element.
	 * @return true if a special attack hit this element
	 */
	private boolean checkSpecialHit() {
		// The three branches share one hit box: 2*halfWidth wide and player height tall, starting
		// 12 px above posY. It lies to the right of the player from posX+halfWidth, or to the left
		// from posX-2*halfWidth; for example, halfWidth 10 and posX 100 covers 110..130 facing
		// right or 80..100 otherwise. Only the listed frame of each state counts.
		if (level.player.state == 25 && level.player.frame == 2) {
			int hitX = (level.player.facing > 0) ? (level.player.posX + level.player.halfWidth) : (level.player.posX - (level.player.halfWidth * 2));
			int hitY = level.player.posY - 12;
			int hitW = level.player.halfWidth * 2;
			int hitH = level.player.height;
			if (GameCanvas.intersects(hitX, hitY, hitW, hitH, posX, posY, width, height)) {
				return true;
			}
		}
		else if (level.player.state == 26 && level.player.frame == 5) {
			int hitX = (level.player.facing > 0) ? (level.player.posX + level.player.halfWidth) : (level.player.posX - (level.player.halfWidth * 2));
			int hitY = level.player.posY - 12;
			int hitW = level.player.halfWidth * 2;
			int hitH = level.player.height;
			if (GameCanvas.intersects(hitX, hitY, hitW, hitH, posX, posY, width, height)) {
				return true;
			}
		}
		else if (level.player.state == 27 && level.player.frame == 2) {
			int hitX = (level.player.facing > 0) ? (level.player.posX + level.player.halfWidth) : (level.player.posX - (level.player.halfWidth * 2));
			int hitY = level.player.posY - 12;
			int hitW = level.player.halfWidth * 2;
			int hitH = level.player.height;
			if (GameCanvas.intersects(hitX, hitY, hitW, hitH, posX, posY, width, height)) {
				return true;
			}
		}
		
		return false;
	}

}
