// Stand-in for the Bukkit API's Vector, for MLib's build and tests.
package org.bukkit.util;

import java.util.Objects;

public class Vector {
    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates must match exactly; Bukkit's Vector treats differences under 0.000001 as
        // equal.
        return o instanceof Vector && x == ((Vector) o).x && y == ((Vector) o).y && z == ((Vector) o).z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
