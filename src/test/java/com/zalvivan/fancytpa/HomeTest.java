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

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void sethomeKeepsSlotRulesAndPermissionLimit() throws Exception {
        assertTrue(server.run("bob /sethome").contains("[bob] Home 1 set at world 10 64 3."));
        assertTrue(server.run("bob /sethome").contains("[bob] All your home slots are taken."));
        assertTrue(server.run("bob /sethome 2").contains("[bob] Pick a slot from 1 to 1."));
        assertTrue(server.run("bob /sethome abc").contains("[bob] Usage: /sethome [slot]"));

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
        assertTrue(out.contains("[bob] Your homes"), out);
        assertTrue(out.contains("BLUE_BED Home 1 | world 10 64 3"), out);
        assertTrue(out.contains("RED_DYE Delete home 1"), out);
        assertTrue(out.contains("WHITE_BED Home 2 (empty)"), out);
        assertTrue(out.contains("OAK_SIGN Page 1 of 1 | 1 of 2 homes set"), out);
    }

    @Test
    void reloadReadsEditedHomesFile() throws Exception {
        Files.writeString(new File(server.dataFolder, "homes.yml").toPath(),
                "homes:\n  " + uuid("bob") + ":\n    0:\n      world: world\n      x: 5.5\n      y: 70.0\n      z: -2.5\n");
        assertFalse(server.run("bob /home").contains("BLUE_BED"));

        assertTrue(server.run("console /tpareload").contains("[console] FancyTPA reloaded."));
        assertTrue(server.run("bob /home").contains("BLUE_BED Home 1 | world 5 70 -3"));
    }
}
