/*
 * Declares the packet operations a version-specific provider supplies: sending entity metadata,
 * spawning a hologram's entity, destroying entities by id, and sending any packet to one player.
 */
package me.obdafen.superholograms.handlers.protocol;

import me.obdafen.superholograms.handlers.Hologram;

import org.bukkit.entity.Player;

public interface IProtocolProvider {
    public <T> void sendMetadataPacket(Player player, int entityID, byte id, T value) throws IllegalAccessException;
    public void sendPacket(Player player, Object packet);
    public void sendSpawnPacket(Player player, Hologram hologram) throws IllegalAccessException;
    public void sendDestroy(Player player, int... entityID);
}
