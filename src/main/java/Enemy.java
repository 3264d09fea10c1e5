/*
 * Enemies are updated and drawn once per paint call: paint runs updateState, which moves, animates
 * and fights according to type, then draws the frame chosen from animRow and frame using shared
 * GameCanvas tables. updateState reads and changes the game's player (position, flashing flag) and
 * reports through the game by adding projectiles, hit effects, score and health changes. The
 * static sprites array must be filled by loadImages before any enemy is painted, and which slots
 * get filled depends on GameCanvas.stage. A live enemy that scrolls off screen outside stage 2
 * writes its tile character back into the map and marks itself dead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy {

    /**
     * Shared canvas: gives the player, tile map, score and health, and receives the projectiles
     * and effects this enemy spawns.
     */
    private GameCanvas game;
    int x;
    int y;
    int width;
    int height;
    /**
     * distX is the enemy's centre (x + width/2) minus the player's posX + halfWidth/2, so it is
     * positive when the enemy is to the right of that point; distY is y minus the player's posY.
     */
    int distX;
    int distY;
    /**
     * Used as a sign: 1 selects rightOffsets and the mirrored transform, any other value selects
     * leftOffsets, and patrol steps and projectile speeds are multiplied by it.
     */
    byte facing;
    byte type;
    boolean dead;
    boolean dying;
    boolean turning;
    /**
     * Type 0 only: total horizontal drift from the spawn point, built from 3-pixel walk steps and
     * 6-pixel turn steps, and compared with 48 to end a patrol leg.
     */
    private int offsetX;
    private int moveTimer;
    /**
     * Holds the type 2 bobbing phase (0 to 3), but type 4 reuses it as a scratch index into
     * objectClips.
     */
    private int attackTimer;
    public byte maxDamage;
    public byte damage;
    /**
     * Slot in sprites to draw from; the death branches of types 0 and 1 switch it to 0 and type 5
     * switches it to 5.
     */
    private byte imageIndex;
    private byte drawFlip;
    public byte frame;
    public byte frameTick;
    /**
     * frameIndex = animRowStart[animRow] + frame; it indexes frameRects in groups of four (x, y,
     * width, height) and the offset tables in pairs.
     */
    private byte frameIndex;
    public byte stateTimer;
    public byte animRow;
    private byte hitDamage;
    /**
     * Counts ticks of a finished death animation; the enemy is dead once it passes 10, and paint
     * skips drawing on odd values so the body blinks meanwhile.
     */
    private byte hitCounter;
    /**
     * Map cell and character this enemy was created from, written back when it leaves the screen
     * alive.
     */
    int tileX;
    int tileY;
    char tileChar;
    public static Image[] sprites;

    /**
     * The first assignment to maxDamage is overwritten from the argument; every size, timer and
     * counter not passed in starts at zero.
     */
    public Enemy(int x, int y, int width, int height, int facing, int maxDamage, int type, int imageIndex, int animRow, GameCanvas game, int tileX, int tileY, char character) {
        this.maxDamage = 1;
        this.game = game;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.facing = (byte) facing;
        this.type = (byte) type;
        this.imageIndex = (byte) imageIndex;
        this.animRow = (byte) animRow;
        this.maxDamage = (byte) maxDamage;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileChar = character;
    }

    /**
     * Stage 2 fills only slots 3 and 4; any other stage fills 0, 1, 2, 4 and 5. An unfilled slot
     * stays null, and a failed load leaves this and later slots null with only a printed message.
     */
    public static void loadImages() {
        try {
            sprites = new Image[6];
            if (GameCanvas.stage == 2) {
                sprites[3] = Image.createImage("/e_C_horse.png");
            } else {
                sprites[0] = Image.createImage("/e_die.png");
                sprites[1] = Image.createImage("/e_A_sword.png");
                sprites[2] = Image.createImage("/e_B_bowStand.png");
                sprites[5] = Image.createImage("/e_punchDie.png");
            }
            sprites[4] = Image.createImage("/e_D_bowHalf.png");
        } catch (Exception ex) {
            System.out.println("Error in Enemy Image Creation :" + ex.toString());
        }
    }

    /**
     * Per-tick behaviour: each type branch updates timers, frame and position, and may damage or
     * be damaged by the player. Any exception inside the switch is printed and the tick continues
     * to the off-screen check below.
     */
    private void updateState(Graphics graphics) {
        try {
            switch (type) {
                case 0:
                    // Types 0 and 1 keep the player from overlapping the body, face the player
                    // when close and take hits through checkHit. Each of these two types' death
                    // branches advances a frame every 4 ticks up to frame 2, then counts
                    // hitCounter past 10 before setting dead.
                    this.distX = (this.x + (this.width >> 1)) - (this.game.player.posX + (this.game.player.halfWidth >> 1));
                    this.distY = this.y - this.game.player.posY;
                    if (this.dying) {
                        if (this.hitCounter > 10) {
                            this.dead = true;
                        } else if (this.frame == 2) {
                            this.hitCounter++;
                        }
                        this.imageIndex = 0;
                        this.animRow = 0;
                        this.frameTick++;
                        if (this.frameTick > 3) {
                            this.frameTick = 0;
                            this.frame++;
                            if (this.frame >= 3) {
                                this.frame = 2;
                            }
                        }
                        break;
                    }
                    this.alignToPlayer();
                    // Close-range test, for example height 40, width 20 and halfWidth 10: the
                    // player must be less than 20 pixels away vertically and less than 10 + 30 =
                    // 40 horizontally.
                    if (Math.abs(this.distY) < this.height >> 1 && Math.abs(this.distX) < this.game.player.halfWidth + this.width * 3 / 2) {
                        this.facing = (byte) (this.distX > 0 ? -1 : 1);
                        // Attack cycle: frames 2, 3 and 4 are stepped once per tick, then frame 5
                        // is held while stateTimer counts up; when stateTimer passes 10 it resets
                        // and the swing starts again from frame 2.
                        if (this.frame != 5 && this.stateTimer == 0) {
                            if (this.frame > 5) {
                                this.frame = 2;
                            } else {
                                this.frame = (byte) (this.frame + 1);
                            }
                            this.frame = this.frame < 2 ? (byte) 2 : this.frame;
                        } else {
                            this.stateTimer++;
                            if (this.stateTimer > 10) {
                                this.stateTimer = 0;
                                this.frame = 2;
                            }
                        }

                        // The weapon rectangle uses frameIndex as left by the previous tick,
                        // placed with the facing side's offsets and sized by frameRects; on
                        // overlap the player is flagged as flashing and stateTimer is bumped so
                        // the hold on frame 5 continues.
                        if (this.frame == 5 && !this.game.player.flashing && GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.halfWidth << 1, this.game.player.height, this.x + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameIndex * 2] : GameCanvas.leftOffsets[this.frameIndex * 2]),
                                this.y + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameIndex * 2 + 1] : GameCanvas.leftOffsets[this.frameIndex * 2 + 1]), GameCanvas.frameRects[this.frameIndex * 4 + 2], GameCanvas.frameRects[this.frameIndex * 4 + 3])) {
                            this.stateTimer++;
                            this.game.player.flashing = true;
                        }
                    } else {
                        // Patrol: each walk tick adds 3 * facing to both x and offsetX. Once
                        // |offsetX| reaches 48, the enemy idles and toggles frames 0 and 1 every 3
                        // ticks while moveTimer runs 1 to 6. On the next toggle moveTimer wraps to
                        // 0, facing flips and a 6-pixel step back brings |offsetX| under 48.
                        int distance = Math.abs(this.offsetX);
                        if (distance >= 24 << 1 || this.moveTimer != 0) {
                            // idle at the end of the patrol path, then turn around
                            ++this.frameTick;
                            if (this.frameTick <= 2) {
                                break;
                            }
                            this.frameTick = 0;
                            this.frame = (byte) (this.frame == 1 ? 0 : 1);
                            this.moveTimer = this.moveTimer > 5 ? 0 : this.moveTimer + 1;
                            if (this.moveTimer == 0) {
                                this.facing = (byte) (this.facing * -1);
                                this.offsetX = this.offsetX + (24 >> 2) * this.facing;
                                this.x = this.x + (24 >> 2) * this.facing;
                            }
                        } else {
                            this.offsetX = this.offsetX + (24 >> 3) * this.facing;
                            this.x = this.x + (24 >> 3) * this.facing;
                            // Walk frames play back and forth: forward 0 to 1 is mapped to 6, then
                            // 7 sets turning; backward 7 to 6, then 5 is mapped to 0 and clears
                            // turning. The cycle is 0, 6, 7, 6, 0.
                            if (this.turning) {
                                this.frame = this.frame > 0 ? (byte) (this.frame - 1) : 7;
                                this.frame = this.frame >= 1 && this.frame <= 5 ? (byte) 0 : this.frame;
                                if (this.frame <= 0) {
                                    this.turning = false;
                                }
                            } else {
                                this.frame = this.frame < 7 ? (byte) (this.frame + 1) : 0;
                                this.frame = this.frame >= 1 && this.frame <= 5 ? (byte) 6 : this.frame;
                                if (this.frame >= 7) {
                                    this.turning = true;
                                }
                            }
                        }
                    }

                    // A hit adds hitDamage to damage; reaching maxDamage starts the death
                    // animation from frame 0 and scores 100. A hit effect is spawned beside the
                    // player on the side it faces either way.
                    if (this.checkHit()) {
                        this.damage += this.hitDamage;
                        if (this.damage >= this.maxDamage) {
                            this.dying = true;
                            this.game.score += 100;
                            this.frame = 0;
                            this.frameTick = 0;
                        }
                        this.game.addEffect(new GameElement(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.halfWidth << 1 : -this.game.player.halfWidth), this.game.player.posY + (this.game.player.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
                    }

                    break;
                case 1:
                    this.distX = this.x + (this.width >> 1) - (this.game.player.posX + (this.game.player.halfWidth >> 1));
                    this.distY = this.y - this.game.player.posY;
                    if (this.dying) {
                        if (this.hitCounter > 10) {
                            this.dead = true;
                        } else if (this.frame == 2) {
                            this.hitCounter++;
                        }
                        this.imageIndex = 0;
                        this.animRow = 0;
                        this.frameTick++;
                        if (this.frameTick > 3) {
                            this.frameTick = 0;
                            this.frame++;
                            if (this.frame >= 3) {
                                this.frame = 2;
                            }
                        }
                        break;
                    }
                    this.alignToPlayer();
                    // Type 1 always faces the player. While in range and stateTimer is 0, it
                    // toggles frames 2 and 3 every 5 ticks, and each switch to 3 fires one
                    // horizontal projectile from 54 pixels right or 16 left of x.
                    this.facing = (byte) (this.distX > 0 ? -1 : 1);
                    if (Math.abs(this.distY) < this.height >> 1 && Math.abs(this.distX) < this.game.player.halfWidth + (this.width * 3) && this.stateTimer == 0) {
                        ++this.frameTick;
                        if (this.frameTick > 4) {
                            this.frameTick = 0;
                            this.frame = (byte) (this.frame == 3 ? 2 : 3);
                            if (this.frame == 3) {
                                ++this.stateTimer;
                                this.frameTick = 0;
                                this.game.addProjectile(new GameElement(this.x + (this.facing > 0 ? 54 : -16), this.y + 16, 3, 3, (24 * GameCanvas.cos(0) >> 9) * this.facing, 24 * GameCanvas.sin(0) >> 9, false, 1, 0, 0, this.game));
                            }
                        }
                    } else {
                        // After a shot, stateTimer is nonzero, so the range test fails and this
                        // branch runs: frames 0 and 1 toggle every 3 ticks, and stateTimer climbs
                        // from 1 past 5, about 15 ticks. It then resets to 0 with frame 3, so
                        // another shot is allowed.
                        ++this.frameTick;
                        if (this.frameTick > 2) {
                            this.frameTick = 0;
                            this.frame = (byte) (this.frame == 0 ? 1 : 0);
                            if (this.stateTimer != 0) {
                                ++this.stateTimer;
                            }
                            if (this.stateTimer > 5) {
                                this.stateTimer = 0;
                                this.frame = 3;
                            }
                        }
                    }
                    if (this.checkHit()) {
                        this.damage += this.hitDamage;
                        if (this.damage >= this.maxDamage) {
                            this.dying = true;
                            this.game.score += 100;
                            this.frame = 0;
                            this.frameTick = 0;
                        }
                        this.game.addEffect(new GameElement(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.halfWidth << 1 : -this.game.player.halfWidth), this.game.player.posY + (this.game.player.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
                    }

                    break;
                case 2:
                    if (this.dying) {
                        this.frame = 2;
                    } else {
                        this.distX = this.x + (this.width >> 1) - (this.game.player.posX + (this.game.player.halfWidth >> 1));
                        // Only while the enemy's centre is more than halfWidth + width/2 to the
                        // right of the player: stateTimer 0 to 2 shows frame 0, 3 to 5 shows frame
                        // 1 with a shot at 5, and 6 to 8 shows frame 0 before resetting, giving
                        // one projectile every 9 ticks.
                        if (this.distX > this.game.player.halfWidth + (this.width >> 1)) {
                            ++this.stateTimer;
                            if (this.stateTimer < 3) {
                                this.frame = 0;
                            } else if (this.stateTimer < 6) {
                                this.frame = 1;
                                if (this.stateTimer == 5) {
                                    this.game.addProjectile(new GameElement(this.x + (this.facing > 0 ? 54 : -16), this.y + 16, 3, 3, (24 * GameCanvas.cos(0) >> 9) * this.facing, 24 * GameCanvas.sin(0) >> 9, false, 1, 0, 0, this.game));
                                }
                            } else {
                                this.frame = 0;
                                if (this.stateTimer > 8) {
                                    this.stateTimer = 0;
                                }
                            }
                        } else {
                            this.frame = 0;
                            this.stateTimer = 0;
                        }
                        // Contact uses a strip only 5 pixels wide at the enemy's left edge; it
                        // costs 5 health and sets flashing, which blocks more contact damage while
                        // it stays set.
                        if (!this.game.player.flashing && GameCanvas.intersects(this.x, this.y, 5, this.height, this.game.player.posX, this.game.player.posY, this.game.player.halfWidth, this.game.player.height)) {
                            this.game.player.flashing = true;
                            this.game.health -= 5;
                        }
                    }
                    // bobbing cycle used for the vertical movement and the frame
                    this.attackTimer = this.attackTimer > 2 ? 0 : this.attackTimer + 1;
                    // The bob phase runs 0, 1, 2, 3. y moves -1, +1, +1, -1 over those phases, a
                    // net zero per cycle, while x always drifts 3 pixels left. frameTick is reused
                    // here as the frame index for the direct draw below.
                    this.frameTick = (byte) (GameCanvas.animRowStart[this.animRow] + this.attackTimer + 3);
                    this.x = this.x - (24 >> 3);
                    this.y += this.attackTimer == 1 || this.attackTimer == 2 ? 1 : -1;
                    if (Enemy.sprites[this.imageIndex] == null) {
                        System.out.println(this.imageIndex + " sprites[imageIndex] is null");
                    }
                    graphics.drawRegion(Enemy.sprites[this.imageIndex], GameCanvas.frameRects[this.frameTick * 4], GameCanvas.frameRects[this.frameTick * 4 + 1], GameCanvas.frameRects[this.frameTick * 4 + 2], GameCanvas.frameRects[this.frameTick * 4 + 3], this.drawFlip, this.x + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameTick * 2] : GameCanvas.leftOffsets[this.frameTick * 2]), this.y - (this.attackTimer == 3 ? 1 : this.attackTimer) + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameTick * 2 + 1] : GameCanvas.leftOffsets[this.frameTick * 2 + 1]), 0);
                    // Runs even while dying, so the enemy keeps drifting until it is more than
                    // three widths past the left edge.
                    if (this.x < -this.width * 3) {
                        this.dead = true;
                        System.out.println("in here....");
                    }
                    break;
                case 3:
                    // Death starts at frame 4 and steps to 5 every 7 ticks; hitCounter counts only
                    // while frame 5 shows.
                    if (this.dying) {
                        this.frame = this.frame < 4 ? (byte) 4 : this.frame;
                        if (this.hitCounter > 10) {
                            this.dead = true;
                        } else if (this.frame >= 5) {
                            ++this.hitCounter;
                        }
                        this.frameTick++;
                        if (this.frameTick > 6) {
                            this.frameTick = 0;
                            this.frame++;
                            if (this.frame >= 5) {
                                this.frame = 5;
                            }
                        }
                    } else {
                        this.distX = this.x + (this.width >> 1) - (this.game.player.posX + (this.game.player.halfWidth >> 1));
                        this.distY = this.y - this.game.player.posY;
                        this.facing = (byte) (this.distX > 0 ? -1 : 1);
                        // stateTimer cycles 0 to 13 on stage 2 and 0 to 21 otherwise. During its
                        // first 10 values, the aiming frame depends on horizontal distance: stage
                        // 2 uses 2 * (halfWidth + width) and 4 * (halfWidth + width) as limits,
                        // other stages use halves. Later values switch to frame 3 only when y is
                        // below the player's posY.
                        if (GameCanvas.stage == 2) {
                            this.stateTimer = this.stateTimer > 12 ? 0 : (byte) (this.stateTimer + 1);
                            if (this.stateTimer < 10 && Math.abs(this.distX) < (this.game.player.halfWidth << 1) + (this.width << 1)) {
                                this.frame = 2;
                            } else if (this.stateTimer < 10 && Math.abs(this.distX) < (this.game.player.halfWidth << 2) + (this.width << 2)) {
                                this.frame = 1;
                            } else if (this.stateTimer < 10) {
                                this.frame = 0;
                            } else if (this.distY < 0) {
                                this.frame = 3;
                            }
                        } else {
                            this.stateTimer = this.stateTimer > 20 ? 0 : (byte) (this.stateTimer + 1);
                            if (this.stateTimer < 10 && Math.abs(this.distX) < (this.game.player.halfWidth >> 1) + (this.width >> 1)) {
                                this.frame = 2;
                            } else if (this.stateTimer < 10 && Math.abs(this.distX) < (this.game.player.halfWidth << 1) + (this.width << 1)) {
                                this.frame = 1;
                            } else if (this.stateTimer < 10) {
                                this.frame = 0;
                            } else if (this.distY < 0) {
                                this.frame = 3;
                            }
                        }
                        // the aiming frame decides where the arrow starts and at which angle it flies
                        if (this.stateTimer == 9 && this.distY < 0) {
                            switch (this.frame) {
                                case 0:
                                    this.game.addProjectile(new GameElement(this.x + (this.facing > 0 ? 40 : 0), this.y + 26, 3, 3, -(24 * GameCanvas.cos(155) >> 9) * this.facing, 24 * GameCanvas.sin(155) >> 9, false, 1, 0, 0, this.game));
                                    break;
                                case 1:
                                    this.game.addProjectile(new GameElement(this.x + (this.facing > 0 ? 34 : 6), this.y + 31, 3, 3, -(24 * GameCanvas.cos(145) >> 9) * this.facing, 24 * GameCanvas.sin(145) >> 9, false, 1, 0, 0, this.game));
                                    break;
                                case 2:
                                    this.game.addProjectile(new GameElement(this.x + (this.facing > 0 ? 22 : 18), this.y + 34, 3, 3, -(24 * GameCanvas.cos(120) >> 9) * this.facing, 24 * GameCanvas.sin(120) >> 9, false, 1, 0, 0, this.game));
                                    break;
                                default:
                                    break;
                            }
                        }

                        // On stage 2 the enemy is removed once its right edge is 24 or more pixels
                        // past the left edge.
                        if (GameCanvas.stage == 2 && this.x + this.width <= -24) {
                            this.dead = true;
                        }
                    }
                    break;
                case 4:
                    // (27 + frame) * 4 and (28 + frame) * 4 select four-value clip rectangles in
                    // objectClips. The first clip is drawn every tick; the second is shown only
                    // while stateTimer is 16 to 21.
                    this.attackTimer = (27 + this.frame) * 4;
                    graphics.drawRegion(GameCanvas.objectSheet, this.game.objectClips[this.attackTimer], this.game.objectClips[this.attackTimer + 1], this.game.objectClips[this.attackTimer + 2], this.game.objectClips[this.attackTimer + 3], 0, this.x + 9, this.y - 2, 0);
                    ++this.stateTimer;
                    if (this.stateTimer > 15 && this.stateTimer < 22) {
                        this.attackTimer = (28 + this.frame) * 4;
                        graphics.drawRegion(GameCanvas.objectSheet, this.game.objectClips[this.attackTimer], this.game.objectClips[this.attackTimer + 1], this.game.objectClips[this.attackTimer + 2], this.game.objectClips[this.attackTimer + 3], 0, this.x, this.y, 0);
                    }
                    if (this.stateTimer != 22) {
                        break;
                    }
                    // At stateTimer 22 a 12 by 3 projectile starts 6 pixels left of x, moving 12
                    // pixels left per step, and the 22-tick cycle restarts.
                    this.game.addProjectile(new GameElement(this.x - (24 >> 2), this.y, 24 >> 1, 3, -(24 >> 1), 0, false, 6, 0, 0, this.game));
                    this.stateTimer = 0;
                    break;
                case 5:
                    // Type 5 plays a fixed sequence from sprite slot 5 and row 6: frame rises for
                    // ticks 1 to 3, shows 3 at tick 4 and 5 at tick 8, and 4 otherwise. After tick
                    // 10 hitCounter counts, and when it passes 10 the enemy is dead and scores
                    // 100.
                    this.imageIndex = 5;
                    this.animRow = 6;
                    this.stateTimer++;
                    if (this.stateTimer < 4) {
                        this.frame++;
                    } else if (this.stateTimer == 4) {
                        this.frame = 3;
                    } else if (this.stateTimer > 4 && this.stateTimer != 8) {
                        this.frame = 4;
                    } else if (this.stateTimer == 8) {
                        this.frame = 5;
                    }
                    if (this.stateTimer > 10) {
                        ++this.hitCounter;
                        this.dead = this.hitCounter > 10;
                    }
                    if (this.dead) {
                        this.game.score += 100;
                    }
                    break;
                default:
                    break;
            }
            // Transform 2 is Sprite.TRANS_MIRROR, so an enemy with facing 1 is drawn mirrored.
            this.drawFlip = (byte) (this.facing == 1 ? 2 : 0);
            this.frameIndex = (byte) (GameCanvas.animRowStart[this.animRow] + this.frame);
        } catch (Exception ex) {
            System.out.println("err in Enemy update in " + this.type + " type>>" + ex);
        }

        // Only a live enemy that is off screen reaches the restore step; enemies that already died
        // are not put back, and stage 2 never restores any.
        if (this.dead || this.game.isOnScreen(this.x, this.y, this.height, this.width)) {
            return;
        }
        if (GameCanvas.stage == 2) {
            return;
        }
        // put the enemy back into the tile map so it can spawn again
        this.dead = true;
        this.game.tileMap[this.tileY][this.tileX] = this.tileChar;

    }

    /**
     * Updates first, so the drawn frame, position and flip reflect this tick.
     */
    public void paint(Graphics graphics) {
        try {
            this.updateState(graphics);
            if (this.hitCounter % 2 == 0) {
                graphics.drawRegion(Enemy.sprites[this.imageIndex], GameCanvas.frameRects[this.frameIndex * 4], GameCanvas.frameRects[this.frameIndex * 4 + 1], GameCanvas.frameRects[this.frameIndex * 4 + 2], GameCanvas.frameRects[this.frameIndex * 4 + 3], this.drawFlip, this.x + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameIndex * 2] : GameCanvas.leftOffsets[this.frameIndex * 2]), this.y + (this.facing == 1 ? GameCanvas.rightOffsets[this.frameIndex * 2 + 1] : GameCanvas.leftOffsets[this.frameIndex * 2 + 1]), 0);
            }

        } catch (Exception ex) {
            System.out.println("err in Enemy in type>>" + this.type + " frame>>" + this.frame + " draw>>" + ex);
        }

    }

    /**
     * The strike box sits in front of the player: 2 * halfWidth wide, starting 12 pixels above
     * posY. With posX 100 and halfWidth 10 it spans x 110 to 130 when facing right and 80 to 100
     * otherwise. A hit counts only on frame 2 in player states 25 and 27, or frame 5 in state 26,
     * and each hit does 1 damage.
     */
    private boolean checkHit() {
        switch (this.game.player.state) {
            case 25:
                if (this.game.player.frame == 2 && GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + this.game.player.halfWidth : this.game.player.posX - (this.game.player.halfWidth << 1), this.game.player.posY - 12, this.game.player.halfWidth << 1, this.game.player.height, this.x, this.y, this.width, this.height)) {
                    this.hitDamage = 1;
                    return true;
                }
                break;
            case 26:
                if (this.game.player.frame == 5 && GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + this.game.player.halfWidth : this.game.player.posX - (this.game.player.halfWidth << 1), this.game.player.posY - 12, this.game.player.halfWidth << 1, this.game.player.height, this.x, this.y, this.width, this.height)) {
                    this.hitDamage = 1;
                    return true;
                }
                break;
            case 27:
                if (this.game.player.frame == 2 && GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + this.game.player.halfWidth : this.game.player.posX - (this.game.player.halfWidth << 1), this.game.player.posY - 12, this.game.player.halfWidth << 1, this.game.player.height, this.x, this.y, this.width, this.height)) {
                    this.hitDamage = 1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    // Pushes the player out of the enemy's box.
    private void alignToPlayer() {
        // The player's box here is halfWidth wide. A player whose posX is left of x is moved so
        // its right edge meets x; otherwise posX is set to x + width.
        if (!GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.halfWidth, this.game.player.height, this.x, this.y, this.width, this.height)) {
            return;
        }
        if (this.game.player.posX < this.x) {
            this.game.player.posX = this.x - this.game.player.halfWidth;
            return;
        }
        this.game.player.posX = this.x + this.width;

    }
}
