/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {

    void setVisible(boolean visible);

    void setGravity(boolean gravity);

    void setHeadPose(org.bukkit.util.EulerAngle pose);

    void setHelmet(org.bukkit.inventory.ItemStack item);
}
