/*
 * Drives the home commands and the home menu through StandIn scripts, with one player joined at
 * world 10.5 64 3.5, and checks the replies, the menu contents and homes.yml. It covers picking a
 * slot and the permission-based slot limit, deletion, the menu's beds and dyes, and reloading an
 * edited homes file. It also covers clicks that set, teleport, delete and change page, and
 * cancelling a home countdown by moving.
 */
package com.zalvivan.fancytpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeTest {

    @TempDir
    Path root;

    StandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new StandIn(root.toFile());
        server.run("join bob world 10.5 64 3.5");
    }

    /**
     * Builds the name-based UUID from "OfflinePlayer:" plus the name; the tests use it as the
     * player's key in homes.yml.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void sethomeKeepsSlotRulesAndPermissionLimit() throws Exception {
        // Without a limit node one slot is allowed. A second bare /sethome therefore finds no free
        // slot, slot 2 is out of range, and a non-number gets the usage text.
        assertTrue(server.run("bob /sethome").contains("[bob] Home 1 set at world 10 64 3."));
        assertTrue(server.run("bob /sethome").contains("[bob] All your home slots are taken."));
        assertTrue(server.run("bob /sethome 2").contains("[bob] Pick a slot from 1 to 1."));
        assertTrue(server.run("bob /sethome abc").contains("[bob] Usage: /sethome [slot]"));

        // fancytpa.home.max.3 raises the limit to three. The new home stores x 20.5 exactly in
        // homes.yml, while the reply shows the floored 20.
        server.run("perm bob fancytpa.home.max.3", "move bob 20.5 64 3.5");
        assertTrue(server.run("bob /sethome 3").contains("[bob] Home 3 set at world 20 64 3."));
        assertTrue(server.run("bob /sethome 4").contains("[bob] Pick a slot from 1 to 3."));
        String homes = Files.readString(new File(server.dataFolder, "homes.yml").toPath());
        assertTrue(homes.contains(uuid("bob")) && homes.contains("x: 20.5"), homes);
    }

    @Test
    void delhomeDeletesOnlyAnExistingHome() {
        assertTrue(server.run("bob /delhome").contains("[bob] Usage: /delhome <slot>"));
        assertTrue(server.run("bob /delhome 1").contains("[bob] You have no home in slot 1."));
        server.run("bob /sethome");
        assertTrue(server.run("bob /delhome 1").contains("[bob] Home 1 deleted."));
        assertTrue(server.run("bob /delhome 1").contains("[bob] You have no home in slot 1."));
    }

    @Test
    void homeOpensGuiWithBedsAndDyes() {
        server.run("perm bob fancytpa.home.max.2", "bob /sethome");

        String out = server.run("bob /home");
        // The trailing newline checks that slot 0 holds a gray pane with no name after the
        // material.
        assertTrue(out.contains("[bob] Your homes") && out.contains("  0 GRAY_STAINED_GLASS_PANE\n"), out);
        assertTrue(out.contains("BLUE_BED Home 1 | world 10 64 3"), out);
        assertTrue(out.contains("RED_DYE Delete home 1"), out);
        assertTrue(out.contains("WHITE_BED Home 2 (empty)"), out);
        assertTrue(out.contains("OAK_SIGN Page 1 of 1 | 1 of 2 homes set"), out);
    }

    @Test
    void reloadReadsEditedHomesFile() throws Exception {
        // The file is written while the plugin is running; the menu ignores it until /tpareload,
        // so homes stay as loaded until a reload.
        Files.writeString(new File(server.dataFolder, "homes.yml").toPath(),
                "homes:\n  " + uuid("bob") + ":\n    0:\n      world: world\n      x: 5.5\n      y: 70.0\n      z: -2.5\n");
        assertFalse(server.run("bob /home").contains("BLUE_BED"));

        assertTrue(server.run("console /tpareload").contains("[console] FancyTPA reloaded."));
        // z -2.5 is shown as block -3 because coordinates are floored.
        assertTrue(server.run("bob /home").contains("BLUE_BED Home 1 | world 5 70 -3"));
    }

    @Test
    void homeGuiClicksSetTeleportDeleteAndTurnPages() {
        server.run("bob /home");
        // Slot 31 counts only when home 1 exists, so clicking it on an empty home gives no output.
        // Slot 13 is the bed for home 1, and clicking it sets the home and redraws the menu.
        assertTrue(server.run("click bob 31").isEmpty());
        String out = server.run("click bob 13");
        assertTrue(out.contains("[bob] Home 1 set at world 10 64 3.") && out.contains("13 BLUE_BED Home 1"), out);

        // Moving away first makes the teleport visible: clicking the bed returns the player to
        // 10.5 64 3.5 once the countdown ends.
        server.run("move bob 30.5 64 3.5", "bob /home", "click bob 13");
        assertTrue(server.run("wait 4").contains("[bob] teleported to world 10.5 64.0 3.5"));

        server.run("bob /home");
        out = server.run("click bob 31");
        assertTrue(out.contains("[bob] Home 1 deleted.") && out.contains("13 WHITE_BED Home 1 (empty)"), out);

        // With eight slots the homes span two pages, and page 2 shows home 8 in slot 13, so one
        // page holds seven homes. Previous on page 1 does nothing.
        server.run("perm bob fancytpa.home.max.8", "bob /home");
        assertTrue(server.run("click bob 48").isEmpty());
        out = server.run("click bob 50");
        assertTrue(out.contains("13 WHITE_BED Home 8 (empty)") && out.contains("Page 2 of 2"), out);
        assertTrue(server.run("click bob 48").contains("Page 1 of 2"));
    }

    @Test
    void movingOffTheBlockCancelsHomeTeleport() {
        server.run("bob /sethome", "move bob 30.5 64 3.5", "bob /home", "click bob 13", "wait 1");

        // Going from x 30.5 to 31.5 changes the block one second into the countdown, so the
        // teleport is cancelled and never runs.
        assertTrue(server.run("move bob 31.5 64 3.5").contains("[bob] You moved, so the home teleport was cancelled."));
        assertFalse(server.run("wait 4").contains("teleported"));
    }
}
