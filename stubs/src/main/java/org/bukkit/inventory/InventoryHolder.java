// Stand-in for the Paper server: what owns an inventory (BanPact's views have none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
