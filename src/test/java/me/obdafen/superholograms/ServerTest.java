package me.obdafen.superholograms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server on a temporary folder whose plugins/ holds the built SuperHolograms.jar.
 */
class ServerTest {
    private static final PrintStream STDOUT = System.out;

    @TempDir
    Path folder;

    final ByteArrayOutputStream console = new ByteArrayOutputStream();

    CraftServer server;

    CraftServer start() throws Exception {
        Files.createDirectories(folder.resolve("plugins"));
        Files.copy(Path.of("target/SuperHolograms.jar"), folder.resolve("plugins/SuperHolograms.jar"), StandardCopyOption.REPLACE_EXISTING);
        System.setOut(new PrintStream(console, true));
        server = new CraftServer(folder.toFile());
        ticks(2);
        return server;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(STDOUT);
    }

    @Test
    void startsTakesItsCommandAndStops() throws Exception {
        start();
        assertTrue(Files.isDirectory(folder.resolve("plugins/SuperHolograms/chunks")));
        server.handle("hologram");
        server.handle("hologram a b");
        server.handle("holo new 1 2 3");
        server.handle("stop");
        assertEquals(List.of("[SuperHolograms]: Loading holograms!", "[SuperHolograms]: Loaded 0 holograms! In active chunks!",
                "Unknown command: holo", "[SuperHolograms]: Saving holograms!", "[SuperHolograms]: Saved 0 holograms!"),
                console.toString().lines().toList());
    }
}
