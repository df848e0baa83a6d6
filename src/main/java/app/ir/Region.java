/*
 * Wraps a region name string with value equality. JP and GLOBAL are shared preset instances, and
 * any other name can be created through the public constructor.
 */
package app.ir;

import java.util.Objects;

public final class Region {
    /**
     * This holds a Defaults instance, a class that has no members and only a private constructor.
     */
    public static final Defaults parser = new Defaults();
    public static final Region JP = new Region("JP");
    public static final Region GLOBAL = new Region("GLOBAL");

    private final String name;

    public Region(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Region)) return false;
        Region other = (Region) o;
        return Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // name is hashed directly, so the constructor must receive a non-null name, as both
        // presets do.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Region(name=" + name + ")";
    }

    public static final class Defaults {
        private Defaults() {}
    }
}
