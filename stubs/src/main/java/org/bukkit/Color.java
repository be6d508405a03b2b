// Stand-in for the Paper server: the colours of BanPact's particles, which are not drawn.
package org.bukkit;

public final class Color {
    public static final Color GREEN = new Color();
    public static final Color YELLOW = new Color();
    public static final Color RED = new Color();

    private Color() {}
}
