/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;

/**
 * Any attribute is made on request here; the server gives null for unregistered ones.
 */
public class EntityLiving extends Entity {

    private float absorption;
    private final Map<IAttribute, AttributeInstance> attributes = new HashMap<>();

    public EntityLiving(CraftEntity bukkitEntity) {
        super(bukkitEntity);
    }

    public float getAbsorptionHearts() {
        return absorption;
    }

    public void setAbsorptionHearts(float absorption) {
        this.absorption = Math.max(0, absorption);
    }

    public AttributeInstance getAttributeInstance(IAttribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
