/*
 * Immutable value holding a display-string id, a numeric country id and the service app ids
 * offered in that country. Equality and hashing cover all three fields, so two entries built from
 * the same numbers and an equal list compare equal.
 */
package app.launcher.country;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CountryItem {
    private final int nameId;
    private final int id;
    /**
     * Ids are matched against LauncherItem ids by the repository; the list is stored as passed,
     * not copied.
     */
    private final List<Integer> serviceAppIds;

    public CountryItem(final int nameId, final int id, final List<Integer> serviceAppIds) {
        Intrinsics.checkNotNullParameter(serviceAppIds, "serviceAppIds");
        this.nameId = nameId;
        this.id = id;
        this.serviceAppIds = serviceAppIds;
    }

    public final int getId() {
        return this.id;
    }

    public final int getNameId() {
        return this.nameId;
    }

    public final List<Integer> getServiceAppIds() {
        return this.serviceAppIds;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CountryItem)) {
            return false;
        }
        CountryItem other = (CountryItem) object;
        if (this.nameId != other.nameId) {
            return false;
        }
        if (this.id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceAppIds, other.serviceAppIds)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined with a 31 multiplier in the same order equals checks them. Example:
        // nameId 0 and id 0 give (0 * 31 + 0) * 31 + h, which is just the list's own hash h.
        return (Integer.hashCode(this.nameId) * 31 + Integer.hashCode(this.id)) * 31 + this.serviceAppIds.hashCode();
    }

    @Override
    public String toString() {
        return "CountryItem(nameId=" + this.nameId + ", id=" + this.id + ", serviceAppIds=" + this.serviceAppIds + ")";
    }
}
