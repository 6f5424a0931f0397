package me.obdafen.superholograms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.obdafen.superholograms.handlers.Hologram;
import me.obdafen.superholograms.handlers.HologramManager;
import me.obdafen.superholograms.util.Cooldown;
import me.obdafen.superholograms.util.HologramBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server on a temporary folder whose plugins/ holds the built SuperHolograms.jar,
 * and reads what each player's connection received.
 */
class SuperHologramsTest {
    /**
     * Saved once so restoreConsole can undo the redirect that start makes.
     */
    private static final PrintStream STDOUT = System.out;

    /**
     * Fresh for each test but shared by both starts within one, so chunk files written on stop are
     * there for the next start.
     */
    @TempDir
    Path folder;

    /**
     * Collects output from every start in the test, which is why later checks use contains or
     * counts rather than whole lists.
     */
    final ByteArrayOutputStream console = new ByteArrayOutputStream();

    CraftServer server;

    void start() throws Exception {
        Files.createDirectories(folder.resolve("plugins"));
        // REPLACE_EXISTING lets a second start in the same test copy over the jar already there;
        // the jar must already have been built under target.
        Files.copy(Path.of("target/SuperHolograms.jar"), folder.resolve("plugins/SuperHolograms.jar"), StandardCopyOption.REPLACE_EXISTING);
        System.setOut(new PrintStream(console, true));
        server = new CraftServer(folder.toFile());
        ticks(2);
    }

    void ticks(int count) {
        // Nothing else ticks the scheduler in these tests, since main's loop never runs, so every
        // delay a test waits for is counted here.
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    SuperHologramsPlugin plugin() {
        return JavaPlugin.getPlugin(SuperHologramsPlugin.class);
    }

    HologramManager manager() {
        return plugin().getHologramManager();
    }

    HologramBuilder at(double x, double y, double z) {
        return HologramBuilder.begin(plugin(), new Location(Bukkit.getWorld("world"), x, y, z));
    }

    Player player(String name) {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
    }

    List<String> received(String name) {
        return ((CraftPlayer) player(name)).getHandle().playerConnection.received.stream().map(String::valueOf).toList();
    }

    // What a player got apart from destroys, which come before a spawn unless the id had to change.
    List<String> shownTo(String name) {
        return received(name).stream().filter(packet -> !packet.startsWith("Destroy")).toList();
    }

    static List<String> shown(Hologram hologram, String text) {
        final int id = hologram.getEntityID();
        final Location location = hologram.getLocation();
        // For a hologram with entity id 7 at 3,65,3 the first entry reads SpawnLiving id=7 at
        // 3.0,65.0,3.0 nameVisible=true, followed by the text metadata and then the second
        // metadata, in that order.
        return List.of("SpawnLiving id=" + id + " at " + location.getX() + "," + location.getY() + "," + location.getZ() + " nameVisible=true",
                "Metadata id=" + id + " [index=2 type=4 value=" + text + "]", "Metadata id=" + id + " [index=0 type=0 value=32]");
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(STDOUT);
    }

    @Test
    void startsTakesItsCommandAndStops() throws Exception {
        start();
        assertTrue(Files.isDirectory(folder.resolve("plugins/SuperHolograms/chunks")));
        // Neither hologram line prints anything, and holo is unknown because only
        // SuperHolograms.jar is in plugins, so the expected list holds just the load, save and
        // unknown-command lines.
        server.handle("hologram");
        server.handle("hologram a b");
        server.handle("holo new 1 2 3");
        server.handle("stop");
        assertEquals(List.of("[SuperHolograms]: Loading holograms!", "[SuperHolograms]: Loaded 0 holograms! In active chunks!",
                "Unknown command: holo", "[SuperHolograms]: Saving holograms!", "[SuperHolograms]: Saved 0 holograms!"),
                console.toString().lines().toList());
    }

    @Test
    void showsEachPlayerItsOwnTextOrTheFallbackUnderOneId() throws Exception {
        start();
        server.handle("join Alice 0 64 0");
        server.handle("join Bob 5 64 5");
        // Alice at 0,64,0 and Bob at 5,64,5 both see the one hologram at 3,65,3 under the same
        // entity id, Alice with her own text and Bob with the fallback.
        final Hologram hologram = at(3, 65, 3).setOrElseText("Hello").setTextFor("Hi Alice", player("Alice")).show();
        ticks(3);
        assertEquals(shown(hologram, "Hi Alice"), shownTo("Alice"));
        assertEquals(shown(hologram, "Hello"), shownTo("Bob"));
    }

    @Test
    void findsAndRemovesHologramsByIdentifier() throws Exception {
        start();
        final Hologram hologram = at(3, 65, 3).setLocation(new Location(Bukkit.getWorld("world"), 4, 65, 4)).setOrElseText("Hello").show();
        assertEquals(Optional.of(hologram), manager().getHologram(hologram.getIdentifier()));
        manager().removeHologram(hologram.getIdentifier());
        assertEquals(Optional.empty(), manager().getHologram(hologram.getIdentifier()));
    }

    @Test
    void showsHologramsToPlayersJoiningWithinRange() throws Exception {
        start();
        final Hologram hologram = at(3, 65, 3).setOrElseText("Hello").show();
        ticks(3);
        server.handle("join Far 200 64 0");
        ticks(8);
        server.handle("join Near 10 64 10");
        ticks(8);
        assertEquals(shown(hologram, "Hello"), shownTo("Near"));
        // Far, about 197 blocks away, receives nothing at all, not even a destroy, while Near,
        // about 10 blocks away, gets the full spawn.
        assertEquals(List.of(), received("Far"));
    }

    @Test
    void sendsNoSpawnForEmptyTextAndNoSecondShowWithinTheCooldown() throws Exception {
        start();
        server.handle("join Alice 0 64 0");
        server.handle("join Bob 5 64 5");
        // No fallback text is set, so Bob, who has no text of his own, is sent no spawn.
        final HologramBuilder builder = at(3, 65, 3).setTextFor("Hi Alice", player("Alice"));
        final Hologram hologram = builder.show();
        ticks(3);
        builder.show();
        ticks(3);
        assertEquals(shown(hologram, "Hi Alice"), shownTo("Alice"));
        assertEquals(List.of(), shownTo("Bob"));
    }

    @Test
    void cooldownFinishesOnlyAfterItsTime() throws Exception {
        final Cooldown cooldown = new Cooldown(100, TimeUnit.MILLISECONDS);
        assertFalse(cooldown.isFinished());
        assertTrue(cooldown.busy().test(100L));
        Thread.sleep(150);
        // After sleeping 150 ms past the 100 ms cooldown, isFinished turns true and busy() rejects
        // 100 but still accepts 60 000.
        assertTrue(cooldown.isFinished());
        assertFalse(cooldown.busy().test(100L));
        assertTrue(cooldown.busy().test(60_000L));
        final long currentTime = cooldown.getCurrentTime().get();
        assertTrue(currentTime >= 250 && currentTime < 60_000, "elapsed plus cooldown: " + currentTime);
    }

    @Test
    void asyncHandlerRunsATaskAddedTwiceBeforeAPassOnce() throws Exception {
        start();
        final AtomicInteger runs = new AtomicInteger();
        final Runnable task = runs::incrementAndGet;
        plugin().getAsyncHandler().addTask(task);
        plugin().getAsyncHandler().addTask(task);
        ticks(2);
        assertEquals(1, runs.get());
    }

    @Test
    void savesOnStopAndLoadsTheLoadedChunksBackOnStart() throws Exception {
        start();
        server.handle("join Alice 0 64 0");
        final Hologram near = at(3, 65, 3).setOrElseText("Hello").setTextFor("Hi Alice", player("Alice")).show();
        // near at 3,65,3 falls in chunk 0,0 and far at 50,64,-100 in chunk 3,-7, since 50/16
        // floors to 3 and -100/16 = -6.25 floors to -7; these give the file names 0-0.yml and
        // 3--7.yml checked below.
        final Hologram far = at(50, 64, -100).setOrElseText("Far").show();
        ticks(18000);
        assertEquals(1, console.toString().lines().filter(line -> line.endsWith("Saving holograms!")).count());
        server.handle("stop");
        assertTrue(console.toString().contains("[SuperHolograms]: Saved 2 holograms!"));
        assertEquals(Set.of("0-0.yml", "3--7.yml"), Set.of(folder.resolve("plugins/SuperHolograms/chunks").toFile().list()));

        start();
        // The restart brings back only near; far's chunk 3,-7 is not loaded, as the empty lookup
        // below confirms.
        assertTrue(console.toString().contains("[SuperHolograms]: Loaded 1 holograms! In active chunks!"));
        final Hologram loaded = manager().getHologram(near.getIdentifier()).orElseThrow();
        assertEquals(near.getLocation().toString(), loaded.getLocation().toString());
        assertEquals(near.getText(), loaded.getText());
        assertEquals("Hello", loaded.getTextElse());
        assertEquals(Optional.empty(), manager().getHologram(far.getIdentifier()));
        server.handle("join Alice 1 64 1");
        ticks(8);
        assertEquals(shown(loaded, "Hi Alice"), shownTo("Alice"));
        server.handle("stop");
        assertEquals(Set.of("0-0.yml", "3--7.yml"), Set.of(folder.resolve("plugins/SuperHolograms/chunks").toFile().list()));
    }

    @Test
    void showsSavedHologramsWhenTheirChunkLoads() throws Exception {
        start();
        final Hologram far = at(50, 64, -100).setOrElseText("Far").show();
        server.handle("stop");
        start();
        server.handle("join Alice 50 64 -90");
        ticks(8);
        server.handle("load 3 -7");
        ticks(3);
        final Hologram loaded = manager().getHologram(far.getIdentifier()).orElseThrow();
        assertEquals(shown(loaded, "Far"), shownTo("Alice"));
        // After this text change, an unload and reload of chunk 3,-7 leaves the manager returning
        // a hologram equal to the changed one.
        loaded.setTextElse("Changed");
        server.handle("unload 3 -7");
        server.handle("load 3 -7");
        ticks(3);
        assertEquals(Optional.of(loaded), manager().getHologram(far.getIdentifier()));
    }

    @Test
    void destroysHologramsOnChunkUnloadForPlayersWithTheirOwnText() throws Exception {
        start();
        server.handle("join Alice 0 64 0");
        server.handle("join Bob 5 64 5");
        final Hologram hologram = at(3, 65, 3).setOrElseText("Hello").setTextFor("Hi Alice", player("Alice")).show();
        ticks(8);
        // Chunk 0,0 holds the hologram; its unload sends Alice, who has her own text, a destroy as
        // her last packet.
        server.handle("unload 0 0");
        ticks(2);
        final List<String> alice = received("Alice");
        final List<String> bob = received("Bob");
        assertEquals("Destroy ids=[" + hologram.getEntityID() + "]", alice.get(alice.size() - 1));
        // Bob's first packet is skipped because, as shownTo notes, a destroy precedes the spawn;
        // past it he holds only the fallback spawn, so the unload sent him nothing.
        assertEquals(shown(hologram, "Hello"), bob.subList(1, bob.size()));
    }
}
