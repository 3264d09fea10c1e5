/*
 * Tests basic stage 1 play: starting from the title, walking and scrolling, jumping, stopping at a
 * wall and dying with no health. The first test forces gameState to 0 and taps '5' to start stage
 * 1. The other tests use play(1), and all of them poll with waitUntil.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WalkTest extends GameDriver {

    @Test
    public void fireOnTheTitleStartsStageOneAndWalkingScrollsIt() {
        GameCanvas game = start();
        synchronized (game) {
            game.gameState = 0;
        }
        tap('5');
        // stage is static on GameCanvas, so it is read through the class, not through the
        // instance.
        waitUntil("stage 1 plays", () -> game.gameState == 1 && GameCanvas.stage == 1);
        press('6');
        waitUntil("the map scrolls", () -> game.mapX > 48);
        assertEquals(1, game.player.state);
        assertEquals(game.heroScreenX, game.player.posX);
        release('6');
    }

    @Test
    public void aJumpLeavesTheGroundAndLands() {
        GameCanvas game = play(1);
        int standing = game.player.posY;
        tap('2');
        // A rise of more than 12 pixels, half a tile, shows that he really left the ground.
        waitUntil("he leaves the ground", () -> game.player.posY < standing - 12);
        waitUntil("he lands", () -> game.player.state == 0);
        assertEquals(standing, game.player.posY);
    }

    @Test
    public void aWallStopsHim() {
        GameCanvas game = play(1);
        synchronized (game) {
            // Fills rows 4 to 6 of column 6, making a wall three tiles high.
            for (int row = 4; row < 7; row++) {
                game.tileMap[row][6] = '#';
            }
        }
        press('6');
        waitUntil("he reaches the wall", () -> game.player.posX + game.mapX + 28 == 6 * 24);
        // With '6' still held, five more ticks must leave his right edge at 144, so he does not
        // pass through the wall.
        ticks(5);
        assertEquals(6 * 24, game.player.posX + game.mapX + 28);
        release('6');
    }

    @Test
    public void withNoHealthLeftHeDiesAndTheTitleReturns() {
        GameCanvas game = play(1);
        synchronized (game) {
            game.health = 0;
        }
        waitUntil("he dies", () -> game.player.state == 5);
        waitUntil("the title", () -> game.gameState == 0);
    }
}
