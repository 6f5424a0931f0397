/*
 * Shows client-side hologram entities to single players through the 1.8 R3 server packet classes,
 * without adding a real entity to the world. The constructor resolves the reflected packet and
 * entity fields once. The send methods reuse those fields to fill packet fields that have no
 * setters, then route every packet through sendPacket to the player's connection. A hologram is
 * addressed by the same entity id in its spawn, metadata and destroy packets.
 */
package me.obdafen.superholograms.handlers.protocol.v1_8_R3;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.obdafen.superholograms.handlers.Hologram;
import me.obdafen.superholograms.handlers.protocol.IProtocolProvider;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.DataWatcher;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.ItemStack;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_8_R3.Vector3f;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ProtocolProvider implements IProtocolProvider {
    /**
     * Reflected field "b" of the metadata packet, which is given the list of watchable objects to
     * send.
     */
    private Field metadataObjectsField;
    /**
     * Reflected field "a" of the metadata packet, which holds the target entity id.
     */
    private Field metadataEntityIdField;
    /**
     * Entity's "id" field, overwritten so the spawned stand carries the hologram's own id.
     */
    private Field entityIdField;
    /**
     * Maps a value's wrapper class to the type code a WatchableObject is built with; a class
     * missing from the map can't be sent.
     */
    private Map<Class<?>, Integer> dataWatcherTypes;

    public ProtocolProvider() {
        metadataObjectsField = getDeclaredFieldMeta("b");
        metadataEntityIdField = getDeclaredFieldMeta("a");

        entityIdField = getDeclaredFieldSpawn("id");

        dataWatcherTypes = new HashMap<>();
        dataWatcherTypes.put(Byte.class, 0);
        dataWatcherTypes.put(Short.class, 1);
        dataWatcherTypes.put(Integer.class, 2);
        dataWatcherTypes.put(Float.class, 3);
        dataWatcherTypes.put(String.class, 4);
        dataWatcherTypes.put(ItemStack.class, 5);
        dataWatcherTypes.put(BlockPosition.class, 6);
        dataWatcherTypes.put(Vector3f.class, 7);
    }

    /**
     * Wraps one value as a single-element list for the metadata packet. For example, a String
     * finds type 4 and yields one object at the given index, while a Boolean has no entry, gets -1
     * and returns null. A null value throws at getClass.
     */
    private <T>List<DataWatcher.WatchableObject> getWatchableObjects(T value, byte id) {
        int type = dataWatcherTypes.getOrDefault(Primitives.wrap(value.getClass()), -1);

        if(type == -1) {
            return null;
        }

        return Collections.singletonList(
                new DataWatcher.WatchableObject(type,
                        id, value));
    }

    /**
     * Looks up a metadata packet field and makes it accessible; on NoSuchFieldException it prints
     * the trace and returns null.
     */
    private Field getDeclaredFieldMeta(String fieldName) {
        try {
            Field field = PacketPlayOutEntityMetadata.class.getDeclaredField(fieldName);
            field.setAccessible(true);

            return field;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as above but on Entity; it also returns null when the field is absent.
     */
    private Field getDeclaredFieldSpawn(String fieldName) {
        try {
            Field field = Entity.class.getDeclaredField(fieldName);
            field.setAccessible(true);

            return field;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The packet comes from the no-argument constructor, so the entity id is written in through
     * the reflected field.
     */
    private PacketPlayOutEntityMetadata createEmptyPacket(int entityID) throws IllegalAccessException {
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata = new PacketPlayOutEntityMetadata();
        metadataEntityIdField.set(packetPlayOutEntityMetadata, entityID);

        return packetPlayOutEntityMetadata;
    }

    @Override
    public <T>void sendMetadataPacket(Player player, int entityID, byte id, T value) throws IllegalAccessException {
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata = createEmptyPacket(entityID);
        List<DataWatcher.WatchableObject> watchableObject = getWatchableObjects(value, id);

        // An unsupported value type gives null here, and then no packet is sent at all.
        if(watchableObject != null) {
            metadataObjectsField.set(packetPlayOutEntityMetadata, watchableObject);
            sendPacket(player, packetPlayOutEntityMetadata);
        }
    }

    @Override
    public void sendSpawnPacket(Player player, Hologram hologram) throws IllegalAccessException {
        // The armor stand exists only to build the spawn packet; this code never adds it to the
        // world.
        Location location = hologram.getLocation();
        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        EntityArmorStand stand = new EntityArmorStand(world);
        stand.setLocation(location.getX(), location.getY(), location.getZ(), 0, 0);
        stand.setCustomNameVisible(true);
        stand.setGravity(false);
        // The id is replaced before the packet is built, because the packet takes its values from
        // the stand when constructed; later metadata and destroy packets use this same hologram
        // id.
        entityIdField.set(stand, hologram.getEntityID());
        PacketPlayOutSpawnEntityLiving spawnEntity = new PacketPlayOutSpawnEntityLiving(stand);
        sendPacket(player, spawnEntity);
    }

    @Override
    public void sendDestroy(Player player, int... entities) {
        // All given ids are removed in one packet; with no ids, the packet carries an empty array.
        PacketPlayOutEntityDestroy playOutEntityDestroy = new PacketPlayOutEntityDestroy(entities);
        sendPacket(player, playOutEntityDestroy);
    }

    /**
     * Casts the Bukkit player to its server handle and the object to Packet, so passing a
     * non-packet fails with ClassCastException.
     */
    @Override
    public void sendPacket(Player player, Object packet) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket((Packet<?>) packet);
    }
}
