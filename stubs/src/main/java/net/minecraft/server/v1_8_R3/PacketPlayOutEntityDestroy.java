// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "Destroy ids=" + Arrays.toString(ids);
    }
}
