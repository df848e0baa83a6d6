/*
 * Holds one favorite entry as an immutable value and builds its display text. The entry has a
 * validity flag, a registration flag, a numeric selector, a uri, a title and an id. label joins
 * two parts: an index prefix from the nested LabelFormatter, reached through the shared Companion
 * instance, and a bracketed selector name followed by the title. The static labelFor and the
 * masked constructor take an int mask whose set bits replace arguments with defaults. equals,
 * hashCode and toString all cover the same six fields.
 */
package app.media;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.musiccontrol.R;
import app.player.Selector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Favorite {
    /**
     * Shared LabelFormatter that label uses for the index prefix; it is built through the marker
     * constructor because the no-argument constructor is private.
     */
    @NonNull
    public static final LabelFormatter Companion = new LabelFormatter(null);

    private final boolean valid;
    private final boolean registered;
    /**
     * Numeric selector id; label resolves it with Selector.fromId for registered entries and
     * matches the raw value against a fixed set otherwise. It becomes 255 when the mask
     * constructor's bit 4 is set.
     */
    private final int selector;

    @NonNull
    private final String uri;

    @NonNull
    private final String title;

    @NonNull
    private final String id;

    public Favorite() {
        // Mask 63 sets all six bits, so the fields become false, false, 255 and three empty
        // strings.
        this(false, false, 0, null, null, null, 63, null);
    }

    public Favorite(boolean valid, boolean registered, int selector, @NonNull String uri, @NonNull String title) {
        // Mask 32 sets only the id bit, so id becomes the empty string and the other five
        // arguments pass through unchanged.
        this(valid, registered, selector, uri, title, null, 32, null);
    }

    public Favorite(boolean valid, boolean registered, int selector, @NonNull String uri, @NonNull String title, @NonNull String id) {
        // Each check throws before any field is assigned, so a null uri, title or id aborts
        // construction entirely.
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(id, "id");
        this.valid = valid;
        this.registered = registered;
        this.selector = selector;
        this.uri = uri;
        this.title = title;
        this.id = id;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public Favorite(boolean valid, boolean registered, int selector, String uri, String title, String id, int mask, DefaultConstructorMarker $constructor_marker) {
        // Example: mask 12 (bits 4 and 8) gives selector 255 and uri "" while valid, registered,
        // title and id keep the passed values; a null title with bit 16 clear still fails the
        // non-null check in the six-argument constructor.
        this((mask & 1) != 0 ? false : valid,
                (mask & 2) == 0 ? registered : false,
                (mask & 4) != 0 ? 255 : selector,
                (mask & 8) != 0 ? "" : uri,
                (mask & 16) != 0 ? "" : title,
                (mask & 32) != 0 ? "" : id);
    }

    public final boolean isRegistered() {
        return this.registered;
    }

    public final boolean isValid() {
        return this.valid;
    }

    /**
     * Bit 4 of mask forces $useDefault to true before delegating to label; no other bit changes
     * anything here.
     */
    public static String labelFor(Favorite $this, Resources resources, int $forInt$, boolean $useDefault,
                                  int mask, Object handle) {
        if ((mask & 4) != 0) {
            $useDefault = true;
        }
        return $this.label(resources, $forInt$, $useDefault);
    }

    @NonNull
    public final String label(@NonNull Resources resources, int $forInt$, boolean $useDefault) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        // Used only by the registered branch below; unregistered favorites are matched on the raw
        // selector value instead.
        Selector selectorEnum = Selector.fromId(this.selector);
        // Mask 8 forces $addSpace to true, overriding the false passed here, so a prefix for index
        // 1 to 9 always ends in ": "; bit 4 is clear, so $useDefault passes through as given.
        String label = LabelFormatter.labelFor(Companion, resources,
                $forInt$, $useDefault, false, 8, null);
        // An invalid favorite contributes nothing. A valid, registered one whose Selector is not
        // DUMMY gets "[" + its Selector name + "] " + title. Otherwise the raw selector is matched
        // against eight ids, each with its own string resource, and any other id yields the
        // fav_not_memorise text with no title. Example: valid, unregistered, selector 21, title
        // "Jazz" gives "[" + selector_label_21 + "] Jazz".
        String str = this.valid ? (this.registered && selectorEnum != Selector.DUMMY) ? "[" + selectorEnum.getName(resources) + "] " + this.title : (this.selector == 19) ? "[" + resources.getString(R.string.selector_label_19) + "] " + this.title : (this.selector == 25) ? "[" + resources.getString(R.string.selector_label_25) + "] " + this.title : (this.selector == 21) ? "[" + resources.getString(R.string.selector_label_21) + "] " + this.title : (this.selector == 23) ? "[" + resources.getString(R.string.selector_label_23) + "] " + this.title : (this.selector == 34) ? "[" + resources.getString(R.string.selector_label_34) + "] " + this.title : (this.selector == 22) ? "[" + resources.getString(R.string.selector_label_22) + "] " + this.title : (this.selector == 24) ? "[" + resources.getString(R.string.selector_label_24) + "] " + this.title : (this.selector == 26) ? "[" + resources.getString(R.string.selector_label_26) + "] " + this.title : resources.getString(R.string.fav_not_memorise) : "";
        // Example: with $forInt$ 3 the result is index_label_3, then ": ", then the bracketed
        // part; with $forInt$ 0 or 10 the prefix is empty and only the bracketed part remains.
        return label + str;
    }

    @Override
    public int hashCode() {
        int result = this.valid ? 1 : 0;
        // Folds the six fields in declaration order with multiplier 31; these are the same fields
        // equals compares, so equal favorites hash alike.
        return ((((((((result * 31) + (this.registered ? 1 : 0)) * 31) + Integer.hashCode(this.selector)) * 31) + this.uri.hashCode()) * 31) + this.title.hashCode()) * 31 + this.id.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Favorite)) {
            return false;
        } else {
            Favorite other = (Favorite) object;
            if (this.valid != other.valid) {
                return false;
            } else if (this.registered != other.registered) {
                return false;
            } else if (this.selector != other.selector) {
                return false;
            } else if (!Intrinsics.areEqual(this.uri, other.uri)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @NonNull
    public String toString() {
        return "Favorite(isValid=" + this.valid + ", isRegistered=" + this.registered + ", selector=" + this.selector + ", uri=" + this.uri + ", title=" + this.title + ", id=" + this.id + ")";
    }

    /**
     * Turns a 1-based index into a localized prefix; only the Companion instance is created here.
     */
    public static final class LabelFormatter {
        private LabelFormatter() {
        }

        /**
         * Bit 4 forces $isCurrent true and bit 8 forces $addSpace true; other bits are ignored.
         */
        public static String labelFor(LabelFormatter $this, Resources resources, int $forInt$, boolean $isCurrent,
                                      boolean $addSpace, int mask, Object handle) {
            if ((mask & 4) != 0) {
                $isCurrent = true;
            }

            if ((mask & 8) != 0) {
                $addSpace = true;
            }

            return $this.label(resources, $forInt$, $isCurrent, $addSpace);
        }

        public final String label(@NonNull Resources resources, int $forInt$, boolean $isCurrent, boolean $addSpace) {
            Intrinsics.checkNotNullParameter(resources, "resources");
            // The separator is appended only to a matched label, so an unmatched index returns an
            // empty string rather than ": ".
            String str = $addSpace ? ": " : "";

            String label;
            // Indexes 1 to 9 each map to their own string resource; 0, negatives and anything
            // above 9 fall to default.
            switch ($forInt$) {
                case 1:
                    label = resources.getString(R.string.index_label_1) + str;
                    break;

                case 2:
                    label = resources.getString(R.string.index_label_2) + str;
                    break;

                case 3:
                    label = resources.getString(R.string.index_label_3) + str;
                    break;

                case 4:
                    label = resources.getString(R.string.index_label_4) + str;
                    break;

                case 5:
                    label = resources.getString(R.string.index_label_5) + str;
                    break;

                case 6:
                    label = resources.getString(R.string.index_label_6) + str;
                    break;

                case 7:
                    label = resources.getString(R.string.index_label_7) + str;
                    break;

                case 8:
                    label = resources.getString(R.string.index_label_8) + str;
                    break;

                case 9:
                    label = resources.getString(R.string.index_label_9) + str;
                    break;

                default:
                    label = "";
            }

            return label;
        }

        /**
         * Public way to build an instance, since the no-argument constructor is private; the
         * marker only selects this overload.
         */
        public LabelFormatter(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
