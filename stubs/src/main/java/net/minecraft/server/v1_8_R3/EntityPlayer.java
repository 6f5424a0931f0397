// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer extends Entity {
    public final PlayerConnection playerConnection;
    private final String name;

    public EntityPlayer(String name) {
        this.name = name;
        this.playerConnection = new PlayerConnection(name);
    }

    public String getName() {
        return name;
    }
}
