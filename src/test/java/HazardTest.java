/*
 * Tests that each hazard or pickup letter written into a stage-3 map changes the hero's health,
 * arrows or the map itself. Most tests place one letter with under(), then poll with waitUntil
 * until the game reacts. element() finds the first game element of a given kind, so a test can
 * check that element's size, position or collected flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HazardTest extends GameDriver {

    // Puts a letter into the map at the hero's column, which he stands on at the start
    static GameCanvas under(int row, char letter) {
        GameCanvas game = play(3);
        // Writing under the canvas's lock keeps this edit from interleaving with other code
        // synchronized on the same object.
        synchronized (game) {
            game.tileMap[row][1] = letter;
        }
        return game;
    }

    /**
     * Scans the elements Vector in order and returns the first element of that kind, or null when
     * there is none. The rock test relies on the null to see the rock removed.
     */
    static GameElement element(GameCanvas game, int kind) {
        for (int i = 0; i < game.elements.size(); i++) {
            GameElement e = (GameElement) game.elements.elementAt(i);
            if (e.kind == kind) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void theCrusherComesDownOnHim() {
        GameCanvas game = under(1, 'K');
        waitUntil("the crusher hurts him", () -> game.health < 100);
        // Once the crusher has fired, its letter has turned lowercase and the kind 8 element has
        // grown taller than one 24-pixel tile.
        assertEquals('k', game.tileMap[1][1]);
        assertTrue(element(game, 8).height > 24);
    }

    @Test
    public void spikesHurtHim() {
        GameCanvas game = under(6, 'X');
        waitUntil("the spikes hurt him", () -> game.health < 100);
        assertEquals('x', game.tileMap[6][1]);
    }

    @Test
    public void aDeadlyTileKillsHim() {
        GameCanvas game = under(6, 'Z');
        waitUntil("he dies", () -> game.player.state == 5);
        // Health ends at exactly zero, not below it.
        assertEquals(0, game.health);
    }

    @Test
    public void theCrumblingFloorGivesWayUnderHim() {
        GameCanvas game = under(7, '~');
        waitUntil("the floor crumbles", () -> game.tileMap[7][1] == '@');
        // With 24-pixel tiles, feet at 8 * 24 = 192 put him on top of row 8, one row below the
        // crumbled row 7.
        waitUntil("he lands a tile lower", () -> game.player.posY + game.player.height == 8 * 24 && game.player.state == 0);
    }

    @Test
    public void pickupsGiveArrowsAndHealth() {
        GameCanvas game = play(3);
        synchronized (game) {
            game.health = 50;
            game.tileMap[6][2] = 'Q';
            game.tileMap[6][3] = 'E';
        }
        // Holding '6' walks him over columns 2 and 3, and each pickup tile is cleared to '.' as he
        // takes it.
        press('6');
        waitUntil("he takes both", () -> game.tileMap[6][2] == '.' && game.tileMap[6][3] == '.');
        release('6');
        assertEquals(15, game.arrows);
        // Health was set to 50, so 75 shows the pickup added 25.
        assertEquals(75, game.health);
    }

    @Test
    public void aFallingRockHurtsHimAndBreaksWhereItLands() {
        GameCanvas game = under(0, 'R');
        waitUntil("the rock hurts him", () -> game.health < 100);
        waitUntil("the rock breaks", () -> element(game, 2).collected);
        // The rock's bottom edge, posY plus 24, rests at 7 * 24 = 168, the top of row 7.
        assertEquals(7 * 24, element(game, 2).posY + 24);
        waitUntil("it is gone", () -> element(game, 2) == null);
    }
}
