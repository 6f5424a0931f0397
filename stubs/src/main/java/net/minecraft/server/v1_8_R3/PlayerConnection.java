// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

// The player's client: keeps what it receives, in order, and shows it on the console.
public class PlayerConnection {
    public final List<Packet<?>> received = new ArrayList<>();
    private final String name;

    public PlayerConnection(String name) {
        this.name = name;
    }

    public void sendPacket(Packet<?> packet) {
        received.add(packet);
        System.out.println(name + " <- " + packet);
    }
}
