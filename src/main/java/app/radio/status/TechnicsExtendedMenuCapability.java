/*
 * Describes which extended menu features a device reports and, for four of them, the allowed
 * values, as an immutable snapshot assembled through a mutable Builder. A caller flips boolean
 * flags with the Builder setters, appends values with the add methods in any order, then calls
 * build. Build checks that each flag tied to a value list has at least one value and copies those
 * lists into a new instance. Every setter, every add method and build take the Builder's one
 * ReentrantLock, so those calls never interleave. The built object is compared, hashed and printed
 * by value over all twenty-six fields.
 */
package app.radio.status;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds twenty-two feature flags plus four value lists, all in final fields with no setters. The
 * lists are kept by reference, so an instance made directly through the constructor reflects later
 * changes to the list it was given; the Builder avoids this by handing over fresh copies.
 */
public final class TechnicsExtendedMenuCapability {

    private final boolean hasPhonesVolumeLimitation;
    private final boolean hasMQADecoding;
    private final boolean hasDirect;
    private final boolean hasReMaster;
    private final boolean hasDigitalOutput;
    private final boolean hasDigitalOutputFrequency;
    /**
     * Null when built by the Builder with hasDigitalOutputFrequency false, otherwise non-empty,
     * since build rejects an empty list for a set flag; the ranges are in the order they were
     * added.
     */
    private final List<IntRange> digitalOutputFrequencyRanges;
    private final boolean hasAnalogOutput;
    private final boolean hasNetworkStandby;
    private final boolean hasSleep;
    /**
     * Null when built with hasSleep false, otherwise non-empty; values keep their insertion order
     * and duplicates are kept.
     */
    private final List<Integer> sleepMinutes;
    private final boolean hasBluetoothTxMode;
    private final boolean hasCharsetConfig;
    private final boolean hasMultiValuesDimmer;
    /**
     * Null when built with hasMultiValuesDimmer false, otherwise at least one DimmerMode, in
     * insertion order.
     */
    private final List<DimmerMode> dimmerValues;
    private final boolean hasPlayTimer;
    private final boolean hasSpaceTune;
    private final boolean hasVocalMode;
    private final boolean hasLanguage;
    private final boolean hasTimeZone;
    private final boolean hasDigitalFilter;
    /**
     * Null when built with hasDigitalFilter false, otherwise at least one DigitalFilter, in
     * insertion order.
     */
    private final List<DigitalFilter> digitalFilterValues;
    private final boolean hasPowerOnLink;
    private final boolean hasPowerOffLink;
    private final boolean hasAnalogOutputLevel;
    private final boolean hasDsdNative;

    /**
     * Stores every argument as given with no validation. The non-empty and null rules for the four
     * lists are enforced only by Builder.build, so a direct caller can pass an empty or null list
     * with its flag set either way.
     */
    public TechnicsExtendedMenuCapability(
            boolean hasPhonesVolumeLimitation,
            boolean hasMQADecoding,
            boolean hasDirect,
            boolean hasReMaster,
            boolean hasDigitalOutput,
            boolean hasDigitalOutputFrequency,
            List<IntRange> digitalOutputFrequencyRanges,
            boolean hasAnalogOutput,
            boolean hasNetworkStandby,
            boolean hasSleep,
            List<Integer> sleepMinutes,
            boolean hasBluetoothTxMode,
            boolean hasCharsetConfig,
            boolean hasMultiValuesDimmer,
            List<? extends DimmerMode> dimmerValues,
            boolean hasPlayTimer,
            boolean hasSpaceTune,
            boolean hasVocalMode,
            boolean hasLanguage,
            boolean hasTimeZone,
            boolean hasDigitalFilter,
            List<? extends DigitalFilter> digitalFilterValues,
            boolean hasPowerOnLink,
            boolean hasPowerOffLink,
            boolean hasAnalogOutputLevel,
            boolean hasDsdNative) {
        this.hasPhonesVolumeLimitation = hasPhonesVolumeLimitation;
        this.hasMQADecoding = hasMQADecoding;
        this.hasDirect = hasDirect;
        this.hasReMaster = hasReMaster;
        this.hasDigitalOutput = hasDigitalOutput;
        this.hasDigitalOutputFrequency = hasDigitalOutputFrequency;
        // Kept by reference; because build passes a fresh ArrayList, later appends on the Builder
        // do not reach an instance already built.
        this.digitalOutputFrequencyRanges = digitalOutputFrequencyRanges;
        this.hasAnalogOutput = hasAnalogOutput;
        this.hasNetworkStandby = hasNetworkStandby;
        this.hasSleep = hasSleep;
        this.sleepMinutes = sleepMinutes;
        this.hasBluetoothTxMode = hasBluetoothTxMode;
        this.hasCharsetConfig = hasCharsetConfig;
        this.hasMultiValuesDimmer = hasMultiValuesDimmer;
        // The unchecked cast only drops the wildcard so the field can be typed List<DimmerMode>;
        // the same list object is kept and its elements are still read as DimmerMode.
        this.dimmerValues = (List<DimmerMode>) dimmerValues;
        this.hasPlayTimer = hasPlayTimer;
        this.hasSpaceTune = hasSpaceTune;
        this.hasVocalMode = hasVocalMode;
        this.hasLanguage = hasLanguage;
        this.hasTimeZone = hasTimeZone;
        this.hasDigitalFilter = hasDigitalFilter;
        // Same wildcard-dropping cast as for the dimmer list; no copy or conversion happens here.
        this.digitalFilterValues = (List<DigitalFilter>) digitalFilterValues;
        this.hasPowerOnLink = hasPowerOnLink;
        this.hasPowerOffLink = hasPowerOffLink;
        this.hasAnalogOutputLevel = hasAnalogOutputLevel;
        this.hasDsdNative = hasDsdNative;
    }

    public final boolean getHasAnalogOutput() {
        return this.hasAnalogOutput;
    }

    public final boolean getHasBluetoothTxMode() {
        return this.hasBluetoothTxMode;
    }

    public final boolean getHasCharsetConfig() {
        return this.hasCharsetConfig;
    }

    public final boolean getHasDigitalFilter() {
        return this.hasDigitalFilter;
    }

    public final boolean getHasDigitalOutput() {
        return this.hasDigitalOutput;
    }

    public final boolean getHasDigitalOutputFrequency() {
        return this.hasDigitalOutputFrequency;
    }

    public final boolean getHasDirect() {
        return this.hasDirect;
    }

    public final boolean getHasDsdNative() {
        return this.hasDsdNative;
    }

    public final boolean getHasLanguage() {
        return this.hasLanguage;
    }

    public final boolean getHasMQADecoding() {
        return this.hasMQADecoding;
    }

    public final boolean getHasMultiValuesDimmer() {
        return this.hasMultiValuesDimmer;
    }

    public final boolean getHasNetworkStandby() {
        return this.hasNetworkStandby;
    }

    public final boolean getHasPhonesVolumeLimitation() {
        return this.hasPhonesVolumeLimitation;
    }

    public final boolean getHasPlayTimer() {
        return this.hasPlayTimer;
    }

    public final boolean getHasPowerOffLink() {
        return this.hasPowerOffLink;
    }

    public final boolean getHasPowerOnLink() {
        return this.hasPowerOnLink;
    }

    public final boolean getHasReMaster() {
        return this.hasReMaster;
    }

    public final boolean getHasSleep() {
        return this.hasSleep;
    }

    public final boolean getHasSpaceTune() {
        return this.hasSpaceTune;
    }

    public final boolean getHasTimeZone() {
        return this.hasTimeZone;
    }

    public final boolean getHasVocalMode() {
        return this.hasVocalMode;
    }

    /**
     * Values a device can list for its digital filter menu; Builder.addDigitalFilterValue collects
     * them and build keeps their insertion order.
     */
    public enum DigitalFilter {
        Filter1,
        Filter2,
        Filter3,
        MQA,
        SACD,
        DSD,
        COHERENT_PROCESSING
    }

    /**
     * Values a device can list for its dimmer menu; collected by Builder.addDimmerValue and only
     * passed on when hasMultiValuesDimmer is set.
     */
    public enum DimmerMode {
        OFF,
        MODE1,
        MODE2,
        DISPLAY_OFF,
        LIGHTS_OFF,
        BRIGHT,
        DARK
    }

    /**
     * Mutable accumulator for one capability. All flags start false and all lists start empty, so
     * build on a fresh Builder succeeds and yields an instance with every flag false and every
     * list null. Build does not reset anything, so a reused Builder keeps its flags and values,
     * and values can only be appended, never removed.
     */
    public static final class Builder {

        /**
         * One lock per Builder, taken by every setter, every add method and build; build calls the
         * getters while it already holds it.
         */
        private final ReentrantLock lock = new ReentrantLock();
        /**
         * Every flag defaults to false until its setter runs.
         */
        private boolean hasPhonesVolumeLimitation;
        private boolean hasMQADecoding;
        private boolean hasDirect;
        private boolean hasReMaster;
        private boolean hasDigitalOutput;
        private boolean hasDigitalOutputFrequency;
        /**
         * Final, so the same list lives as long as the Builder; it only grows through
         * addDigitalOutputFrequencyRange and build hands out copies of it.
         */
        private final List<IntRange> digitalOutputFrequencyRanges = new ArrayList<>();
        private boolean hasAnalogOutput;
        private boolean hasNetworkStandby;
        private boolean hasSleep;
        private final List<Integer> sleepMinutes = new ArrayList<>();
        private boolean hasPlayTimer;
        private boolean hasBluetoothTxMode;
        private boolean hasCharsetConfig;
        private boolean hasMultiValuesDimmer;
        private final List<DimmerMode> dimmerValues = new ArrayList<>();
        private boolean hasSpaceTune;
        private boolean hasVocalMode;
        private boolean hasLanguage;
        private boolean hasTimeZone;
        private boolean hasDigitalFilter;
        private final List<DigitalFilter> digitalFilterValues = new ArrayList<>();
        private boolean hasPowerOnLink;
        private boolean hasPowerOffLink;
        private boolean hasAnalogOutputLevel;
        private boolean hasDsdNative;

        public final void addDigitalFilterValue(DigitalFilter value) {
            // Rejects null before locking, so a null never enters the list and a failed check
            // leaves the Builder unchanged.
            Intrinsics.checkNotNullParameter(value, "value");
            ReentrantLock lock = this.lock;
            // Locking before the try and unlocking in finally releases the lock even if the add
            // throws, and never releases a lock that was not acquired.
            lock.lock();

            try {
                // Duplicates are kept; build passes them on in the order they were added.
                this.digitalFilterValues.add(value);
            } finally {
                lock.unlock();
            }
        }

        /**
         * The IntRange is stored as passed; bounds are not checked and overlapping or repeated
         * ranges are all kept.
         */
        public final void addDigitalOutputFrequencyRange(IntRange value) {
            Intrinsics.checkNotNullParameter(value, "value");
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.digitalOutputFrequencyRanges.add(value);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Same pattern as the other add methods: null check, then an append under the shared lock.
         */
        public final void addDimmerValue(DimmerMode value) {
            Intrinsics.checkNotNullParameter(value, "value");
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.dimmerValues.add(value);
            } finally {
                lock.unlock();
            }
        }

        /**
         * No range check: zero, negative or repeated minute counts are stored as given, and the
         * int is boxed to Integer on the way into the list.
         */
        public final void addSleepMinutes(int minutes) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.sleepMinutes.add(minutes);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Validates and snapshots under the lock. Each of the four checks throws
         * IllegalStateException when a flag is true but its list is empty, and the first failing
         * check, in the order frequency, dimmer, sleep, filter, decides the message. Example:
         * setHasSleep(true) with no addSleepMinutes call throws "Sleep value is empty!"; after
         * addSleepMinutes(30) and addSleepMinutes(60) the instance gets [30, 60].
         */
        public final TechnicsExtendedMenuCapability build() {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                // Values added while the flag is false are no error; they simply stay in the
                // Builder and are not passed on.
                if (this.getHasDigitalOutputFrequency() && this.digitalOutputFrequencyRanges.isEmpty()) {
                    throw new IllegalStateException("Digital output frequency value is empty!");
                }

                // A dimmer flag of true with nothing added fails even if every other flag is
                // valid, since these checks run before any construction.
                if (this.getHasMultiValuesDimmer() && this.dimmerValues.isEmpty()) {
                    throw new IllegalStateException("Dimmer value is empty!");
                }

                if (this.getHasSleep() && this.sleepMinutes.isEmpty()) {
                    throw new IllegalStateException("Sleep value is empty!");
                }

                // Last check; reaching the return means every set flag among the four has a
                // non-empty list.
                if (this.getHasDigitalFilter() && this.digitalFilterValues.isEmpty()) {
                    throw new IllegalStateException("Digital filter value is empty!");
                }

                // Value lists are only passed on when the matching feature is present, otherwise null
                return new TechnicsExtendedMenuCapability(
                        this.getHasPhonesVolumeLimitation(),
                        this.getHasMQADecoding(),
                        this.getHasDirect(),
                        this.getHasReMaster(),
                        this.getHasDigitalOutput(),
                        this.getHasDigitalOutputFrequency(),
                        this.getHasDigitalOutputFrequency() ?
                                new ArrayList<>(this.digitalOutputFrequencyRanges) : null,
                        this.getHasAnalogOutput(),
                        this.getHasNetworkStandby(),
                        this.getHasSleep(),
                        this.getHasSleep() ? new ArrayList<>(this.sleepMinutes) : null,
                        this.getHasBluetoothTxMode(),
                        this.getHasCharsetConfig(),
                        this.getHasMultiValuesDimmer(),
                        this.getHasMultiValuesDimmer() ? new ArrayList<>(this.dimmerValues) : null,
                        this.getHasPlayTimer(),
                        this.getHasSpaceTune(),
                        this.getHasVocalMode(),
                        this.getHasLanguage(),
                        this.getHasTimeZone(),
                        this.getHasDigitalFilter(),
                        this.getHasDigitalFilter() ? new ArrayList<>(this.digitalFilterValues) : null,
                        this.getHasPowerOnLink(),
                        this.getHasPowerOffLink(),
                        this.getHasAnalogOutputLevel(),
                        this.getHasDsdNative()
                );
            } finally {
                // Released in finally so a thrown IllegalStateException does not leave the Builder
                // locked for other threads.
                lock.unlock();
            }
        }

        /**
         * The Builder getters take no lock themselves; build calls them while holding it, which
         * orders its reads after any setter that finished first.
         */
        public final boolean getHasAnalogOutput() {
            return hasAnalogOutput;
        }

        public final boolean getHasAnalogOutputLevel() {
            return this.hasAnalogOutputLevel;
        }

        public final boolean getHasBluetoothTxMode() {
            return this.hasBluetoothTxMode;
        }

        public final boolean getHasCharsetConfig() {
            return this.hasCharsetConfig;
        }

        public final boolean getHasDigitalFilter() {
            return this.hasDigitalFilter;
        }

        public final boolean getHasDigitalOutput() {
            return this.hasDigitalOutput;
        }

        public final boolean getHasDigitalOutputFrequency() {
            return this.hasDigitalOutputFrequency;
        }

        public final boolean getHasDirect() {
            return this.hasDirect;
        }

        public final boolean getHasDsdNative() {
            return this.hasDsdNative;
        }

        public final boolean getHasLanguage() {
            return this.hasLanguage;
        }

        public final boolean getHasMQADecoding() {
            return this.hasMQADecoding;
        }

        public final boolean getHasMultiValuesDimmer() {
            return this.hasMultiValuesDimmer;
        }

        public final boolean getHasNetworkStandby() {
            return this.hasNetworkStandby;
        }

        public final boolean getHasPhonesVolumeLimitation() {
            return this.hasPhonesVolumeLimitation;
        }

        public final boolean getHasPlayTimer() {
            return this.hasPlayTimer;
        }

        public final boolean getHasPowerOffLink() {
            return this.hasPowerOffLink;
        }

        public final boolean getHasPowerOnLink() {
            return this.hasPowerOnLink;
        }

        public final boolean getHasReMaster() {
            return this.hasReMaster;
        }

        public final boolean getHasSleep() {
            return this.hasSleep;
        }

        public final boolean getHasSpaceTune() {
            return this.hasSpaceTune;
        }

        public final boolean getHasTimeZone() {
            return this.hasTimeZone;
        }

        public final boolean getHasVocalMode() {
            return this.hasVocalMode;
        }

        /**
         * Each setter takes the shared lock for its single write, so a build on another thread
         * sees the flag either before or after the change, never partway through validation.
         */
        public final void setHasAnalogOutput(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasAnalogOutput = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasAnalogOutputLevel(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasAnalogOutputLevel = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasBluetoothTxMode(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasBluetoothTxMode = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasCharsetConfig(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasCharsetConfig = value;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Turning this on obliges at least one addDigitalFilterValue call before build; turning it
         * off makes build pass null for the filter list while the values already added stay in the
         * Builder.
         */
        public final void setHasDigitalFilter(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasDigitalFilter = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasDigitalOutput(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasDigitalOutput = value;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Turning this on obliges at least one addDigitalOutputFrequencyRange call before build;
         * turning it off makes build pass null for the ranges.
         */
        public final void setHasDigitalOutputFrequency(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasDigitalOutputFrequency = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasDirect(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasDirect = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasDsdNative(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasDsdNative = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasLanguage(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasLanguage = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasMQADecoding(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasMQADecoding = value;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Turning this on obliges at least one addDimmerValue call before build; turning it off
         * makes build pass null for the dimmer list.
         */
        public final void setHasMultiValuesDimmer(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasMultiValuesDimmer = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasNetworkStandby(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasNetworkStandby = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasPhonesVolumeLimitation(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasPhonesVolumeLimitation = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasPlayTimer(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasPlayTimer = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasPowerOffLink(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasPowerOffLink = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasPowerOnLink(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasPowerOnLink = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasReMaster(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasReMaster = value;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Turning this on obliges at least one addSleepMinutes call before build; turning it off
         * makes build pass null for the minutes.
         */
        public final void setHasSleep(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasSleep = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasSpaceTune(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasSpaceTune = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasTimeZone(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasTimeZone = value;
            } finally {
                lock.unlock();
            }
        }

        public final void setHasVocalMode(boolean value) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                this.hasVocalMode = value;
            } finally {
                lock.unlock();
            }
        }
    }

    public enum OnOffAuto {
        OFF,
        ON,
        AUTO
    }

    /**
     * Compares all twenty-six fields in declaration order and stops at the first difference. Lists
     * go through Intrinsics.areEqual, which treats two nulls as equal and otherwise uses
     * List.equals, so order and duplicates matter: [30, 60] differs from [60, 30].
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TechnicsExtendedMenuCapability)) {
            return false;
        } else {
            TechnicsExtendedMenuCapability that = (TechnicsExtendedMenuCapability) other;
            if (this.hasPhonesVolumeLimitation != that.hasPhonesVolumeLimitation) {
                return false;
            } else if (this.hasMQADecoding != that.hasMQADecoding) {
                return false;
            } else if (this.hasDirect != that.hasDirect) {
                return false;
            } else if (this.hasReMaster != that.hasReMaster) {
                return false;
            } else if (this.hasDigitalOutput != that.hasDigitalOutput) {
                return false;
            } else if (this.hasDigitalOutputFrequency != that.hasDigitalOutputFrequency) {
                return false;
            } else if (!Intrinsics.areEqual(this.digitalOutputFrequencyRanges, that.digitalOutputFrequencyRanges)) {
                return false;
            } else if (this.hasAnalogOutput != that.hasAnalogOutput) {
                return false;
            } else if (this.hasNetworkStandby != that.hasNetworkStandby) {
                return false;
            } else if (this.hasSleep != that.hasSleep) {
                return false;
            } else if (!Intrinsics.areEqual(this.sleepMinutes, that.sleepMinutes)) {
                return false;
            } else if (this.hasBluetoothTxMode != that.hasBluetoothTxMode) {
                return false;
            } else if (this.hasCharsetConfig != that.hasCharsetConfig) {
                return false;
            } else if (this.hasMultiValuesDimmer != that.hasMultiValuesDimmer) {
                return false;
            } else if (!Intrinsics.areEqual(this.dimmerValues, that.dimmerValues)) {
                return false;
            } else if (this.hasPlayTimer != that.hasPlayTimer) {
                return false;
            } else if (this.hasSpaceTune != that.hasSpaceTune) {
                return false;
            } else if (this.hasVocalMode != that.hasVocalMode) {
                return false;
            } else if (this.hasLanguage != that.hasLanguage) {
                return false;
            } else if (this.hasTimeZone != that.hasTimeZone) {
                return false;
            } else if (this.hasDigitalFilter != that.hasDigitalFilter) {
                return false;
            } else if (!Intrinsics.areEqual(this.digitalFilterValues, that.digitalFilterValues)) {
                return false;
            } else if (this.hasPowerOnLink != that.hasPowerOnLink) {
                return false;
            } else if (this.hasPowerOffLink != that.hasPowerOffLink) {
                return false;
            } else if (this.hasAnalogOutputLevel != that.hasAnalogOutputLevel) {
                return false;
            } else {
                // Reached only when every earlier field matched, so the last flag alone decides
                // the result.
                return this.hasDsdNative == that.hasDsdNative;
            }
        }
    }

    /**
     * Folds the fields in the same order as equals with a multiplier of 31; a true flag adds 1,
     * false adds 0. Example: true then false for the first two flags gives 1*31+0 = 31 before the
     * third is folded in. Products overflow int and wrap silently, which still gives equal objects
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = this.hasPhonesVolumeLimitation ? 1 : 0;
        result = result * 31 + (this.hasMQADecoding ? 1 : 0);
        result = result * 31 + (this.hasDirect ? 1 : 0);
        result = result * 31 + (this.hasReMaster ? 1 : 0);
        result = result * 31 + (this.hasDigitalOutput ? 1 : 0);
        result = result * 31 + (this.hasDigitalOutputFrequency ? 1 : 0);
        // A null list contributes 0 while an empty list contributes 1, the List.hashCode of no
        // elements, matching equals, which also tells null and empty apart.
        result = result * 31 + (this.digitalOutputFrequencyRanges == null ? 0 : this.digitalOutputFrequencyRanges.hashCode());
        result = result * 31 + (this.hasAnalogOutput ? 1 : 0);
        result = result * 31 + (this.hasNetworkStandby ? 1 : 0);
        result = result * 31 + (this.hasSleep ? 1 : 0);
        result = result * 31 + (this.sleepMinutes == null ? 0 : this.sleepMinutes.hashCode());
        result = result * 31 + (this.hasBluetoothTxMode ? 1 : 0);
        result = result * 31 + (this.hasCharsetConfig ? 1 : 0);
        result = result * 31 + (this.hasMultiValuesDimmer ? 1 : 0);
        result = result * 31 + (this.dimmerValues == null ? 0 : this.dimmerValues.hashCode());
        result = result * 31 + (this.hasPlayTimer ? 1 : 0);
        result = result * 31 + (this.hasSpaceTune ? 1 : 0);
        result = result * 31 + (this.hasVocalMode ? 1 : 0);
        result = result * 31 + (this.hasLanguage ? 1 : 0);
        result = result * 31 + (this.hasTimeZone ? 1 : 0);
        result = result * 31 + (this.hasDigitalFilter ? 1 : 0);
        result = result * 31 + (this.digitalFilterValues == null ? 0 : this.digitalFilterValues.hashCode());
        result = result * 31 + (this.hasPowerOnLink ? 1 : 0);
        result = result * 31 + (this.hasPowerOffLink ? 1 : 0);
        result = result * 31 + (this.hasAnalogOutputLevel ? 1 : 0);
        result = result * 31 + (this.hasDsdNative ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, for example [30, 60], and a null list prints as
        // null; every field appears in declaration order, including hasAnalogOutputLevel.
        return "TechnicsExtendedMenuCapability(hasPhonesVolumeLimitation=" + this.hasPhonesVolumeLimitation + ", hasMQADecoding=" + this.hasMQADecoding + ", hasDirect=" + this.hasDirect + ", hasReMaster=" + this.hasReMaster + ", hasDigitalOutput=" + this.hasDigitalOutput + ", hasDigitalOutputFrequency=" + this.hasDigitalOutputFrequency + ", digitalOutputFrequencyRanges=" + this.digitalOutputFrequencyRanges + ", hasAnalogOutput=" + this.hasAnalogOutput + ", hasNetworkStandby=" + this.hasNetworkStandby + ", hasSleep=" + this.hasSleep + ", sleepMinutes=" + this.sleepMinutes + ", hasBluetoothTxMode=" + this.hasBluetoothTxMode + ", hasCharsetConfig=" + this.hasCharsetConfig + ", hasMultiValuesDimmer=" + this.hasMultiValuesDimmer + ", dimmerValues=" + this.dimmerValues + ", hasPlayTimer=" + this.hasPlayTimer + ", hasSpaceTune=" + this.hasSpaceTune + ", hasVocalMode=" + this.hasVocalMode + ", hasLanguage=" + this.hasLanguage + ", hasTimeZone=" + this.hasTimeZone + ", hasDigitalFilter=" + this.hasDigitalFilter + ", digitalFilterValues=" + this.digitalFilterValues + ", hasPowerOnLink=" + this.hasPowerOnLink + ", hasPowerOffLink=" + this.hasPowerOffLink + ", hasAnalogOutputLevel=" + this.hasAnalogOutputLevel + ", hasDsdNative=" + this.hasDsdNative + ")";
    }
}
