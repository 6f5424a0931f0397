// Stand-in for the Bukkit API of a Minecraft 1.8.8 server, not the real one.
package org.bukkit.entity;

import java.util.UUID;

public interface Player extends Entity {
    UUID getUniqueId();

    String getName();
}
