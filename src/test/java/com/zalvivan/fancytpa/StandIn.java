package com.zalvivan.fancytpa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import standin.Console;

/**
 * Test helper: the stand-in server in a folder, with this plug-in loaded from target/classes as
 * the server loads a jar, driven by console lines.
 */
class StandIn {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Console console;
    final File dataFolder;

    StandIn(File root) throws Exception {
        Server server = new Server(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.loadPlugin(new File("target/classes"));
        console = new Console(server);
        dataFolder = new File(root, "plugins/FancyTPA");
    }

    /**
     * Runs the lines and returns what they printed.
     */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }
}
