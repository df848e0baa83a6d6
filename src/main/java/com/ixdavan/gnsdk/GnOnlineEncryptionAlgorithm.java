/*
 * Maps native integer codes to the two online encryption choices and back. Each constant takes its
 * code from a shared counter, so the codes follow declaration order, 0 and 1. swigToEnum turns a
 * code from native calls back into a constant.
 */
package com.ixdavan.gnsdk;

public enum GnOnlineEncryptionAlgorithm {
    kOnlineEncryptionAlgorithmIxdavan,
    kOnlineEncryptionAlgorithmTLS;

    private final int swigValue;

    /**
     * The counter sits in a nested class because enum constructors may not read the enum's own
     * static fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }

    protected static GnOnlineEncryptionAlgorithm swigToEnum(int swigValue) {
        GnOnlineEncryptionAlgorithm[] swigValues = (GnOnlineEncryptionAlgorithm[]) GnOnlineEncryptionAlgorithm.class.getEnumConstants();
        // Fast path: code 1 indexes kOnlineEncryptionAlgorithmTLS directly. If a constant's code
        // differed from its position, the loop below would search instead.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (GnOnlineEncryptionAlgorithm swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + GnOnlineEncryptionAlgorithm.class + " with value " + swigValue);
    }

    protected final int swigValue() {
        return this.swigValue;
    }

    private GnOnlineEncryptionAlgorithm() {
        this.swigValue = SwigNext.next;
        SwigNext.next++;
    }

    private GnOnlineEncryptionAlgorithm(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue + 1;
    }

    private GnOnlineEncryptionAlgorithm(GnOnlineEncryptionAlgorithm swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue + 1;
    }
}
