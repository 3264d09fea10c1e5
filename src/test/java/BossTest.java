/*
 * JUnit tests of the stage 6 boss fight. They drive the game through GameDriver with key taps and
 * check the hero, boss and health between ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest extends GameDriver {

    // Attacks whenever the hero stands ready, until the condition holds
    static void attackUntil(String what, GameCanvas game, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Fire is tapped only when the hero is idle with an attack pending, so taps do not
            // pile up while a move plays.
            if (game.player.state == 0 && game.player.attackPending) {
                tap('5');
            }
            return condition.getAsBoolean();
        });
    }

    // Mashes fire until the bar is full, leaving no press behind
    static void mash(GameCanvas game) {
        waitUntil("the bar appears", () -> game.player.barActive);
        waitUntil("the bar fills", () -> {
            if (game.player.barActive) {
                // Taps only while the bar is active, so no press is left to start another move.
                tap('5');
            }
            return !game.player.barActive;
        });
    }

    @Test
    public void anAttackLowersTheBossHealth() {
        GameCanvas game = play(6);
        // The boss stage does not scroll.
        assertEquals(2, game.stageType);
        attackUntil("an attack hurts the boss", game, () -> game.boss.health < 100);
        // After the hit the hero is in one of states 19 to 21.
        assertTrue(game.player.state >= 19 && game.player.state <= 21);
    }

    @Test
    public void theBossBlowMissesADuckingHeroAndHurtsAnIdleOne() {
        GameCanvas game = play(6);
        press('8');
        waitUntil("he ducks", () -> game.player.state == 8);
        // He stays ducked through a whole boss blow and loses no health; once he stands up, a
        // later blow hurts him.
        waitUntil("the boss strikes", () -> game.boss.state == 1);
        waitUntil("the blow is over", () -> game.boss.state != 1);
        assertEquals(100, game.health);
        release('8');
        waitUntil("a blow hurts him", () -> game.health < 100);
    }

    @Test
    public void aGrabAtTheRightMomentStartsTheBarAndMashingFillsIt() {
        GameCanvas game = play(6);
        // The grab works only while the hero is in state 19 at frame 2 and the boss at frame 15.
        attackUntil("the boss reels from a blow", game, () -> game.player.state == 19 && game.player.frame == 2 && game.boss.frame == 15);
        tap('5');
        waitUntil("the grab", () -> game.player.state == 18);
        int health = game.boss.health;
        mash(game);
        assertEquals(20, game.player.state);
        // A full bar costs the boss at least 5 health.
        assertTrue(game.boss.health <= health - 5);
    }

    @Test
    public void theFinisherKillsAWeakBossAndTheVictoryReturnsToTheTitle() {
        GameCanvas game = play(6);
        // Set under the canvas lock so it lands between ticks; at 8 health the filled bar ends in
        // the finisher.
        synchronized (game) {
            game.boss.health = 8;
        }
        attackUntil("the grab", game, () -> game.player.state == 18);
        mash(game);
        assertEquals(22, game.player.state);
        waitUntil("the boss dies", () -> game.boss.dead);
        // The victory screen counts down and returns to the title.
        waitUntil("the victory", () -> game.gameState == 10);
        waitUntil("the title", () -> game.gameState == 0);
    }
}
