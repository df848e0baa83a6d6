/*
 * Describes one device, with a fixed id, index and service id, a name, a mutable subtitle, an
 * enabled flag and an optional position. Entries sort by name and then by service id, while
 * equality compares service id, name, subtitle, position and id.
 */
package app.browser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceEntry implements Comparable<DeviceEntry> {
    @NonNull
    private final String id;
    private final int index;
    @Nullable
    private Integer position;
    @NonNull
    private final String serviceId;
    @NonNull
    private String subtitle;
    @NonNull
    private String name;
    private boolean enabled;

    public DeviceEntry(@NonNull String id, int index, @NonNull String name, @NonNull String serviceId, boolean enabled) {
        this.id = id;
        this.index = index;
        this.serviceId = serviceId;
        this.name = name;
        this.subtitle = "";
        this.position = null;
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public String getSubtitle() {
        return subtitle;
    }

    @NonNull
    public String getServiceId() {
        return serviceId;
    }

    boolean hasPosition() {
        return position != null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSubtitle(@NonNull String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DeviceEntry other = (DeviceEntry) obj;
        if (!getServiceId().equals(other.getServiceId())) {
            return false;
        }
        if (!getName().equals(other.getName())) {
            return false;
        }
        if (!getSubtitle().equals(other.getSubtitle())) {
            return false;
        }
        // Compares the int values from getPosition, so a null position matches 0.
        if (getPosition() != other.getPosition()) {
            return false;
        }
        return getId().equals(other.getId());
    }

    public int hashCode() {
        // Built from serviceId alone, which equals also requires to match, so equal entries always
        // share a hash code.
        return serviceId.hashCode() + 31;
    }

    public int getPosition() {
        return this.position != null ? this.position : 0;
    }

    @Override
    public int compareTo(@NonNull DeviceEntry other) {
        // Orders by name and breaks ties by service id; id, subtitle and position play no part, so
        // compareTo can return 0 for entries that equals tells apart.
        if (!getName().equals(other.getName())) {
            return getName().compareTo(other.getName());
        }
        return getServiceId().compareTo(other.getServiceId());
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
