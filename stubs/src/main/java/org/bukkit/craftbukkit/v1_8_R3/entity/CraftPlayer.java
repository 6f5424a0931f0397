// Stand-in for the CraftBukkit server of Minecraft 1.8.8, not the real one.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    private final EntityPlayer handle;
    private final Location location;

    public CraftPlayer(String name, Location location) {
        this.handle = new EntityPlayer(name);
        this.location = location;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public int getEntityId() {
        return handle.getId();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    // As an offline-mode server does: the same name is the same player.
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return handle.getName();
    }
}
