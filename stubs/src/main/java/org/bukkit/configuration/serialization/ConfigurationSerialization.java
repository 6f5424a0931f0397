// Stand-in for the Bukkit API of a Minecraft 1.8.8 server, not the real one.
package org.bukkit.configuration.serialization;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Map;

public final class ConfigurationSerialization {
    private static final BiMap<String, Class<?>> aliases = HashBiMap.create();

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.forcePut(alias, clazz);
    }

    public static String getAlias(Class<?> clazz) {
        return aliases.inverse().getOrDefault(clazz, clazz.getName());
    }

    public static ConfigurationSerializable deserializeObject(Map<String, Object> map) {
        final String alias = (String) map.get("==");
        try {
            final Class<?> clazz = aliases.containsKey(alias) ? aliases.get(alias) : Class.forName(alias);
            // Tries only a static deserialize(Map); Bukkit also falls back to valueOf(Map) and a
            // Map constructor.
            return (ConfigurationSerializable) clazz.getMethod("deserialize", Map.class).invoke(null, map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + alias, e);
        }
    }
}
