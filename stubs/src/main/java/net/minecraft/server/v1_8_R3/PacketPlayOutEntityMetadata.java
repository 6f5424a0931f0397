// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

import java.util.List;

public class PacketPlayOutEntityMetadata implements Packet<Object> {
    private int a;
    private List<DataWatcher.WatchableObject> b;

    @Override
    public String toString() {
        return "Metadata id=" + a + " " + b;
    }
}
