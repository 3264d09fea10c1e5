/*
 * Tests stage 2, where the hero rides on without input and the map scrolls by itself. Tapping '5'
 * fires an arrow and holding '9' ducks. Tapping '6' jumps. Each test starts with play(2), may
 * change the map or health under the canvas's lock, and then polls with waitUntil for the player
 * or game states its messages name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HorseTest extends GameDriver {

    @Test
    public void theHeroRidesOnByHimself() {
        GameCanvas game = play(2);
        waitUntil("the stage scrolls", () -> game.mapX > 48);
        assertEquals(10, game.player.state);
        // While the stage scrolls, the hero stays at heroScreenX on screen and only mapX grows.
        assertEquals(game.heroScreenX, game.player.posX);
    }

    @Test
    public void aJumpClearsAGap() {
        GameCanvas game = play(2);
        synchronized (game) {
            tiles(game, 4, 8, 6, 7, '.');
        }
        // Adding mapX turns his screen x into a map x. The jump is tapped once that point reaches
        // 16 pixels short of column 6, at 6 * 24 - 16 = 128.
        waitUntil("he nears the gap", () -> game.player.posX + game.mapX + 14 >= 6 * 24 - 16);
        tap('6');
        waitUntil("he jumps", () -> game.player.state == 23);
        waitUntil("he lands", () -> game.player.state == 10);
        // His feet are back at 96, the top of row 4, and his map x is past 8 * 24 = 192, beyond
        // the cleared gap.
        assertEquals(4 * 24, game.player.posY + game.player.height);
        assertTrue(game.player.posX + game.mapX + 14 >= 8 * 24);
    }

    @Test
    public void anArrowKillsAHorseman() {
        GameCanvas game = play(2);
        synchronized (game) {
            game.tileMap[3][7] = 'H';
        }
        // The 'H' written into the map appears as enemies[0] once the horseman comes into play.
        waitUntil("the horseman comes", () -> game.enemies[0] != null);
        tap('5');
        waitUntil("the arrow kills him", () -> game.score == 100);
        // A score of 100 marks the kill, and 10 arrows are left after the one shot.
        assertEquals(10, game.arrows);
    }

    @Test
    public void aHorsemansTouchHurtsEvenADuckingRider() {
        GameCanvas game = play(2);
        press('9');
        waitUntil("he ducks", () -> game.player.state == 15);
        synchronized (game) {
            game.tileMap[3][6] = 'H';
        }
        waitUntil("the horseman rides into him", () -> game.health < 100);
        release('9');
        assertEquals(100 - 5, game.health);     // the touch; an arrow would take 7
    }

    @Test
    public void withNoHealthLeftTheHorseFallsAndTheTitleReturns() {
        GameCanvas game = play(2);
        synchronized (game) {
            game.health = 0;
        }
        waitUntil("the horse falls", () -> game.player.state == 12);
        // The game passes through state 9 before the title returns as state 0.
        waitUntil("the game is over", () -> game.gameState == 9);
        waitUntil("the title", () -> game.gameState == 0);
    }
}
