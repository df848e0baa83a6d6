/*
 * Holds up to four numbered groups, each with five scene values, and converts them to and from a
 * comma-separated hex string. toString always writes 24 fields: the four group numbers first, then
 * five scenes per group in group order, with "0" as a missing group's number and "f" for each of
 * its scenes. The nested parser accepts that 24-field form or a 20-field form with four scenes per
 * group, whose fifth scene becomes 0; any other field count throws. A group number of 0, or one
 * that is not hex, becomes a null group, and a scene of "f" or unreadable text becomes 0. EMPTY,
 * reached through the parser's empty(), has all four groups null.
 */
package app.settings2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SceneGroups {
    /**
     * Shared parser instance; callers use SceneGroups.PARSER.parse(text) or
     * SceneGroups.PARSER.empty().
     */
    public static final SceneGroupsParser PARSER = new SceneGroupsParser(null);

    /**
     * All groups null; its toString is "0,0,0,0" followed by twenty "f" fields, and parsing that
     * text yields a value equal to this one.
     */
    private static final SceneGroups EMPTY = new SceneGroups(null, null, null, null);

    /**
     * Any of the four slots may be null for an absent group; equals, hashCode and toString each
     * handle null explicitly.
     */
    private final Group first;

    private final Group fourth;

    private final Group second;

    private final Group third;

    /**
     * Arguments map in order, group1 to first through group4 to fourth, regardless of the order
     * the fields are declared above.
     */
    public SceneGroups(Group group1, Group group2, Group group3, Group group4) {
        this.first = group1;
        this.second = group2;
        this.third = group3;
        this.fourth = group4;
    }

    /**
     * Static accessor that lets the nested parser's empty() reach the private EMPTY instance.
     */
    public static final SceneGroups access$getEMPTY$cp() {
        return EMPTY;
    }

    /**
     * Groups are compared slot by slot with null-aware areEqual, so two null slots match and a
     * null slot never matches a present group.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SceneGroups)) {
            return false;
        }
        SceneGroups groups = (SceneGroups) other;
        if (!Intrinsics.areEqual(this.first, groups.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, groups.second)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.third, groups.third)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fourth, groups.fourth)) {
            return false;
        }
        return true;
    }

    /**
     * Null slots count as 0 and the four group hashes are combined with 31 multipliers in slot
     * order, keeping hashes consistent with equals.
     */
    @Override
    public int hashCode() {
        int firstHash;
        int secondHash;
        int thirdHash;
        int fourthHash;
        Group firstGroup = this.first;
        if (firstGroup == null) {
            firstHash = 0;
        } else {
            firstHash = firstGroup.hashCode();
        }
        int result = firstHash * 31;
        Group secondGroup = this.second;
        if (secondGroup == null) {
            secondHash = 0;
        } else {
            secondHash = secondGroup.hashCode();
        }
        result = (result + secondHash) * 31;
        Group thirdGroup = this.third;
        if (thirdGroup == null) {
            thirdHash = 0;
        } else {
            thirdHash = thirdGroup.hashCode();
        }
        result = (result + thirdHash) * 31;
        Group fourthGroup = this.fourth;
        if (fourthGroup != null) {
            fourthHash = fourthGroup.hashCode();
        } else {
            fourthHash = 0;
        }
        return result + fourthHash;
    }

    @Override
    public String toString() {
        String text;
        Group group;
        // Fixed 24 slots: indexes 0 to 3 hold the group numbers, then each group takes five
        // consecutive indexes, first at 4 to 8, second at 9 to 13, third at 14 to 18 and fourth at
        // 19 to 23.
        String[] fields = new String[24];
        group = this.first;
        // An absent group writes its number as "0", which parse reads back as an absent group.
        if (group == null) {
            text = "0";
        } else {
            // Radix 16 gives lowercase hex without padding, e.g. number 26 becomes "1a";
            // checkRadix only validates the radix and returns it.
            text = Integer.toString(group.getNumber(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[0] = text;
        group = this.second;
        if (group == null) {
            text = "0";
        } else {
            text = Integer.toString(group.getNumber(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[1] = text;
        group = this.third;
        if (group == null) {
            text = "0";
        } else {
            text = Integer.toString(group.getNumber(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[2] = text;
        group = this.fourth;
        if (group == null) {
            text = "0";
        } else {
            text = Integer.toString(group.getNumber(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[3] = text;
        group = this.first;
        // An absent group's scenes are written as "f", which parseGroup reads as 0; a present
        // group writes its scene values as they are, so a scene of 0 appears as "0".
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene1(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[4] = text;
        group = this.first;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene2(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[5] = text;
        group = this.first;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene3(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[6] = text;
        group = this.first;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene4(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[7] = text;
        group = this.first;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene5(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[8] = text;
        group = this.second;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene1(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[9] = text;
        group = this.second;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene2(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[10] = text;
        group = this.second;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene3(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[11] = text;
        group = this.second;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene4(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[12] = text;
        group = this.second;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene5(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[13] = text;
        group = this.third;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene1(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[14] = text;
        group = this.third;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene2(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[15] = text;
        group = this.third;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene3(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[16] = text;
        group = this.third;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene4(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[17] = text;
        group = this.third;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene5(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[18] = text;
        group = this.fourth;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene1(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[19] = text;
        group = this.fourth;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene2(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[20] = text;
        group = this.fourth;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene3(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[21] = text;
        group = this.fourth;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene4(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[22] = text;
        group = this.fourth;
        if (group == null) {
            text = "f";
        } else {
            text = Integer.toString(group.getScene5(), CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
        }
        fields[23] = text;
        // Joins all 24 strings with commas and no prefix, suffix or limit; e.g. only a first group
        // with number 1 and scenes 2,0,3,0,0 gives "1,0,0,0,2,0,3,0,0" followed by fifteen "f"
        // fields.
        return CollectionsKt.joinToString(CollectionsKt.listOf(fields), ",", "", "", -1, "...", null);
    }

    /**
     * Immutable record of a group number and five scene values with no range checks; the parser
     * builds one only for a non-zero number.
     */
    public static final class Group {
        private final int number;

        private final int scene1;

        private final int scene2;

        private final int scene3;

        private final int scene4;

        private final int scene5;

        public Group(int number, int scene1, int scene2, int scene3, int scene4, int scene5) {
            this.number = number;
            this.scene1 = scene1;
            this.scene2 = scene2;
            this.scene3 = scene3;
            this.scene4 = scene4;
            this.scene5 = scene5;
        }

        public final int getNumber() {
            return number;
        }

        public final int getScene1() {
            return scene1;
        }

        public final int getScene2() {
            return scene2;
        }

        public final int getScene3() {
            return scene3;
        }

        public final int getScene4() {
            return scene4;
        }

        public final int getScene5() {
            return scene5;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Group)) {
                return false;
            }
            Group group = (Group) other;
            if (this.number != group.number) {
                return false;
            }
            if (this.scene1 != group.scene1) {
                return false;
            }
            if (this.scene2 != group.scene2) {
                return false;
            }
            if (this.scene3 != group.scene3) {
                return false;
            }
            if (this.scene4 != group.scene4) {
                return false;
            }
            if (this.scene5 != group.scene5) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier combination over the six ints in equals order, so equal groups
            // hash alike.
            return (((((((((Integer.hashCode(this.number) * 31) + Integer.hashCode(this.scene1)) * 31) + Integer.hashCode(this.scene2)) * 31) + Integer.hashCode(this.scene3)) * 31) + Integer.hashCode(this.scene4)) * 31) + Integer.hashCode(this.scene5);
        }

        @Override
        public String toString() {
            // Labelled decimal form; unlike the outer toString it is not the format the parser
            // reads.
            return "Group(number=" + this.number + ", scene1=" + this.scene1 + ", scene2=" + this.scene2 + ", scene3=" + this.scene3 + ", scene4=" + this.scene4 + ", scene5=" + this.scene5 + ')';
        }
    }

    /**
     * Stateless; it turns the 24-field text written by SceneGroups.toString, or the 20-field
     * variant, back into a SceneGroups.
     */
    public static final class SceneGroupsParser {
        private SceneGroupsParser() {
        }

        public SceneGroupsParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Bit 0x20 of mask replaces scene5 with null, so parseGroup leaves the fifth scene at 0;
         * every caller here passes 32, which is that bit, together with a null scene5.
         */
        static Group parseGroup$default(SceneGroupsParser parser, int number, String scene1, String scene2, String scene3, String scene4, String scene5, int mask, Object marker) {
            return parser.parseGroup(number, scene1, scene2, scene3, scene4, (mask & 0x20) != 0 ? null : scene5);
        }

        // A scene value of 15 ("f") marks an unused scene and is read as 0.
        private final Group parseGroup(int number, String scene1, String scene2, String scene3, String scene4, String scene5) {
            Integer lastScene = null;
            // Group number 0 means no group, so the scene texts are not read at all and the slot
            // stays null.
            if (number == 0) {
                return null;
            }
            int scene5Value = 0;
            // Each scene starts at 0 and keeps that value when its text is not valid hex, since
            // the NumberFormatException is caught, or when it parses to 15.
            int scene1Value = 0;
            try {
                // Integer.parseInt with radix 16 accepts either letter case and a leading sign;
                // e.g. "a" gives 10, while "f" or "F" gives 15 and is turned into 0.
                Integer parsed = Integer.parseInt(scene1, CharsKt.checkRadix(16));
                if (parsed.intValue() == 15) {
                    parsed = null;
                }
                scene1Value = parsed == null ? 0 : parsed.intValue();
            } catch (Exception ignored) {
            }
            int scene2Value = 0;
            try {
                Integer parsed = Integer.parseInt(scene2, CharsKt.checkRadix(16));
                if (parsed.intValue() == 15) {
                    parsed = null;
                }
                scene2Value = parsed == null ? 0 : parsed.intValue();
            } catch (Exception ignored) {
            }
            int scene3Value = 0;
            try {
                Integer parsed = Integer.parseInt(scene3, CharsKt.checkRadix(16));
                if (parsed.intValue() == 15) {
                    parsed = null;
                }
                scene3Value = parsed == null ? 0 : parsed.intValue();
            } catch (Exception ignored) {
            }
            int scene4Value = 0;
            try {
                Integer parsed = Integer.parseInt(scene4, CharsKt.checkRadix(16));
                if (parsed.intValue() == 15) {
                    parsed = null;
                }
                scene4Value = parsed == null ? 0 : parsed.intValue();
            } catch (Exception ignored) {
            }
            // scene5 is null on the 20-field path, which leaves scene5Value at 0; otherwise it is
            // read like the other four, e.g. "7" gives 7 and "f" gives 0.
            if (scene5 != null) {
                try {
                    Integer parsed = Integer.parseInt(scene5, CharsKt.checkRadix(16));
                    if (parsed.intValue() != 15) {
                        lastScene = parsed;
                    }
                    if (lastScene != null) {
                        scene5Value = lastScene;
                    }
                } catch (Exception ignored) {
                }
            }
            return new Group(number, scene1Value, scene2Value, scene3Value, scene4Value, scene5Value);
        }

        /**
         * Returns the one shared all-null instance rather than a new object on each call.
         */
        public final SceneGroups empty() {
            return SceneGroups.access$getEMPTY$cp();
        }

        public final SceneGroups parse(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            // Kotlin's split keeps empty pieces, so a trailing comma adds a field and changes the
            // count checked below.
            List<String> parts = StringsKt.split(value, new char[]{','}, false, 0);
            Group first;
            Group second;
            Group third;
            Group fourth;
            // For 20 fields, indexes 0 to 3 are the numbers and the scenes sit at 4 to 7, 8 to 11,
            // 12 to 15 and 16 to 19.
            if (parts.size() == 20) {
                // Four group numbers followed by four scenes per group
                Integer firstNumber = StringsKt.toIntOrNull(parts.get(0), 16);
                // Mask 32 makes parseGroup$default drop the fifth scene, so every group built from
                // this form has scene5 equal to 0.
                first = parseGroup$default(this, firstNumber == null ? 0 : firstNumber.intValue(), parts.get(4),
                        parts.get(5), parts.get(6), parts.get(7), null, 32, null);
                Integer secondNumber = StringsKt.toIntOrNull(parts.get(1), 16);
                second = parseGroup$default(this, secondNumber == null ? 0 : secondNumber.intValue(), parts.get(8),
                        parts.get(9), parts.get(10), parts.get(11), null, 32, null);
                Integer thirdNumber = StringsKt.toIntOrNull(parts.get(2), 16);
                third = parseGroup$default(this, thirdNumber == null ? 0 : thirdNumber.intValue(), parts.get(12),
                        parts.get(13), parts.get(14), parts.get(15), null, 32, null);
                Integer fourthNumber = StringsKt.toIntOrNull(parts.get(3), 16);
                fourth = parseGroup$default(this, fourthNumber != null ? fourthNumber.intValue() : 0, parts.get(16),
                        parts.get(17), parts.get(18), parts.get(19), null, 32, null);
            } else {
                if (parts.size() != 24) {
                    // Any count other than 20 or 24, including 1 for an empty string, is rejected,
                    // with the full input and its field count in the message.
                    throw new IllegalArgumentException("Parse failed(value = " + value + ").\nElement size is unknown.\nsize = " + parts.size());
                }
                // Four group numbers followed by five scenes per group
                Integer firstNumber = StringsKt.toIntOrNull(parts.get(0), 16);
                // Five scenes per group here, first at 4 to 8, second at 9 to 13, third at 14 to
                // 18 and fourth at 19 to 23, matching the order toString writes.
                first = parseGroup(firstNumber == null ? 0 : firstNumber.intValue(), parts.get(4), parts.get(5),
                        parts.get(6), parts.get(7), parts.get(8));
                Integer secondNumber = StringsKt.toIntOrNull(parts.get(1), 16);
                second = parseGroup(secondNumber == null ? 0 : secondNumber.intValue(), parts.get(9), parts.get(10),
                        parts.get(11), parts.get(12), parts.get(13));
                Integer thirdNumber = StringsKt.toIntOrNull(parts.get(2), 16);
                third = parseGroup(thirdNumber == null ? 0 : thirdNumber.intValue(), parts.get(14), parts.get(15),
                        parts.get(16), parts.get(17), parts.get(18));
                Integer fourthNumber = StringsKt.toIntOrNull(parts.get(3), 16);
                fourth = parseGroup(fourthNumber != null ? fourthNumber.intValue() : 0, parts.get(19), parts.get(20),
                        parts.get(21), parts.get(22), parts.get(23));
            }
            // Null slots from zero or unreadable numbers are stored as is; four null slots give an
            // object equal to EMPTY but not the same instance.
            return new SceneGroups(first, second, third, fourth);
        }
    }
}
