/*
 * Holds one immutable timer setting and carries it across Android parcels. The setting has an on
 * flag, a weekly-repeat flag, seven weekday flags, a music source code and title, start and end
 * hour and minute, and a volume. writeToParcel writes the nine flags as 0/1 ints through
 * BoolIntConverter, then the source int, the title string and the five remaining ints. The private
 * Parcel constructor reads them back in that same order, so the two must change together. Equality
 * and hashing cover every field, so two items with the same settings compare equal however they
 * were built.
 */
package app.radio.status;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimerItem implements Serializable, Parcelable {
    /**
     * Instance of the nested Defaults class, created through its marker constructor; Defaults
     * holds no fields or methods.
     */
    public static final Defaults DEFAULTS = new Defaults(null);
    /**
     * Used by Android to rebuild items from a parcel and to size arrays of them; see Creator
     * below.
     */
    public static final Parcelable.Creator<TimerItem> CREATOR = new Creator();

    private final boolean enabled;
    private final boolean weeklyRepeat;

    private final boolean monday;
    private final boolean tuesday;
    private final boolean wednesday;
    private final boolean thursday;
    private final boolean friday;
    private final boolean saturday;
    private final boolean sunday;

    private final int musicSource;
    private final String musicSourceTitle;

    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final int volume;

    /**
     * Builds an item with every flag off, source 0, an empty title, volume 0 and each hour and
     * minute set to 99, the same values the mask constructor substitutes.
     */
    public TimerItem() {
        this(false, false, false, false, false,
                false, false, false, false,
                0, "", 99, 99,
                99, 99, 0);
    }

    public TimerItem(boolean enabled, boolean weeklyRepeat, boolean monday, boolean tuesday, boolean wednesday,
            boolean thursday, boolean friday, boolean saturday, boolean sunday,
            int musicSource, String musicSourceTitle, int startHour, int startMinute,
            int endHour, int endMinute, int volume) {
        // Rejects a null title up front, so getMusicSourceTitle, hashCode and writeToParcel can
        // use the title without null checks.
        Intrinsics.checkNotNullParameter(musicSourceTitle, "musicSourceTitle");
        this.enabled = enabled;
        this.weeklyRepeat = weeklyRepeat;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.musicSource = musicSource;
        this.musicSourceTitle = musicSourceTitle;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.volume = volume;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public TimerItem(boolean enabled, boolean weeklyRepeat, boolean monday, boolean tuesday, boolean wednesday,
            boolean thursday, boolean friday, boolean saturday, boolean sunday,
            int musicSource, String musicSourceTitle, int startHour, int startMinute,
            int endHour, int endMinute, int volume, int mask, DefaultConstructorMarker marker) {
        // Each ternary picks the default when its bit is set, with bits running in parameter order
        // from 1 for enabled to 0x8000 for volume. For example, mask 0x1800 sets bits 0x800 and
        // 0x1000, so startHour and startMinute become 99 while every other argument is kept; the
        // marker argument is never read.
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? false : weeklyRepeat,
                (mask & 4) != 0 ? false : monday, (mask & 8) != 0 ? false : tuesday,
                (mask & 0x10) != 0 ? false : wednesday, (mask & 0x20) != 0 ? false : thursday,
                (mask & 0x40) != 0 ? false : friday, (mask & 0x80) != 0 ? false : saturday,
                (mask & 0x100) != 0 ? false : sunday,
                (mask & 0x200) != 0 ? 0 : musicSource, (mask & 0x400) != 0 ? "" : musicSourceTitle,
                (mask & 0x800) != 0 ? 99 : startHour, (mask & 0x1000) != 0 ? 99 : startMinute,
                (mask & 0x2000) != 0 ? 99 : endHour, (mask & 0x4000) != 0 ? 99 : endMinute,
                (mask & 0x8000) != 0 ? 0 : volume);
    }

    /**
     * Public route used by Creator.createFromParcel; the marker is ignored and only the parcel is
     * read.
     */
    public TimerItem(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    // Arguments are evaluated left to right, so the fields are read in parcel order.
    private TimerItem(Parcel parcel) {
        // The first nine ints become flags, with any nonzero value read as true; then come the
        // source int, the title string and the five remaining ints, matching the order
        // writeToParcel uses. A parcel whose fields were added, removed or reordered would shift
        // every later read.
        this(BoolIntConverter.toBoolean(parcel.readInt()), BoolIntConverter.toBoolean(parcel.readInt()),
                BoolIntConverter.toBoolean(parcel.readInt()), BoolIntConverter.toBoolean(parcel.readInt()),
                BoolIntConverter.toBoolean(parcel.readInt()), BoolIntConverter.toBoolean(parcel.readInt()),
                BoolIntConverter.toBoolean(parcel.readInt()), BoolIntConverter.toBoolean(parcel.readInt()),
                BoolIntConverter.toBoolean(parcel.readInt()),
                parcel.readInt(), readMusicSourceTitle(parcel),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    /**
     * Reads the title and throws if the parcel held a null string, so the main constructor's
     * non-null check never receives null from this path.
     */
    private static String readMusicSourceTitle(Parcel parcel) {
        String title = parcel.readString();
        Intrinsics.checkNotNull(title);
        Intrinsics.checkNotNullExpressionValue(title, "source.readString()!!");
        return title;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isWeeklyRepeat() {
        return weeklyRepeat;
    }

    public final boolean isMonday() {
        return monday;
    }

    public final boolean isTuesdayValue() {
        return tuesday;
    }

    public final boolean isWednesday() {
        return wednesday;
    }

    public final boolean isThursday() {
        return thursday;
    }

    public final boolean isFriday() {
        return friday;
    }

    public final boolean isSaturday() {
        return saturday;
    }

    public final boolean isSunday() {
        return sunday;
    }

    public final int getMusicSource() {
        return musicSource;
    }

    public final String getMusicSourceTitle() {
        return musicSourceTitle;
    }

    public final int getStartHour() {
        return startHour;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final int getEndHour() {
        return endHour;
    }

    public final int getEndMinute() {
        return endMinute;
    }

    public final int getVolume() {
        return volume;
    }

    @Override
    public boolean equals(Object other) {
        // Same-reference shortcut; otherwise each field is compared in declaration order and the
        // method returns false at the first difference.
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimerItem)) {
            return false;
        }
        TimerItem timerItem = (TimerItem) other;

        if (this.enabled != timerItem.enabled) {
            return false;
        }
        if (this.weeklyRepeat != timerItem.weeklyRepeat) {
            return false;
        }
        if (this.monday != timerItem.monday) {
            return false;
        }
        if (this.tuesday != timerItem.tuesday) {
            return false;
        }
        if (this.wednesday != timerItem.wednesday) {
            return false;
        }
        if (this.thursday != timerItem.thursday) {
            return false;
        }
        if (this.friday != timerItem.friday) {
            return false;
        }
        if (this.saturday != timerItem.saturday) {
            return false;
        }
        if (this.sunday != timerItem.sunday) {
            return false;
        }

        if (this.musicSource != timerItem.musicSource) {
            return false;
        }
        // Compares titles by content rather than reference, so items read from two separate
        // parcels with the same title still match.
        if (!Intrinsics.areEqual(this.musicSourceTitle, timerItem.musicSourceTitle)) {
            return false;
        }

        if (this.startHour != timerItem.startHour) {
            return false;
        }
        if (this.startMinute != timerItem.startMinute) {
            return false;
        }
        if (this.endHour != timerItem.endHour) {
            return false;
        }
        if (this.endMinute != timerItem.endMinute) {
            return false;
        }

        if (this.volume != timerItem.volume) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields in declaration order as result*31 + fieldHash, with booleans counting as 1
        // or 0, over exactly the fields equals compares, so equal items hash equal. Example: with
        // only enabled true, result is 1, then 31 after weeklyRepeat, 961 after monday, 887503681
        // after friday, and it wraps past the int range at saturday, which does no harm to a hash.
        int result = enabled ? 1 : 0;

        result = result * 31 + (weeklyRepeat ? 1 : 0);

        result = result * 31 + (monday ? 1 : 0);
        result = result * 31 + (tuesday ? 1 : 0);
        result = result * 31 + (wednesday ? 1 : 0);
        result = result * 31 + (thursday ? 1 : 0);
        result = result * 31 + (friday ? 1 : 0);
        result = result * 31 + (saturday ? 1 : 0);
        result = result * 31 + (sunday ? 1 : 0);

        result = result * 31 + Integer.hashCode(musicSource);
        result = result * 31 + musicSourceTitle.hashCode();

        result = result * 31 + Integer.hashCode(startHour);
        result = result * 31 + Integer.hashCode(startMinute);
        result = result * 31 + Integer.hashCode(endHour);
        result = result * 31 + Integer.hashCode(endMinute);

        result = result * 31 + Integer.hashCode(volume);

        return result;
    }

    @Override
    public String toString() {
        return "TimerItem(enabled=" + enabled + ", weeklyRepeat=" + weeklyRepeat + ", monday=" + monday
                + ", tuesday=" + tuesday + ", wednesday=" + wednesday + ", thursday=" + thursday
                + ", friday=" + friday + ", saturday=" + saturday + ", sunday=" + sunday
                + ", musicSource=" + musicSource + ", musicSourceTitle=" + musicSourceTitle
                + ", startHour=" + startHour + ", startMinute=" + startMinute
                + ", endHour=" + endHour + ", endMinute=" + endMinute
                + ", volume=" + volume + ")";
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that the written data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the exact order the private Parcel constructor reads them, with each
        // flag sent as 1 or 0; the flags argument is not consulted.
        Intrinsics.checkNotNullParameter(dest, "dest");

        dest.writeInt(BoolIntConverter.toInt(isEnabled()));
        dest.writeInt(BoolIntConverter.toInt(isWeeklyRepeat()));
        dest.writeInt(BoolIntConverter.toInt(isMonday()));
        dest.writeInt(BoolIntConverter.toInt(isTuesdayValue()));
        dest.writeInt(BoolIntConverter.toInt(isWednesday()));
        dest.writeInt(BoolIntConverter.toInt(isThursday()));
        dest.writeInt(BoolIntConverter.toInt(isFriday()));
        dest.writeInt(BoolIntConverter.toInt(isSaturday()));
        dest.writeInt(BoolIntConverter.toInt(isSunday()));

        dest.writeInt(getMusicSource());
        // The title sits between the source int and the start hour; moving it would misalign every
        // read after it.
        dest.writeString(getMusicSourceTitle());

        dest.writeInt(getStartHour());
        dest.writeInt(getStartMinute());
        dest.writeInt(getEndHour());
        dest.writeInt(getEndMinute());

        dest.writeInt(getVolume());
    }

    public static final class Creator implements Parcelable.Creator<TimerItem> {
        @Override
        public TimerItem createFromParcel(Parcel source) {
            // A null parcel is reported as IllegalStateException instead of being read.
            if (source == null) {
                throw new IllegalStateException();
            }
            return new TimerItem(source, null);
        }

        @Override
        public TimerItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new TimerItem[size];
        }
    }

    public static final class Defaults {
        public Defaults(DefaultConstructorMarker marker) {
            this();
        }

        private Defaults() {
        }
    }
}
