// Stand-in for the Bukkit API of a Minecraft 1.8.8 server, not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private static Yaml yaml() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try {
                if (yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map) {
                    map.forEach((key, value) -> configuration.values.put(String.valueOf(key), read(value)));
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return configuration;
    }

    /**
     * Stores a dotted path as one flat key; Bukkit splits it on dots into nested sections.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public Object get(String path) {
        return values.get(path);
    }

    /**
     * Ignores deep and gives only top-level keys; Bukkit also returns nested keys when deep is
     * true.
     */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), yaml().dump(write(values)));
    }

    private static Object write(Object value) {
        if (value instanceof ConfigurationSerializable serializable) {
            final Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", ConfigurationSerialization.getAlias(serializable.getClass()));
            map.putAll(serializable.serialize());
            value = map;
        }
        if (value instanceof Map<?, ?> map) {
            final Map<Object, Object> written = new LinkedHashMap<>();
            map.forEach((key, entry) -> written.put(key, write(entry)));
            return written;
        }
        return value;
    }

    private static Object read(Object value) {
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        final Map<String, Object> read = new LinkedHashMap<>();
        map.forEach((key, entry) -> read.put(String.valueOf(key), read(entry)));
        return read.containsKey("==") ? ConfigurationSerialization.deserializeObject(read) : read;
    }
}
