/*
 * Exercises teleport requests end to end. Alice opens the /tpa menu of player heads and clicks a
 * slot to send a request, and the target then accepts, denies or lets it expire. An accepted
 * request starts a countdown before one player is moved: the sender on a left click, the target on
 * a right click. Each test starts from the same three players at fixed spots.
 */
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
        // Join order puts bob in menu slot 0 and carol in slot 1; bob stands in block (10, 64, 0),
        // and alice starts at 0.5 64 0.5, the spot bob lands on in the right-click test.
        server.run("join alice", "join bob world 10.5 64 0.5", "join carol world -5.5 64 0.5");
    }

    @Test
    void tpaGuiListsOtherPlayersTakingRequests() {
        server.run("carol /tpatoggle");

        String out = server.run("alice /tpa");
        assertTrue(out.contains("[alice] Send a teleport request"), out);
        // An entry prints as slot, material and name; alice is left out as the viewer, and carol
        // because she turned requests off.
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
    void autoAcceptedRequestTeleportsOnceAndLeavesNothingPending() {
        server.run("bob /tpaauto");

        String out = server.run("alice /tpa", "click alice 0", "wait 4");
        assertTrue(out.contains("[bob] alice is coming to you (TPA, accepted at once).") && out.contains("[alice] teleported to world 10.5 64.0 0.5"), out);
        // The automatic accept used up the request, so nothing is left to accept.
        assertTrue(server.run("bob /tpaccept").contains("[bob] You have no pending request."));
    }

    @Test
    void leftClickSendsTpaThatMovesSenderToTarget() {
        String sent = server.run("alice /tpa", "click alice 0");
        assertTrue(sent.contains("[alice] TPA request sent to bob.") && sent.contains("[bob] alice sent you a TPA request."), sent);
        server.run("bob /tpaccept");

        String out = server.run("wait 4");
        // The countdown runs from 3 seconds, so a 4-second wait covers it; only the sender moves.
        assertTrue(out.contains("[alice] Teleporting in 3...") && out.contains("[alice] teleported to world 10.5 64.0 0.5"), out);
        assertFalse(out.contains("[bob] teleported"), out);
    }

    @Test
    void rightClickSendsTpaHereThatMovesTargetToSender() {
        server.run("alice /tpa", "click alice 0 right", "bob /tpaccept");

        String out = server.run("wait 4");
        assertTrue(out.contains("[bob] teleported to world 0.5 64.0 0.5"), out);
        assertFalse(out.contains("[alice] teleported"), out);
    }

    @Test
    void unsafeTargetSpotTeleportsToSafeSpotNearby() {
        // The lava sits beside bob's block (10, 64, 0), not in it, yet the spot counts as unsafe;
        // the search then picks block (9, 64, -1), centred as 9.5 and -0.5.
        server.run("setblock world 11 64 0 LAVA", "alice /tpa", "click alice 0", "bob /tpaccept");

        String out = server.run("wait 4");
        assertTrue(out.contains("[alice] teleported to world 9.5 64.0 -0.5"), out);
        assertTrue(out.contains("[alice] Teleported to a safe spot nearby."), out);
    }

    @Test
    void safeSpotSearchSkipsSpotWithBlockAtHeadHeight() {
        server.run("setblock world 11 64 0 LAVA", "setblock world 9 65 -1 STONE", "alice /tpa", "click alice 0", "bob /tpaccept");

        // The first spot of the search has stone at head height; the one on top of that stone is free
        String out = server.run("wait 4");
        // Feet at y 66 rest on that stone at 65, while the flat ground elsewhere ends at y 63.
        assertTrue(out.contains("[alice] teleported to world 9.5 66.0 -0.5"), out);
    }

    @Test
    void requestRulesRefuseRepeatAndDisabledTarget() {
        server.run("alice /tpa", "click alice 0");
        assertTrue(server.run("alice /tpa", "click alice 0").contains("[alice] You already sent a request to bob."));

        // The GUI was built before carol turned requests off
        server.run("alice /tpa", "carol /tpatoggle");
        // Slot 1 is carol's entry in the menu built before her toggle, so this refusal comes from
        // the check made on the click.
        assertTrue(server.run("click alice 1").contains("[alice] That player is not taking teleport requests."));
    }

    @Test
    void unansweredRequestExpiresAfterConfiguredSeconds() {
        server.run("alice /tpa", "click alice 0");
        // The two waits add up to 60 seconds from the click, so the request expires on exactly
        // that second and not before.
        assertFalse(server.run("wait 59").contains("expired"));

        String out = server.run("wait 1");
        assertTrue(out.contains("[alice] Your request to bob expired.") && out.contains("[bob] The request from alice expired."), out);
        assertTrue(server.run("bob /tpaccept").contains("[bob] You have no pending request."));
    }

    @Test
    void targetDeniesWithTpacancel() {
        server.run("alice /tpa", "click alice 0");

        String out = server.run("bob /tpacancel");
        assertTrue(out.contains("[bob] You denied the TPA request.") && out.contains("[alice] bob denied your TPA request."), out);
        assertTrue(server.run("bob /tpaccept").contains("[bob] You have no pending request."));
    }

    @Test
    void senderWithdrawsWithTpawithdraw() {
        assertTrue(server.run("alice /tpawithdraw").contains("[alice] You have no request to withdraw."));
        server.run("alice /tpa", "click alice 0 right");

        String out = server.run("alice /tpawithdraw");
        // The right click made this a TPAHere request, and both players are told its kind.
        assertTrue(out.contains("[alice] You withdrew your TPAHere request to bob.") && out.contains("[bob] alice withdrew their TPAHere request."), out);
        assertTrue(server.run("bob /tpaccept").contains("[bob] You have no pending request."));
    }

    @Test
    void leavingTheStartBlockCancelsCountdownAndMovingWithinItDoesNot() {
        // alice stays in block (0, 64, 0) when moving to 0.9 64 0.1, so the countdown goes on and
        // the later 3-second wait finishes it.
        server.run("alice /tpa", "click alice 0", "bob /tpaccept", "wait 1", "move alice 0.9 64 0.1");
        assertTrue(server.run("wait 3").contains("[alice] teleported to world 10.5 64.0 0.5"));

        server.run("alice /tpa", "click alice 0 right", "bob /tpaccept", "wait 1");
        // In the TPAHere request bob is the one counting down; x 12.5 puts him in block 12, out of
        // his start block 10.
        assertTrue(server.run("move bob 12.5 64 0.5").contains("[bob] You moved, so the teleport was cancelled."));
        assertFalse(server.run("wait 4").contains("teleported"));
    }
}
