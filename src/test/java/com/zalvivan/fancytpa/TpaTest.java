package com.zalvivan.fancytpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaTest {

    @TempDir
    Path root;

    StandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new StandIn(root.toFile());
        server.run("join alice", "join bob world 10.5 64 0.5", "join carol world -5.5 64 0.5");
    }

    @Test
    void tpaGuiListsOtherPlayersTakingRequests() {
        server.run("carol /tpatoggle");

        String out = server.run("alice /tpa");
        assertTrue(out.contains("[alice] Send a teleport request"), out);
        assertTrue(out.contains("0 PLAYER_HEAD bob"), out);
        assertFalse(out.contains("PLAYER_HEAD alice"), out);
        assertFalse(out.contains("PLAYER_HEAD carol"), out);
    }

    @Test
    void toggleStopsAndRestartsRequests() {
        assertTrue(server.run("bob /tpatoggle").contains("[bob] You no longer take teleport requests."));
        assertFalse(server.run("alice /tpa").contains("PLAYER_HEAD bob"));
        assertTrue(server.run("bob /tpatoggle").contains("[bob] You now take teleport requests."));
        assertTrue(server.run("alice /tpa").contains("PLAYER_HEAD bob"));
    }

    @Test
    void autoAcceptToggles() {
        assertTrue(server.run("bob /tpaauto").contains("[bob] TPA requests to you are now accepted at once."));
        assertTrue(server.run("bob /tpaauto").contains("[bob] TPA requests to you now wait for /tpaccept."));
    }

    @Test
    void backWithNothingSaved() {
        assertTrue(server.run("alice /back").contains("[alice] You have no place to go back to."));
    }
}
