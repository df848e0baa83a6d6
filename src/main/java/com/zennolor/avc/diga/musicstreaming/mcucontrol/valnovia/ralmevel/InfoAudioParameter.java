/*
 * Builds a request for the device's audio parameter info and maps the reply into a tree of plain
 * value objects. The constructor fixes the command and an empty JSON body, and execute() hands
 * Result.class to the inherited request call, which returns a filled Result or throws IOException.
 * Each reply section (dimmer, bass, treble and the rest) is its own nested type holding a type
 * string plus, for some, a numeric Range or a string list. Every type defines equals and hashCode
 * field by field, so two replies compare by value.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Asks the device for "ralmevel:info/audioparam" with an empty JSON body and reads the reply into
 * Result.
 */
public class InfoAudioParameter extends ApiRequest {

    /**
     * Host and port go unchanged to ApiRequest; each constructor call builds a new empty
     * JSONObject, so no two instances share a body object.
     */
    public InfoAudioParameter(String host, int port) {
        super(host, port, "ralmevel:info/audioparam", new JSONObject());
    }

    /**
     * Returns whatever super.request yields for Result.class; nothing here catches IOException, so
     * any failure passes straight to the caller.
     */
    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        /**
         * If nothing sets it, the field keeps Java's default of 0, which equals compares like any
         * other value.
         */
        public int result;
        /**
         * Each section stays null when not set; equals treats two nulls as a match but null
         * against a value as different.
         */
        public Dimmer dimmer;
        public Bass bass;
        public DBass dbass;
        public PresetEQ preseteq;
        public Treble treble;
        public AuxGain auxgain;
        public Middle middle;
        public DSDNative dsdNative;

        @Override
        public boolean equals(Object o) {
            // The instanceof test also rejects null, so equals(null) returns false without a
            // separate check.
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // Sections are compared one by one and && stops at the first difference; each ternary
            // avoids calling equals on a null field, so a Result whose dimmer is null equals
            // another only if that one's dimmer is null too.
            return (this.result == that.result) &&
                    (this.dimmer == null ? that.dimmer == null : this.dimmer.equals(that.dimmer)) &&
                    (this.bass == null ? that.bass == null : this.bass.equals(that.bass)) &&
                    (this.dbass == null ? that.dbass == null : this.dbass.equals(that.dbass)) &&
                    (this.preseteq == null ? that.preseteq == null : this.preseteq.equals(that.preseteq)) &&
                    (this.treble == null ? that.treble == null : this.treble.equals(that.treble)) &&
                    (this.auxgain == null ? that.auxgain == null : this.auxgain.equals(that.auxgain)) &&
                    (this.middle == null ? that.middle == null : this.middle.equals(that.middle)) &&
                    (this.dsdNative == null ? that.dsdNative == null : this.dsdNative.equals(that.dsdNative));
        }

        @Override
        public int hashCode() {
            // dsdNative is left out of the hash, so two Results differing only there hash alike;
            // this still agrees with equals, which compares a superset of these fields. The int
            // result is boxed to Integer, whose hash is its value.
            return Arrays.hashCode(new Object[]{result, dimmer, bass, dbass, preseteq, treble, auxgain, middle});
        }

        @Keep
        public static class Dimmer {
            public String type;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof Dimmer)) return false;
                Dimmer that = (Dimmer)o;
                // TextUtils.equals returns true when both strings are null or equal by content, so
                // an absent type matches only another absent type.
                return TextUtils.equals(this.type, that.type);
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type});
            }
        }

        @Keep
        public static class Bass {
            public String type;
            /**
             * This is Bass.Range, a separate class from Treble.Range and Middle.Range even though
             * all three hold the same three ints.
             */
            public Range range;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof Bass)) return false;
                Bass that = (Bass)o;
                return TextUtils.equals(this.type, that.type) &&
                        (this.range == null ? that.range == null : this.range.equals(that.range));
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type, range});
            }

            @Keep
            public static class Range {
                public int min;
                public int max;
                public int step;

                @Override
                public boolean equals(Object o) {
                    // Because instanceof names this Range class, a Treble.Range or Middle.Range
                    // with identical numbers is never equal to a Bass.Range.
                    if (!(o instanceof Range)) return false;
                    Range that = (Range)o;
                    return this.min == that.min &&
                            this.max == that.max &&
                            this.step == that.step;
                }

                @Override
                public int hashCode() {
                    // Arrays.hashCode starts at 1 and folds each boxed int as 31*h + value; for
                    // min -10, max 10, step 1 that is 31 + (-10) = 21, then 31*21 + 10 = 661, then
                    // 31*661 + 1 = 20492.
                    return Arrays.hashCode(new Object[]{min, max, step});
                }
            }
        }

        @Keep
        public static class DBass {
            public String type;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof DBass)) return false;
                DBass that = (DBass)o;
                return TextUtils.equals(this.type, that.type);
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type});
            }
        }

        @Keep
        public static class PresetEQ {
            public String type;
            /**
             * ArrayList.equals compares elements in order, so the same names in a different order
             * count as different.
             */
            public ArrayList<String> list;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof PresetEQ)) return false;
                PresetEQ that = (PresetEQ)o;
                return TextUtils.equals(this.type, that.type) &&
                        (this.list == null ? that.list == null : this.list.equals(that.list));
            }

            @Override
            public int hashCode() {
                // The list's hash comes from ArrayList.hashCode, which also depends on element
                // order, matching the order-sensitive equals above.
                return Arrays.hashCode(new Object[]{type, list});
            }
        }

        @Keep
        public static class Treble {
            public String type;
            /**
             * Refers to Treble's own nested Range, not Bass.Range, despite the shared simple name.
             */
            public Range range;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof Treble)) return false;
                Treble that = (Treble)o;
                return TextUtils.equals(this.type, that.type) &&
                        (this.range == null ? that.range == null : this.range.equals(that.range));
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type, range});
            }

            @Keep
            public static class Range {
                public int min;
                public int max;
                public int step;

                @Override
                public boolean equals(Object o) {
                    // Only another Treble.Range can match here; same numbers in a Bass.Range or
                    // Middle.Range fail the instanceof test.
                    if (!(o instanceof Range)) return false;
                    Range that = (Range)o;
                    return this.min == that.min &&
                            this.max == that.max &&
                            this.step == that.step;
                }

                @Override
                public int hashCode() {
                    return Arrays.hashCode(new Object[]{min, max, step});
                }
            }
        }

        @Keep
        public static class AuxGain {
            public String type;
            /**
             * As with PresetEQ, list order matters to both equals and hashCode.
             */
            public ArrayList<String> list;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof AuxGain)) return false;
                AuxGain that = (AuxGain)o;
                return TextUtils.equals(this.type, that.type) &&
                        (this.list == null ? that.list == null : this.list.equals(that.list));
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type, list});
            }
        }

        @Keep
        public static class Middle {
            public String type;
            /**
             * Refers to Middle's own nested Range, a third class with the same shape as the other
             * two.
             */
            public Range range;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof Middle)) return false;
                Middle that = (Middle)o;
                return TextUtils.equals(this.type, that.type) &&
                        (this.range == null ? that.range == null : this.range.equals(that.range));
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type, range});
            }

            @Keep
            public static class Range {
                public int min;
                public int max;
                public int step;

                @Override
                public boolean equals(Object o) {
                    if (!(o instanceof Range)) return false;
                    Range that = (Range)o;
                    return this.min == that.min &&
                            this.max == that.max &&
                            this.step == that.step;
                }

                @Override
                public int hashCode() {
                    return Arrays.hashCode(new Object[]{min, max, step});
                }
            }
        }

        @Keep
        public static class DSDNative {
            /**
             * Compared in Result.equals but not fed into Result.hashCode.
             */
            public String type;

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof DSDNative)) return false;
                DSDNative that = (DSDNative)o;
                return TextUtils.equals(this.type, that.type);
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[]{type});
            }
        }
    }
}
