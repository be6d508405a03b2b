// Stand-in for the Paper server: particles are accepted and not drawn.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        /**
         * Colour and size are dropped here; Bukkit keeps them.
         */
        public DustOptions(Color color, float size) {}
    }
}
