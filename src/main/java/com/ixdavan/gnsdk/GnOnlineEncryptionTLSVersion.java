/*
 * Maps native integer codes to TLS version choices. swigValue gives a constant's code, and
 * swigToEnum resolves a code back to a constant, throwing IllegalArgumentException when none
 * matches.
 */
package com.ixdavan.gnsdk;

public enum GnOnlineEncryptionTLSVersion {
    kOnlineEncryptionTLSVersionDefault,
    kOnlineEncryptionTLSVersion1_1,
    kOnlineEncryptionTLSVersion1_2,
    kOnlineEncryptionTLSVersion1_3,
    kOnlineEncryptionTLSVersionMinAvailable,
    kOnlineEncryptionTLSVersionMaxAvailable;

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }

    protected static GnOnlineEncryptionTLSVersion swigToEnum(int swigValue) {
        GnOnlineEncryptionTLSVersion[] swigValues = (GnOnlineEncryptionTLSVersion[]) GnOnlineEncryptionTLSVersion.class.getEnumConstants();
        // For example, 3 is in range and the constant at index 3 has code 3, so
        // kOnlineEncryptionTLSVersion1_3 is returned without scanning. Both 6 and -1 fail this
        // test and the scan, then throw.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (GnOnlineEncryptionTLSVersion swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + GnOnlineEncryptionTLSVersion.class + " with value " + swigValue);
    }

    protected final int swigValue() {
        return this.swigValue;
    }

    /**
     * All six constants use this constructor, so they get codes 0 through 5 in declaration order.
     * The other constructors reset the counter, so any later constant would continue after an
     * explicit code.
     */
    private GnOnlineEncryptionTLSVersion() {
        this.swigValue = SwigNext.next;
        SwigNext.next++;
    }

    private GnOnlineEncryptionTLSVersion(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue + 1;
    }

    private GnOnlineEncryptionTLSVersion(GnOnlineEncryptionTLSVersion swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue + 1;
    }
}
