/*
 * Runs the game on a full-screen MIDP canvas. A loop thread ticks the state about every 60 ms and
 * then repaints. Each tick takes the key bits gathered by the key callbacks, starts or ends a
 * game, updates the hero, settles him against a 24-pixel character tile map, scrolls, and turns
 * the map's letters into enemies and elements. The hero, the enemies and the elements keep screen
 * coordinates, and mapX converts them to map positions. tick, paint and the key callbacks all
 * synchronize on the canvas, so the static key bits and flags change only between ticks.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Set once in the constructor; it bounds scrolling and the spawn and paint column ranges.
     */
    static int screenWidth;
    static int stage;
    static int levelMode;           // 2 riding the horse, 4 the boss fight, else on foot
    static boolean onGround;
    static boolean ledgeInReach;
    static boolean enemyClose;
    static boolean soundEnabled;
    static Image objectSheet;
    /**
     * keysHeld changes at once in the callbacks, while newPressed and newReleased collect events
     * between ticks; tick moves them into keysPressed and keysReleased and clears them, so a tap
     * pressed and released before a tick still reads as pressed for exactly that one tick.
     */
    private static int keysHeld;
    private static int keysPressed;
    private static int keysReleased;
    private static int newPressed;
    private static int newReleased;
    private static Random random = new Random();

    // Enemy frame rectangles in their sheets: x, y, width, height
    static short[] frameRects = {0, 0, 30, 58, 30, 0, 30, 58, 60, 0, 30, 58, 0, 0, 30, 58, 30, 0, 30, 58, 60, 0, 30, 58, 90, 0, 30, 58, 120, 0, 30, 58, 150, 0, 60, 58, 210, 0, 30, 58, 240, 0, 30, 58, 0, 0, 30, 58, 30, 0, 30, 58, 60, 0, 30, 58, 90, 0, 30, 58, 0, 0, 30, 40, 30, 0, 30, 40, 60, 0, 30, 40, 0, 40, 70, 50, 70, 40, 70, 50, 140, 40, 70, 50, 210, 40, 70, 50, 0, 0, 40, 36, 40, 0, 40, 36, 80, 0, 40, 36, 120, 0, 40, 36, 160, 0, 40, 36, 200, 0, 40, 36, 0, 36, 24, 24, 0, 0, 30, 58, 30, 0, 30, 58, 60, 0, 30, 58, 90, 0, 30, 58, 120, 0, 30, 58, 150, 0, 30, 58};

    // Draw offset (x, y) per enemy frame when facing right
    static byte[] rightOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 20, 0, 20, 0, 0, 28, 0, 28, 0, 28, 0, 28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Draw offset (x, y) per enemy frame when facing left
    static byte[] leftOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 20, 0, 20, 0, 0, 28, 0, 28, 0, 28, 0, 28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // First frame of each enemy row: death, sword, archer, horseman, half-hidden archer, cannon, punched death
    static byte[] animRowStart = {0, 3, 11, 15, 22, 28, 29};

    // Object sheet clips: x, y, width, height
    short[] objectClips = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 12, 0, 0, 20, 10, 0, 0, 10, 10, 0, 0, 12, 6, 0, 0, 0, 0, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24, 0, 0, 24, 24};

    // Effect sheet clips: x, y, width, height, draw offset, unused
    short[] effectClips = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 12, 0, 0, 0, 0, 12, 12, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 8, -4, 0, 0, 0, 8, 8, -4, 0, 0, 0, 8, 8, -4, 0};

    Image effectSheet;
    Hero player;
    Boss boss;
    /**
     * A null slot is free; when all eight are taken, addEnemy leaves the letter in the map and
     * spawn tries again on later ticks.
     */
    Enemy[] enemies = new Enemy[8];
    /**
     * GameElement objects of every kind; paint removes the ones marked done.
     */
    Vector elements = new Vector();
    /**
     * Indexed [row][column], one character per 24 by 24 tile.
     */
    char[][] tileMap;
    int mapX;                       // how far the map has scrolled
    private int screenHeight;
    /**
     * The hero's y where his current fall began; placeHero compares against it.
     */
    private int fallTop;
    /**
     * Written only when findLedge returns true, so they hold the last ledge found.
     */
    int ledgeX;
    int ledgeY;
    int gameState;                  // 0 title, 1 playing, 9 hero dead, 10 boss beaten, 18 stage intro
    /**
     * Both count ticks; tick moves on once transitionTimer passes transitionDelay.
     */
    int transitionTimer;
    int transitionDelay;
    /**
     * tick scrolls by the hero's posX minus this value, so where the map allows he stays at this
     * screen x.
     */
    int heroScreenX;
    int health;
    int arrows;
    int score;
    int scoreMultiplier;
    /**
     * At 2 tick does not scroll the map; loadStage resets it to 0.
     */
    int stageType;
    byte shakeX;
    byte shakeY;
    private SoundPlayer soundPlayer;

    public GameCanvas() {
        // Full-screen mode is set before getWidth and getHeight so they return the full screen
        // size.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            objectSheet = Image.createImage("/objects.png");
            effectSheet = Image.createImage("/effects.png");
        } catch (Exception e) {
            // On failure the sheets stay null and the canvas is still built.
            System.out.println("err in GameCanvas images " + e);
        }
        soundPlayer = new SoundPlayer(this);
        playSound(0);
    }

    public void run() {
        // The loop ends once the MIDlet's canvas field points elsewhere, and the sound queue is
        // then cleared.
        while (TheLastWarrior.canvas == this) {
            long start = System.currentTimeMillis();
            synchronized (this) {       // one update a tick; paint and the keys hold the canvas too, so none cuts into it
                tick();
            }
            repaint();
            // serviceRepaints waits for paint to finish, so a tick and a paint alternate.
            serviceRepaints();
            try {
                // Aims at 60 ms a frame: a frame taking 25 ms sleeps 35; one taking 55 ms or more
                // still sleeps 10.
                Thread.sleep(Math.max(10, 60 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                System.out.println("err in run " + e);
            }
        }
        soundPlayer.clearQueue(0);
    }

    private void tick() {
        keysPressed = newPressed;
        newPressed = 0;
        keysReleased = newReleased;
        newReleased = 0;
        if (gameState == 0) {
            // 256 is the fire bit, from key 5 or the FIRE action.
            if (isPressed(256)) {
                health = 100;       // full health
                arrows = 10;        // arrows at the start
                score = 0;
                scoreMultiplier = 1;
                loadStage(1);
            }
            return;
        }
        // After the hero dies or the boss is beaten, the screen holds for transitionDelay ticks
        // and then returns to the title.
        if (gameState == 9 || gameState == 10) {
            if (++transitionTimer > transitionDelay) {
                gameState = 0;
                playSound(0);
            }
            return;
        }
        // The flags are read for the hero's position before he moves; placeHero then corrects the
        // move before scroll uses his posX.
        updateFlags();
        player.updateHero();
        placeHero();
        if (stageType != 2) {
            scroll(player.posX - heroScreenX);
        }
        for (int i = 0; i < elements.size(); i++) {
            GameElement e = (GameElement) elements.elementAt(i);
            // Tests the tile just under the middle of the rock's bottom edge.
            if (e.kind == 2 && solid(tileAt(e.posX + 12, e.posY + e.height))) {
                e.collected = true;     // the rock breaks where it lands
            }
        }
        spawn();
        // His right edge in map pixels against the map width; with 100 columns the next stage
        // loads once it reaches 2400. A boss stage never ends this way.
        if (boss == null && player.posX + mapX + 2 * player.halfWidth >= tileMap[0].length * 24) {
            playSound(1);
            loadStage(stage + 1);
        }
        // The stage intro already runs the game; after 24 ticks it turns into play.
        if (gameState == 18 && ++transitionTimer > transitionDelay) {
            gameState = 1;
            transitionTimer = 0;
        }
    }

    // The flags Hero reads, and the moves no Hero code starts: the slide, the climb down, the deaths
    private void updateFlags() {
        Hero p = player;
        int cx = p.posX + p.halfWidth;
        int foot = p.posY + p.height;
        int column = (cx + mapX) / 24;
        // Standing means the ground top in the tile at his feet is exactly his foot: foot 144 on a
        // '#' in row 6 gives top 144, but foot 150 gives 144 and does not count.
        onGround = groundAt(cx, foot) == foot;
        // Probes 6 pixels past his front edge and 12 below his head.
        ledgeInReach = findLedge(p.facing > 0 ? p.posX + 2 * p.halfWidth + 6 : p.posX - 6, p.posY + 12, p.facing);
        enemyClose = false;
        for (int i = 0; i < enemies.length; i++) {
            Enemy e = enemies[i];
            // The box is his left half widened by a pixel on each side; dying enemies do not
            // count.
            enemyClose |= e != null && !e.dying && intersects(p.posX - 1, p.posY, p.halfWidth + 2, p.height, e.x, e.y, e.width, e.height);
        }
        char under = tileAt(cx, foot);
        if (onGround && (under == '\\' || under == '/')) {
            if (p.state <= 1 || p.state == 6) {
                p.state = 9;        // slides down the slope
                p.facing = (byte) (under == '\\' ? 1 : -1);
            }
        } else if (p.state == 9 || p.state == 13) {
            p.state = 0;
            p.frame = 0;
        } else if (p.state == 8 && onGround && findLedge(cx, foot, -p.facing)) {
            p.facing = (byte) -p.facing;    // turns to hang from the edge he stands on
            p.state = 17;
            p.frame = 7;
        }
        if (onGround && under == '~') {
            boolean crumbling = false;
            // Only one crumbling element is made per '~' tile; the scan keeps a second from being
            // added while the first exists.
            for (int i = 0; i < elements.size(); i++) {
                GameElement e = (GameElement) elements.elementAt(i);
                crumbling |= e.kind == 11 && e.column == column && e.row == foot / 24;
            }
            if (!crumbling) {
                addElement(new GameElement(tileLeft(cx), foot, 24, 24, 0, 24 >> 2, false, 11, column, foot / 24, this));
            }
        }
        int row = (foot - 12) / 24;
        // Items are found 12 pixels above his feet, inside the row he stands in; the tile is
        // cleared so each is taken once.
        char item = tileAt(cx, foot - 12);
        if (item == 'Q' || item == 'E') {
            tileMap[row][column] = '.';
            if (item == 'Q') {
                arrows += 5;            // a quiver
            } else {
                // Heals 25 but never past 100: at 90 health he ends at 100.
                health = Math.min(100, health + 25);
            }
            playSound(2);
            addEffect(new GameElement(tileLeft(cx), row * 24 - 24, 0, 0, 0, 0, false, item == 'Q' ? 3 : 4, 0, 0, this));
            addEffect(new GameElement(p.posX, p.posY, item == 'Q' ? 1 : 2, 0, 0, 0, false, 12, 0, 0, this));
        }
        // hanging is set by placeHero after a fall of more than four tiles.
        if (p.hanging && onGround) {
            health = 0;             // the long fall kills him where he lands
        }
        // The excluded states keep the death from restarting each tick; 12 is used while riding, 5
        // otherwise.
        if (health <= 0 && p.state != 5 && p.state != 12) {
            p.state = (byte) (levelMode == 2 ? 12 : 5);
            p.frame = 0;
            p.tick = 0;
        }
    }

    // Keeps the hero out of walls and on the ground, and marks a fall of more than four tiles
    private void placeHero() {
        Hero p = player;
        // States 3, 4, 16 and 17 skip ground and wall handling; 17 is the hanging state set in
        // updateFlags.
        if (p.state != 3 && p.state != 4 && p.state != 16 && p.state != 17) {
            int cx = p.posX + p.halfWidth;
            int foot = p.posY + p.height;
            // lands him on the ground his feet sank into, or keeps him on the ground going down a slope
            int ground = groundAt(cx, foot - 1);
            // Example: foot 150 over a '#' tile whose top is 144 gives ground 144, so posY becomes
            // 144 minus his height.
            if (ground >= 0 && ground < foot) {
                p.posY = ground - p.height;
            } else if (onGround && p.state != 2 && p.state != 23) {
                ground = groundAt(cx, foot);
                // Looks in the tile below when the one at his feet holds nothing, so a downhill
                // slope reaching into the next row still holds him.
                if (ground < 0) {
                    ground = groundAt(cx, foot + 12);
                }
                if (ground > foot) {
                    p.posY = ground - p.height;
                }
            }
            // walls stop him, above what a slope or a landing sinks his feet into
            for (int y = p.posY + p.height - 16; y > p.posY; y -= 24) {
                int right = p.posX + 2 * p.halfWidth - 1;
                if (solid(tileAt(right, y))) {
                    // A wall at his right edge pushes him left until his right side meets that
                    // tile's left side; otherwise a wall at his left edge pushes him to the tile's
                    // right side.
                    p.posX = tileLeft(right) - 2 * p.halfWidth;
                } else if (solid(tileAt(p.posX, y))) {
                    p.posX = tileLeft(p.posX) + 24;
                }
            }
        }
        // Outside states 6 and 23, or while rising, the fall start follows him; otherwise a drop
        // of more than 96 pixels marks it, e.g. fallTop 48 and posY 150 is 102.
        if ((p.state != 6 && p.state != 23) || p.posY < fallTop) {
            fallTop = p.posY;       // where his fall starts
        } else if (p.posY - fallTop > 4 * 24) {
            p.hanging = true;
        }
    }

    // Shifts the map, the hero, the enemies and the elements left by the same amount, within the map
    private void scroll(int shift) {
        // Keeps mapX within 0 and the map width minus the screen: with a 2400-pixel map, a
        // 240-pixel screen and mapX 2100, a shift of 120 is cut to 60.
        shift = Math.max(-mapX, Math.min(tileMap[0].length * 24 - screenWidth - mapX, shift));
        mapX += shift;
        // Everything moves by the same amount so screen positions stay consistent with the map.
        player.posX -= shift;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                enemies[i].x -= shift;
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            ((GameElement) elements.elementAt(i)).posX -= shift;
        }
    }

    void loadStage(int number) {
        stage = number;
        // Stage 2 is ridden and stage 6 is the boss fight; every other stage is on foot.
        levelMode = number == 2 ? 2 : number == 6 ? 4 : 0;
        stageType = 0;
        Hero.loadImages();
        Enemy.loadImages();
        byte[] data = loadData("/m" + number);
        int columns = 0;
        // The first line's length gives the column count.
        while (data[columns] != '\n') {
            columns++;
        }
        // Each row takes columns plus its newline: 3 rows of 100 characters need 303 bytes; a last
        // line without its newline is dropped by the division.
        tileMap = new char[data.length / (columns + 1)][columns];
        for (int r = 0; r < tileMap.length; r++) {
            for (int c = 0; c < columns; c++) {
                tileMap[r][c] = (char) data[r * (columns + 1) + c];
            }
        }
        mapX = 0;
        enemies = new Enemy[8];
        elements.removeAllElements();
        int height = levelMode == 2 ? 78 : 58;     // on the horse he stands taller
        int y = 0;
        // A column with no solid tile still ends the loop, since tileAt reports '#' below the map.
        while (!solid(tileAt(24 + 14, y))) {     // the ground under his middle, in the second column
            y += 24;
        }
        player = new Hero(24, y - height, 14, height, 1, levelMode != 4, this);
        boss = levelMode == 4 ? new Boss(player.posX + 2 * player.halfWidth + 10, player.posY, 34, 93, -1, 100, 0, this) : null;  // faces him, beside him, full health
        if (levelMode == 2) {
            player.state = 10;          // rides on from the start, as his first input would set
            player.frame = 1;
            player.overlayFrame = 5;
            player.imageIndex = 2;      // the rider's sheet, drawn before his first update
        }
        // The stage opens in the intro state for 24 ticks.
        gameState = 18;
        transitionTimer = 0;
        transitionDelay = 24;
    }

    // Creates what the map's letters hold in the columns on the screen
    private void spawn() {
        // Every tick scans every row of each visible column; the last column is left out when the
        // screen runs past the map.
        for (int c = mapX / 24; c <= (mapX + screenWidth) / 24 && c < tileMap[0].length; c++) {
            for (int r = 0; r < tileMap.length; r++) {
                int x = c * 24 - mapX;
                switch (tileMap[r][c]) {
                    case 'S':
                        addEnemy(x, r, c, 30, 58, 0);       // sword
                        break;
                    case 'A':
                        addEnemy(x, r, c, 30, 58, 1);       // standing archer
                        break;
                    case 'H':
                        addEnemy(x, r, c, 70, 78, 2);       // horseman
                        break;
                    case 'D':
                        addEnemy(x, r, c, 40, 36, 3);       // half-hidden archer, shoots down
                        break;
                    case 'C':
                        addEnemy(x, r, c, 24, 24, 4);       // cannon
                        break;
                    case 'R':
                        // Enemies and rocks clear their letter, so each is made once.
                        tileMap[r][c] = '.';
                        addElement(new GameElement(x, r * 24, 24, 24, 0, 6, false, 2, c, r, this));     // falling rock
                        break;
                    case 'K':
                        addHazard(new GameElement(x, r * 24, 24, 0, 0, 8, false, 8, c, r, this));       // crusher
                        break;
                    case 'X':
                        addHazard(new GameElement(x, r * 24, 24, 12, 0, 0, false, 9, c, r, this));      // spikes
                        break;
                    case 'Z':
                        addHazard(new GameElement(x, r * 24, 24, 12, 0, 0, false, 10, c, r, this));     // deadly tile
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // The hazard's letter is raised while it lives, and lowered again when it leaves the screen
    private void addHazard(GameElement hazard) {
        // Adding 32 turns 'K', 'X' and 'Z' into their lower-case letters, which spawn no longer
        // matches.
        tileMap[hazard.row][hazard.column] += 32;
        addElement(hazard);
    }

    // An enemy standing on the floor of its tile, in the first free slot; the tile keeps nothing while it lives
    private void addEnemy(int x, int row, int column, int width, int height, int type) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                // Its feet rest on the tile's bottom: row 6 with height 58 gives y 144 + 24 - 58 =
                // 110. The letter is read before the tile is cleared.
                enemies[i] = new Enemy(x, row * 24 + 24 - height, width, height, -1, 1, type, type == 4 ? 4 : type + 1, type + 1, this, column, row, tileMap[row][column]);
                tileMap[row][column] = '.';
                return;
            }
        }
    }

    // The tile at a screen point; the map's sides and bottom are solid
    private char tileAt(int x, int y) {
        int column = (x + mapX) / 24;
        // Integer division truncates toward zero, so x + mapX of -10 gives column 0; the sign
        // check catches it.
        if (x + mapX < 0 || column >= tileMap[0].length || y >= tileMap.length * 24) {
            return '#';
        }
        // Above the top of the map is open air.
        return y < 0 ? '.' : tileMap[y / 24][column];
    }

    private boolean solid(char tile) {
        // Slopes are not solid here; groundAt handles them.
        return tile == '#' || tile == '~';
    }

    // Finds the top corner of the solid tile at (x, y) that a hero facing it hangs from: free above it and on his side
    private boolean findLedge(int x, int y, int facing) {
        // Needs a solid tile at the point, free space above it, and free space on the side the
        // hero comes from.
        if (!solid(tileAt(x, y)) || solid(tileAt(x, y - 24)) || solid(tileAt(x - facing * 24, y))) {
            return false;
        }
        ledgeX = facing > 0 ? tileLeft(x) - 20 : tileLeft(x) + 28;     // the hanging sprite touches the wall
        // The ledge is the top of that tile row.
        ledgeY = y / 24 * 24;
        return true;
    }

    // The screen x of the left side of the tile column holding x
    private int tileLeft(int x) {
        // Adding 24 first keeps the division on non-negative values down to -24: map x 50 gives
        // 48, and map x -5 gives -24.
        return (x + mapX + 24) / 24 * 24 - 24 - mapX;
    }

    // The top of the ground in the tile at a point, -1 where the tile holds nothing
    private int groundAt(int x, int y) {
        char tile = tileAt(x, y);
        int top = y / 24 * 24;
        if (tile == '\\') {
            // The '\\' surface falls to the right: 10 pixels into a tile whose top is 144 the
            // ground is at 154.
            return top + x - tileLeft(x);
        }
        if (tile == '/') {
            // The '/' surface rises to the right: 10 pixels in gives 144 + 23 - 10 = 157.
            return top + 23 - x + tileLeft(x);
        }
        return solid(tile) ? top : -1;
    }

    protected synchronized void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The title and victory screens draw only text.
        if (gameState == 0 || gameState == 10) {
            g.setColor(0xFFFFFF);
            g.drawString(gameState == 0 ? "THE LAST WARRIOR" : "VICTORY", screenWidth >> 1, screenHeight >> 2, Graphics.TOP | Graphics.HCENTER);
            if (gameState == 0) {
                g.drawString("Press 5", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            }
            return;
        }
        g.setColor(0x6090D0);
        // Sky covers the map's height; below it stays black for the status line.
        g.fillRect(0, 0, screenWidth, tileMap.length * 24);
        for (int c = mapX / 24; c <= (mapX + screenWidth) / 24 && c < tileMap[0].length; c++) {
            for (int r = 0; r < tileMap.length; r++) {
                int x = c * 24 - mapX;
                int y = r * 24;
                g.setColor(0x70401C);
                switch (tileMap[r][c]) {
                    case '#':
                        g.fillRect(x, y, 24, 24);
                        break;
                    case '\\':
                        g.fillTriangle(x, y, x, y + 24, x + 24, y + 24);
                        break;
                    case '/':
                        g.fillTriangle(x + 24, y, x, y + 24, x + 24, y + 24);
                        break;
                    case '~':
                        g.setColor(0xB08040);
                        g.fillRect(x, y, 24, 24);
                        break;
                    case 'Q':
                        g.setColor(0xFFFF00);
                        g.fillRect(x + 6, y + 12, 12, 12);
                        break;
                    case 'E':
                        g.setColor(0xFF0000);
                        g.fillRect(x + 6, y + 12, 12, 12);
                        break;
                    default:
                        break;
                }
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            ((GameElement) elements.elementAt(i)).draw(g);
        }
        // Removes back to front so a removal does not skip the next element.
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (((GameElement) elements.elementAt(i)).done) {
                elements.removeElementAt(i);
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                enemies[i].paint(g);
                // A dead enemy is painted once more and then frees its slot.
                if (enemies[i].dead) {
                    enemies[i] = null;
                }
            }
        }
        if (boss != null) {
            boss.paint(g);
        }
        // The hero is drawn after the enemies and elements, so he is on top.
        player.draw(g);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("Health " + health + "  Arrows " + arrows + "  Score " + score, 2, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        if (gameState == 18) {
            g.drawString("Stage " + stage, screenWidth >> 1, screenHeight >> 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = keyBit(keyCode);
        // Held bits change at once; the press is kept for the next tick.
        keysHeld |= key;
        newPressed |= key;
    }

    protected synchronized void keyReleased(int keyCode) {
        int key = keyBit(keyCode);
        keysHeld &= ~key;
        newReleased |= key;
    }

    // Key bits clockwise from up: 1 up, 2 up-right, 4 right, 8 down-right, 16 down, 64 left, 128 up-left; 256 fire, 2048 the bow
    private int keyBit(int keyCode) {
        // Number keys are checked before game actions; any other key maps to 0 and sets no bit.
        switch (keyCode) {
            case KEY_NUM1:
                return 128;
            case KEY_NUM2:
                return 1;
            case KEY_NUM3:
                return 2;
            case KEY_NUM4:
                return 64;
            case KEY_NUM5:
                return 256;
            case KEY_NUM6:
                return 4;
            case KEY_NUM8:
                return 16;
            case KEY_NUM9:
                return 8;
            case KEY_POUND:
                return 2048;
            default:
                break;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case RIGHT:
                return 4;
            case DOWN:
                return 16;
            case LEFT:
                return 64;
            case FIRE:
                return 256;
            default:
                return 0;
        }
    }

    static boolean isPressed(int key) {
        // True only during the tick after the press.
        return (keysPressed & key) != 0;
    }

    static boolean isHeld(int key) {
        return (keysHeld & key) != 0;
    }

    static boolean isReleased(int key) {
        return (keysReleased & key) != 0;
    }

    static int random(int a, int b) {
        // Both ends are included: random(1, 3) returns 1, 2 or 3; b must not be below a.
        return a + random.nextInt(b - a + 1);
    }

    static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch do not overlap: x1 0 and w1 10 against x2 10 is false.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    // Cosine and sine of an angle in degrees, times 512
    static int cos(int degrees) {
        // Truncation toward zero: cos(60) gives 256, but sin(30) gives 255 as the sine comes out
        // just under one half.
        return (int) (Math.cos(Math.toRadians(degrees)) * 512);
    }

    static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 512);
    }

    boolean isOnScreen(int x, int y, int width, int height) {
        // Edges count as on screen.
        return x + width >= 0 && x <= screenWidth && y + height >= 0 && y <= screenHeight;
    }

    void addElement(GameElement element) {
        elements.addElement(element);
    }

    /**
     * Projectiles and effects share the one element list.
     */
    void addProjectile(GameElement element) {
        addElement(element);
    }

    void addEffect(GameElement element) {
        addElement(element);
    }

    void playSound(int i) {
        switch (i) {
            case 0:
                soundPlayer.queueMenu();
                break;
            case 1:
                soundPlayer.queueLevelUp();
                break;
            case 2:
                soundPlayer.queuePowerUp();
                break;
            case 3:
                soundPlayer.queueBlast();
                break;
            case 4:
                soundPlayer.queueSword();
                break;
            case 5:
                soundPlayer.queueBow();
                break;
            // Any number other than 0 to 5 plays the punch.
            default:
                soundPlayer.queuePunch();
                break;
        }
    }

    byte[] loadData(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads byte by byte into memory.
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            System.out.println("err in loadData " + name + " " + e);
            // A missing resource or a read error gives null.
            return null;
        }
    }

    // Reads comma separated whole numbers
    short[] parseShorts(byte[] data) {
        // Each number needs a digit and a separator, so half the length plus one slots is enough:
        // "1,2,3" has 5 bytes and 3 slots.
        short[] values = new short[data.length / 2 + 1];
        int count = 0;
        int value = 0;
        int sign = 1;
        boolean inNumber = false;
        for (int i = 0; i <= data.length; i++) {
            // The end of the data acts as a closing comma, so the last number is kept.
            int c = i < data.length ? data[i] : ',';
            if (c == '-') {
                // A minus anywhere before the digits makes the next number negative.
                sign = -1;
            } else if (c >= '0' && c <= '9') {
                value = value * 10 + c - '0';
                inNumber = true;
            } else if (inNumber) {
                // Values outside the short range wrap: 40000 becomes -25536.
                values[count++] = (short) (sign * value);
                value = 0;
                sign = 1;
                inNumber = false;
            }
        }
        short[] result = new short[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }
}
