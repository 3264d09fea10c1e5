import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator without a window, as the phone would, and plays its canvas
class GameDriver {

    static GameCanvas start() {
        // The emulator is started only once. Every test shares the same canvas and its static key
        // state.
        if (TheLastWarrior.canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "TheLastWarrior"});
        }
        return TheLastWarrior.canvas;
    }

    // Loads a stage with full health and ten arrows, past its opening pause, with no key down
    static GameCanvas play(int stage) {
        GameCanvas game = start();
        // Number key codes equal their characters, so this releases every key a test may have left
        // down in the static held bits.
        for (char key : "123456789#".toCharArray()) {
            game.keyReleased(key);
        }
        synchronized (game) {
            game.health = 100;
            game.arrows = 10;
            game.score = 0;
            // loadStage runs under the lock so no tick sees a half loaded stage. Setting gameState
            // to 1 skips the intro.
            game.loadStage(stage);
            game.gameState = 1;
        }
        return game;
    }

    // Clears a block of tiles, or fills it with one tile
    static void tiles(GameCanvas game, int row, int lastRow, int column, int lastColumn, char tile) {
        for (int r = row; r <= lastRow; r++) {
            for (int c = column; c <= lastColumn; c++) {
                game.tileMap[r][c] = tile;
            }
        }
    }

    static void press(char key) {
        TheLastWarrior.canvas.keyPressed(key);
    }

    static void release(char key) {
        TheLastWarrior.canvas.keyReleased(key);
    }

    static void tap(char key) {
        press(key);
        release(key);
    }

    // Waits for the game loop to reach a condition, read between two ticks
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The condition is read under the canvas lock, so always between two ticks. It fails
            // after 30 s.
            synchronized (TheLastWarrior.canvas) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("never happened: " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                fail(e.toString());
            }
        }
    }

    // Lets the game loop run for a number of ticks
    static void ticks(int count) {
        try {
            // This only sleeps for the tick period, so the number of ticks that actually run is
            // not exact.
            Thread.sleep(count * 60L);
        } catch (InterruptedException e) {
            fail(e.toString());
        }
    }
}
