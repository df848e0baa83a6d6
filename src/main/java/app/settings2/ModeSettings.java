/*
 * Models a settings record of two flags, two integers and an optional extra integer, and converts
 * it to and from a comma-separated string. toString writes four fields, or five when extra is set,
 * and the nested parser's parse reads that same layout back, so parsing any instance's toString
 * yields an equal object. Parsing never throws on bad content: a field that cannot be read takes a
 * default, and a wrong field count yields a fixed default record.
 */
package app.settings2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class ModeSettings {
    /**
     * Single shared parser instance, used as ModeSettings.PARSER.parse(text).
     */
    public static final ModeSettingsParser PARSER = new ModeSettingsParser(null);

    private final boolean enabled;

    private final boolean visible;

    private final int level;

    private final int slot;

    /**
     * Optional fifth value; null means the text form has only four fields.
     */
    private final Integer extra;

    public ModeSettings(boolean enabled, boolean visible, int level, int slot, Integer extra) {
        this.enabled = enabled;
        this.visible = visible;
        this.level = level;
        this.slot = slot;
        this.extra = extra;
    }

    /**
     * Compares fields in declaration order; extra goes through null-aware areEqual, so two null
     * extras match.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModeSettings)) {
            return false;
        }
        ModeSettings settings = (ModeSettings) other;
        if (this.enabled != settings.enabled) {
            return false;
        }
        if (this.visible != settings.visible) {
            return false;
        }
        if (this.level != settings.level) {
            return false;
        }
        if (this.slot != settings.slot) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extra, settings.extra)) {
            return false;
        }
        return true;
    }

    /**
     * Booleans count as 1 or 0 and a null extra as 0, combined with 31 multipliers in the equals
     * order so equal settings hash alike.
     */
    @Override
    public int hashCode() {
        int extraHash;
        int enabledHash = this.enabled ? 1 : 0;
        int result = enabledHash * 31;
        int visibleHash = this.visible ? 1 : 0;
        result = (((((result + visibleHash) * 31) + Integer.hashCode(this.level)) * 31) + Integer.hashCode(this.slot)) * 31;
        Integer extraValue = this.extra;
        if (extraValue == null) {
            extraHash = 0;
        } else {
            extraHash = extraValue.hashCode();
        }
        return result + extraHash;
    }

    /**
     * Writes enabled,visible,level,slot and appends ",extra" only when extra is non-null, e.g.
     * "true,false,3,2" or "true,false,3,2,7"; this is the layout parse expects.
     */
    @Override
    public String toString() {
        String extraText;
        StringBuilder builder = new StringBuilder();
        builder.append(this.enabled);
        builder.append(',');
        builder.append(this.visible);
        builder.append(',');
        builder.append(this.level);
        builder.append(',');
        builder.append(this.slot);
        Integer extraValue = this.extra;
        if (extraValue == null) {
            extraText = "";
        } else {
            StringBuilder extraBuilder = new StringBuilder();
            extraBuilder.append(',');
            extraBuilder.append(extraValue);
            extraText = extraBuilder.toString();
        }
        builder.append(extraText);
        return builder.toString();
    }

    public static final class ModeSettingsParser {
        private ModeSettingsParser() {
        }

        public ModeSettingsParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ModeSettings parse(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            // Kotlin's split with limit 0 keeps every piece, including empty ones, so
            // "true,false,3,2," yields five parts with an empty last one, and "" yields one part.
            List<String> parts = StringsKt.split(value, new char[]{','}, false, 0);
            // Unknown element count: fall back to defaults
            if (parts.size() != 4 && parts.size() != 5) {
                // The default extra here is 1, unlike the null a four-field string gives; e.g.
                // "a,b" has two parts and returns false,false,0,0,1.
                return new ModeSettings(false, false, 0, 0, 1);
            }
            boolean enabled = false;
            try {
                // parseBoolean does not throw; it gives true only for "true" in any letter case,
                // so "yes" or "1" read as false.
                enabled = Boolean.parseBoolean(parts.get(0));
            } catch (Exception ignored) {
            }
            boolean visible = false;
            try {
                visible = Boolean.parseBoolean(parts.get(1));
            } catch (Exception ignored) {
            }
            int level = 0;
            try {
                // A non-numeric or out-of-range part throws NumberFormatException, which is
                // swallowed, leaving level at 0; slot below works the same way.
                level = Integer.parseInt(parts.get(2));
            } catch (Exception ignored) {
            }
            int slot = 0;
            try {
                slot = Integer.parseInt(parts.get(3));
            } catch (Exception ignored) {
            }
            Integer extra = null;
            try {
                // With four parts get(4) throws IndexOutOfBoundsException, and an empty or
                // non-numeric fifth part throws NumberFormatException; both leave extra null, so
                // "true,false,3,2," parses the same as "true,false,3,2".
                extra = Integer.parseInt(parts.get(4));
            } catch (Exception ignored) {
            }
            return new ModeSettings(enabled, visible, level, slot, extra);
        }
    }
}
