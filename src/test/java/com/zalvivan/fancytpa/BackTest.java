/*
 * Tests /back by running script lines through StandIn and checking the text it returns. Each test
 * starts with two joined players, the second standing at world 10.5 64 0.5. The tests cover having
 * nothing saved, a return that is cancelled by moving and then completed, the back-allowed-worlds
 * rule, and losing the saved place on quit.
 */
package com.zalvivan.fancytpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackTest {

    @TempDir
    Path root;

    StandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new StandIn(root.toFile());
        server.run("join alice", "join bob world 10.5 64 0.5");
    }

    @Test
    void backWithNothingSaved() {
        assertTrue(server.run("alice /back").contains("[alice] You have no place to go back to."));
    }

    @Test
    void backReturnsToPlaceBeforeLastTeleportAndMovingCancelsIt() {
        // The first player requests through the menu head in slot 0 and the second accepts.
        // Waiting four seconds outlasts the three-second countdown.
        server.run("alice /tpa", "click alice 0", "bob /tpaccept", "wait 4");

        // A move of ten blocks right after /back cancels it. The next /back completes and returns
        // the player to the spot held before the request, 0.5 64 0.5.
        assertTrue(server.run("alice /back", "move alice 20.5 64 0.5").contains("[alice] You moved, so /back was cancelled."));
        assertTrue(server.run("alice /back").contains("[alice] Going back in 3 seconds. Do not move."));
        assertTrue(server.run("wait 4").contains("[alice] teleported to world 0.5 64.0 0.5"));
    }

    @Test
    void backRefusesPlaceInWorldOutsideBackAllowList() throws Exception {
        File config = new File(server.dataFolder, "config.yml");
        // Limiting back-allowed-worlds to world and then reloading leaves the nether player, whose
        // saved spot is in the nether, outside the list.
        Files.writeString(config.toPath(), Files.readString(config.toPath())
                .replace("back-allowed-worlds: []", "back-allowed-worlds: [world]"));
        server.run("console /tpareload", "world nether", "join carol nether 0.5 64 0.5",
                "carol /tpa", "click carol 0", "alice /tpaccept", "wait 4");

        assertTrue(server.run("carol /back").contains("[carol] /back is not allowed to or from this world."));
    }

    @Test
    void quitLosesSavedBackLocation() {
        // Quitting clears the saved place, so after rejoining there is nothing to go back to and
        // no teleport happens.
        server.run("alice /tpa", "click alice 0", "bob /tpaccept", "wait 4", "quit alice", "join alice");

        String out = server.run("alice /back", "wait 4");
        assertTrue(out.contains("[alice] You have no place to go back to."), out);
        assertFalse(out.contains("teleported"), out);
    }
}
