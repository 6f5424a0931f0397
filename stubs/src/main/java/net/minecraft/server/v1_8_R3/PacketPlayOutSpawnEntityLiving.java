// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutSpawnEntityLiving implements Packet<Object> {
    private final int id;
    private final double x;
    private final double y;
    private final double z;
    private final boolean customNameVisible;

    public PacketPlayOutSpawnEntityLiving(Entity entity) {
        id = entity.getId();
        // Keeps exact doubles; the real packet stores positions as fixed-point integers.
        x = entity.locX;
        y = entity.locY;
        z = entity.locZ;
        customNameVisible = entity.customNameVisible;
    }

    @Override
    public String toString() {
        return "SpawnLiving id=" + id + " at " + x + "," + y + "," + z + " nameVisible=" + customNameVisible;
    }
}
