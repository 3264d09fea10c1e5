/*
 * Tests stage 1 movement at tile edges: grabbing and climbing a ledge, climbing down to hang,
 * sliding down a slope and dying from a long fall. Each test builds terrain with tiles() or direct
 * tileMap writes under the canvas's lock, then holds or taps '6', '2' or '8'. It waits on the
 * player states its messages name and checks pixel positions against multiples of the 24-pixel
 * tile.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LedgeTest extends GameDriver {

    @Test
    public void heGrabsALedgeAndClimbsOntoIt() {
        GameCanvas game = play(1);
        synchronized (game) {
            tiles(game, 4, 6, 4, 6, '#');
        }
        press('6');
        // posX + 28 is his right edge, which meets the wall at 4 * 24 = 96.
        waitUntil("he stands at the wall", () -> game.player.posX + 28 == 4 * 24);
        tap('2');
        waitUntil("he hangs from the ledge", () -> game.player.state == 3);
        release('6');
        // While he hangs, his top edge posY sits at 96, level with the top of the ledge.
        assertEquals(4 * 24, game.player.posY);
        tap('2');
        waitUntil("he climbs", () -> game.player.state == 16);
        waitUntil("he stands again", () -> game.player.state == 0);
        assertEquals(4 * 24, game.player.posY + game.player.height);
        // His center column is his map x plus halfWidth, divided by 24, and it must come to 4, the
        // ledge's column.
        assertEquals(4, (game.player.posX + game.mapX + game.player.halfWidth) / 24);
    }

    @Test
    public void duckingAtAnEdgeClimbsDownToHangFromIt() {
        GameCanvas game = play(1);
        synchronized (game) {
            tiles(game, 7, 8, 3, 6, '.');
            // He starts at x = 48, and holding '8' makes him duck and climb down.
            game.player.posX = 2 * 24;
        }
        press('8');
        waitUntil("he climbs down", () -> game.player.state == 17);
        waitUntil("he hangs", () -> game.player.state == 3);
        release('8');
        assertEquals(-1, game.player.facing);
        assertEquals(7 * 24, game.player.posY);
        // He ends facing left, with his top at 168 and his x at 3 * 24 + 4 = 76.
        assertEquals(3 * 24 + 4, game.player.posX);
    }

    @Test
    public void heSlidesDownASlopeAndStandsAtItsFoot() {
        GameCanvas game = play(1);
        synchronized (game) {
            // The escaped backslash is a single slope tile.
            game.tileMap[7][3] = '\\';
            tiles(game, 7, 7, 4, 8, '.');
        }
        press('6');
        waitUntil("he slides", () -> game.player.state == 9);
        release('6');
        waitUntil("he stands", () -> game.player.state == 0);
        // His feet end at 192, the top of row 8, at the foot of the slope.
        assertEquals(8 * 24, game.player.posY + game.player.height);
    }

    @Test
    public void aFallOfMoreThanFourTilesKillsHimOnTheMapsBottomEdge() {
        GameCanvas game = play(1);
        synchronized (game) {
            tiles(game, 7, 8, 0, 4, '.');
            game.player.posY = 0;
        }
        waitUntil("he dies", () -> game.player.state == 5);
        // After dropping from posY 0, his feet stop at 9 * 24 = 216, the bottom edge of the map.
        assertEquals(9 * 24, game.player.posY + game.player.height);
        waitUntil("the game is over", () -> game.gameState == 9);
    }
}
