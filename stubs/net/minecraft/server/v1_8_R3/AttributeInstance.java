/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class AttributeInstance {

    private final IAttribute attribute;
    private double value;

    public AttributeInstance(IAttribute attribute) {
        this.attribute = attribute;
        this.value = attribute.b();
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
