package com.zalvivan.fancytpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {

    @TempDir
    Path root;

    @Test
    void serverLoadsPluginWithItsFilesCommandsAndPlaceholders() throws Exception {
        StandIn server = new StandIn(root.toFile());

        // All three files exist before any command has run, so they have to be written while the
        // plug-in is enabled.
        assertTrue(new File(server.dataFolder, "config.yml").isFile());
        assertTrue(new File(server.dataFolder, "homes.yml").isFile());
        assertTrue(new File(server.dataFolder, "warps.yml").isFile());
        String out = server.run("join alice", "alice /tpatoggle", "papi alice %fancytpa_tpatoggle%");
        assertTrue(out.contains("[alice] You no longer take teleport requests."), out);
        assertTrue(out.contains("Disabled"), out);
    }

    @Test
    void placeholdersFollowBothToggles() throws Exception {
        StandIn server = new StandIn(root.toFile());
        server.run("join alice");

        // A fresh player has requests on and auto-accept off, and a placeholder the expansion
        // doesn't answer is left as typed.
        assertTrue(server.run("papi alice %fancytpa_tpatoggle% %fancytpa_tpaauto% %fancytpa_other%")
                .contains("Enabled Disabled %fancytpa_other%"));
        server.run("alice /tpatoggle", "alice /tpaauto");
        assertTrue(server.run("papi alice %fancytpa_tpatoggle% %fancytpa_tpaauto%").contains("Disabled Enabled"));
    }

    @Test
    void consoleIsRefusedPlayerCommandsAndPlayersNeedPermissionToReload() throws Exception {
        StandIn server = new StandIn(root.toFile());

        assertTrue(server.run("console /home").contains("[console] Only players can use this command."));
        server.run("join alice");
        assertTrue(server.run("alice /tpareload").contains("[alice] You do not have permission to do that."));
        // Making alice an op is what lets the same command through.
        server.run("op alice");
        assertTrue(server.run("alice /tpareload").contains("[alice] FancyTPA reloaded."));
    }

    @Test
    void worldAllowListBlocksCommandsElsewhere() throws Exception {
        StandIn server = new StandIn(root.toFile());
        File config = new File(server.dataFolder, "config.yml");
        // The replace only matches the empty list directly above the /back comment; if the default
        // config.yml text changes, nothing is replaced and the assertions below fail.
        Files.writeString(config.toPath(), Files.readString(config.toPath())
                .replace("allowed-worlds: []\n  # Worlds /back", "allowed-worlds: [world]\n  # Worlds /back"));
        // The reload must come before the join, and the nether world is created so alice can join
        // outside the allowed list.
        server.run("console /tpareload", "world nether", "join alice nether 0.5 64 0.5");

        String out = server.run("alice /tpa", "alice /sethome");
        assertTrue(out.contains("[alice] Teleports are not allowed in this world."), out);
        assertFalse(out.contains("Home 1 set"), out);
    }
}
