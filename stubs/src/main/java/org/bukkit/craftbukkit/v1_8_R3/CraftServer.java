// Stand-in for the CraftBukkit server of Minecraft 1.8.8, not the real one.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CraftWorld world = new CraftWorld("world");
    private final List<CraftPlayer> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = message -> System.out.println(message.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", ""));
    private boolean running = true;

    // Loads every jar in folder/plugins through one class loader, as its plugin.yml says, and enables them.
    public CraftServer(File folder) throws IOException, ReflectiveOperationException {
        Bukkit.setServer(this);
        final File pluginsFolder = new File(folder, "plugins");
        final File[] jars = Objects.requireNonNullElse(pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar")), new File[0]);
        final URL[] urls = new URL[jars.length];
        final List<Map<String, Object>> descriptions = new ArrayList<>();
        for (int i = 0; i < jars.length; i++) {
            urls[i] = jars[i].toURI().toURL();
            try (JarFile jar = new JarFile(jars[i])) {
                descriptions.add(new Yaml().load(jar.getInputStream(jar.getEntry("plugin.yml"))));
            }
        }
        // Plug-ins that depend on others come after those that depend on none.
        descriptions.sort(Comparator.comparing(description -> description.containsKey("depend")));
        final ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
        for (Map<String, Object> description : descriptions) {
            plugins.add(JavaPlugin.load(loader, description, pluginsFolder));
        }
        plugins.forEach(JavaPlugin::onEnable);
    }

    public static void main(String[] args) throws Exception {
        final CraftServer server = new CraftServer(new File("."));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        final Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; server.running && (line = lines.poll()) != null; ) {
                try {
                    if (!line.isBlank()) {
                        server.handle(line);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (!server.running) {
                System.exit(0);
            }
            server.scheduler.tick();
            Thread.sleep(50);
        }
    }

    // One console line: join, load, unload, stop, or a plug-in's command.
    public void handle(String line) {
        final String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> {
                final CraftPlayer player = new CraftPlayer(words[1], new Location(world,
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                players.add(player);
                world.entities.add(player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "load", "unload" -> {
                final Chunk chunk = world.getChunkAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (words[0].equals("load") && world.loadedChunks.add(chunk)) {
                    pluginManager.callEvent(new ChunkLoadEvent(chunk));
                } else if (words[0].equals("unload") && world.loadedChunks.remove(chunk)) {
                    // An unloaded chunk's object is dropped; a later lookup makes a new one.
                    world.chunks.remove(List.of(chunk.getX(), chunk.getZ()));
                    pluginManager.callEvent(new ChunkUnloadEvent(chunk));
                }
            }
            // Only disables the plugins and clears running; a real shutdown also saves the worlds
            // and players.
            case "stop" -> {
                for (int i = plugins.size() - 1; i >= 0; i--) {
                    plugins.get(i).onDisable();
                }
                running = false;
            }
            default -> {
                final PluginCommand command = plugins.stream().map(plugin -> plugin.getCommand(words[0]))
                        .filter(Objects::nonNull).findFirst().orElse(null);
                if (command == null) {
                    console.sendMessage("Unknown command: " + words[0]);
                } else {
                    command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Hands out the live list that join appends to; CraftBukkit returns an unmodifiable view.
        return players;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public World getWorld(String name) {
        // Matches the name case-sensitively; CraftBukkit lowercases the name before looking it up.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
