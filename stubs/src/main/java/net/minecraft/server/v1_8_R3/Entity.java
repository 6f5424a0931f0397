// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

public abstract class Entity {
    private static int entityCount;
    private int id = entityCount++;
    double locX;
    double locY;
    double locZ;
    boolean customNameVisible;

    public int getId() {
        return id;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }
}
