package nl.pririren.vector;

/**
 * An immutable 3D vector: each operation gives a new one.
 */
public class Vec3D {

    public final double x, y, z;

    public Vec3D(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3D substract(final double x, final double y, final double z) {
        return new Vec3D(this.x - x, this.y - y, this.z - z);
    }

    public Vec3D scale(final double factor) {
        return new Vec3D(x * factor, y * factor, z * factor);
    }
}
