/*
 * Tests warps end to end with admin, an op who sets and deletes them, and bob, a plain player who
 * uses them. Warps are set at the admin's spot, listed in the /warp menu, and reached by name or
 * by menu click after a countdown. They are kept in warps.yml, which a new server on the same
 * folder reads, and a hand-written warps.yml is read on reload.
 */
package com.zalvivan.fancytpa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarpTest {

    @TempDir
    Path root;

    StandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new StandIn(root.toFile());
        server.run("join admin world 30.5 64 5.5", "op admin", "join bob");
    }

    @Test
    void setwarpThenListInGuiAndTeleportByName() {
        // The message shows block 30 64 5, while the teleport below lands on the exact spot 30.5
        // 64.0 5.5.
        assertTrue(server.run("admin /setwarp Spawn").contains("[admin] Warp Spawn set at world 30 64 5."));

        assertTrue(server.run("bob /warp").contains("0 ENDER_PEARL Spawn | world 30 64 5"));
        // Lower-case spawn finds the warp saved as Spawn, so names match without regard to case.
        assertTrue(server.run("bob /warp spawn").contains("[bob] Going to Spawn in 3 seconds. Do not move."));
        assertTrue(server.run("wait 4").contains("[bob] teleported to world 30.5 64.0 5.5"));
    }

    @Test
    void setwarpRefusesTakenNameAndMissingArgumentAndPlayers() {
        server.run("admin /setwarp Spawn");

        assertTrue(server.run("admin /setwarp SPAWN").contains("[admin] A warp named SPAWN exists already."));
        assertTrue(server.run("admin /setwarp").contains("[admin] Usage: /setwarp <name>"));
        assertTrue(server.run("bob /setwarp shop").contains("[bob] You do not have permission to do that."));
    }

    @Test
    void delwarpDeletesThenNameIsUnknown() {
        server.run("admin /setwarp Spawn");

        assertTrue(server.run("bob /delwarp spawn").contains("[bob] You do not have permission to do that."));
        assertTrue(server.run("admin /delwarp spawn").contains("[admin] Warp spawn deleted."));
        // The messages echo the name as typed, not as stored.
        assertTrue(server.run("admin /delwarp spawn").contains("[admin] No warp named spawn."));
        assertTrue(server.run("bob /warp spawn").contains("[bob] No warp named spawn."));
    }

    @Test
    void warpSurvivesRestart() throws Exception {
        server.run("admin /setwarp Spawn");

        // A second server on the same folder can only know the warp from the warps.yml the first
        // one wrote.
        StandIn restarted = new StandIn(root.toFile());
        restarted.run("join bob");
        restarted.run("bob /warp Spawn");
        assertTrue(restarted.run("wait 4").contains("[bob] teleported to world 30.5 64.0 5.5"));
    }

    @Test
    void warpGuiClickTeleportsToWarpLoadedFromFile() throws Exception {
        Files.writeString(new File(server.dataFolder, "warps.yml").toPath(),
                "warps:\n  market:\n    material: diamond\n    world: world\n    x: -40.5\n    y: 64.0\n    z: 12.5\n");
        server.run("console /tpareload", "bob /warp");

        // Slot 1 is empty with only one warp loaded, so clicking it prints nothing.
        assertTrue(server.run("click bob 1").isEmpty());
        assertTrue(server.run("click bob 0").contains("[bob] Going to market in 3 seconds."));
        assertTrue(server.run("wait 4").contains("[bob] teleported to world -40.5 64.0 12.5"));
    }
}
