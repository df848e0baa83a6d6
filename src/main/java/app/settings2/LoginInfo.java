/*
 * Holds the seven values of a login (id, password, region, device id, code number, key and an
 * integer mode) as an immutable value object. Its equality, hash and text form each cover every
 * field. The six strings are null-checked by Intrinsics in the constructor, which throws before
 * any field is assigned. Mode is a primitive and is not checked.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class LoginInfo {

    private final String codeNumber;

    private final String deviceId;

    private final String id;

    private final int mode;

    private final String paKey;

    private final String password;

    private final String region;

    /**
     * All six String arguments must be non-null; mode may take any int value, including zero or a
     * negative number.
     */
    public LoginInfo(String id, String password, String region, String deviceId, String codeNumber, String paKey, int mode) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(region, "region");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(codeNumber, "codeNumber");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        this.id = id;
        this.password = password;
        this.region = region;
        this.deviceId = deviceId;
        this.codeNumber = codeNumber;
        this.paKey = paKey;
        this.mode = mode;
    }

    /**
     * Compares all seven fields in declaration order and returns false at the first difference;
     * strings go through null-aware Intrinsics.areEqual, mode through plain ==.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginInfo)) {
            return false;
        }
        LoginInfo loginInfo = (LoginInfo) other;
        if (!Intrinsics.areEqual(this.id, loginInfo.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, loginInfo.password)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.region, loginInfo.region)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, loginInfo.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.codeNumber, loginInfo.codeNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.paKey, loginInfo.paKey)) {
            return false;
        }
        if (this.mode != loginInfo.mode) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields with the usual multiply-by-31 scheme in the same order as equals, so equal
     * objects hash alike; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        return (((((((((((this.id.hashCode() * 31) + this.password.hashCode()) * 31) + this.region.hashCode()) * 31) + this.deviceId.hashCode()) * 31) + this.codeNumber.hashCode()) * 31) + this.paKey.hashCode()) * 31) + Integer.hashCode(this.mode);
    }

    /**
     * Gives the seven values in constructor order, joined by commas with no prefix, suffix or
     * length limit, mode in decimal; for example, strings u, p, r, d, c, k and mode 3 give
     * "u,p,r,d,c,k,3".
     */
    @Override
    public String toString() {
        return CollectionsKt.joinToString(CollectionsKt.listOf(new Object[]{this.id, this.password, this.region, this.deviceId, this.codeNumber, this.paKey, Integer.valueOf(this.mode)}), ",", "", "", -1, "...", null);
    }
}
