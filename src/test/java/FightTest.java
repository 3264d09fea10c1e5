/*
 * JUnit tests of fighting on stage 1. They place an enemy letter on the map, set the hero's x, and
 * check the fight through key taps, score, arrows and health.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FightTest extends GameDriver {

    // Puts an enemy's letter on the ground in front of the hero, who stands at x
    static GameCanvas facing(char enemy, int column, int x) {
        GameCanvas game = play(1);
        synchronized (game) {
            // Row 6 is the ground row the enemy stands on; spawn turns the letter into an enemy on
            // the next tick.
            game.tileMap[6][column] = enemy;
            game.player.posX = x;
        }
        // Waits for the first enemy slot to be filled and its distX set.
        waitUntil("the enemy appears", () -> game.enemies[0] != null && game.enemies[0].distX != 0);
        return game;
    }

    @Test
    public void theSwordKillsAnEnemyForAHundred() {
        // At x 24 with a sword enemy in column 2 the sword reaches it.
        GameCanvas game = facing('S', 2, 24);
        tap('5');
        waitUntil("the sword swings", () -> game.player.state >= 25);
        waitUntil("the enemy dies", () -> game.enemies[0].dying);
        assertEquals(100, game.score);
        waitUntil("it is gone", () -> game.enemies[0] == null);
    }

    @Test
    public void fireCloseToAnEnemyStartsTheHandFight() {
        // Closer, at x 30, fire starts the hand fight, which turns the enemy into type 5.
        GameCanvas game = facing('S', 2, 30);
        tap('5');
        waitUntil("the hand fight", () -> game.player.state == 14);
        assertEquals(5, game.enemies[0].type);
        waitUntil("the punched enemy dies", () -> game.enemies[0] == null);
        assertEquals(100, game.score);
    }

    @Test
    public void fireWhileTouchingAnEnemyShovesIt() {
        // At x 34 the hero touches the enemy, and fire shoves it.
        GameCanvas game = facing('S', 2, 34);
        tap('5');
        waitUntil("the shove", () -> game.player.state == 7);
    }

    @Test
    public void anArrowKillsAnEnemyAndCostsOneArrow() {
        GameCanvas game = facing('S', 6, 24);
        // '#' is the bow key; column 6 puts the enemy out of sword reach.
        tap('#');
        waitUntil("the bow is up", () -> game.player.state == 11);
        tap('5');
        waitUntil("the arrow kills", () -> game.score == 100);
        // One arrow is spent from the ten play gives.
        assertEquals(9, game.arrows);
    }

    @Test
    public void aSwordEnemysBlowHurtsAStandingHero() {
        GameCanvas game = facing('S', 3, 24);
        waitUntil("the blow lands", () -> game.health < 100);
        assertEquals(100 - 7, game.health);     // the flash it starts costs the hero 7
    }

    @Test
    public void anArchersArrowsPassOverADuckingHeroAndHurtAStandingOne() {
        GameCanvas game = play(1);
        press('8');
        waitUntil("he ducks", () -> game.player.state == 8);
        synchronized (game) {
            // The archer is placed only after he is ducking.
            game.tileMap[6][4] = 'A';
        }
        waitUntil("an arrow flies", () -> game.enemies[0] != null && game.enemies[0].frame == 3);
        // Ten ticks is about 600 ms, enough for the arrow to pass.
        ticks(10);
        assertEquals(100, game.health);
        release('8');
        waitUntil("an arrow hurts him", () -> game.health < 100);
    }
}
