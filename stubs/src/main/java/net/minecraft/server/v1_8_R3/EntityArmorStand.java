// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

public class EntityArmorStand extends Entity {
    private boolean gravity = true;

    public EntityArmorStand(World world) {
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }
}
