// Stand-in for the internals (v1_8_R3) of a Minecraft 1.8.8 server, not the real ones.
package net.minecraft.server.v1_8_R3;

public class DataWatcher {
    public static class WatchableObject {
        private final int type;
        private final int index;
        private final Object value;

        public WatchableObject(int type, int index, Object value) {
            this.type = type;
            this.index = index;
            this.value = value;
        }

        @Override
        public String toString() {
            return "index=" + index + " type=" + type + " value=" + value;
        }
    }
}
