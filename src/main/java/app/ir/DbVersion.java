/*
 * Holds seven version and format descriptors as strings, built either field by field or from one
 * JSON object whose keys mix capitalisation: CtrlCode, Region, ver_keyId_Zwave, ver_keyId_hdmiCEC
 * and others. Any field may be null, so equals and hashCode are null-safe throughout.
 */
package app.ir;

import java.util.Objects;

import org.json.JSONObject;

public final class DbVersion {
    private final String ctrlCode;
    private final String dbFormat;
    private final String region;
    private final String ver;
    private final String verKeyIdZwave;
    private final String verKeyIdHdmiCec;
    private final String dataFormat;

    public DbVersion(String ctrlCode, String dbFormat, String region, String ver, String verKeyIdZwave, String verKeyIdHdmiCec, String dataFormat) {
        this.ctrlCode = ctrlCode;
        this.dbFormat = dbFormat;
        this.region = region;
        this.ver = ver;
        this.verKeyIdZwave = verKeyIdZwave;
        this.verKeyIdHdmiCec = verKeyIdHdmiCec;
        this.dataFormat = dataFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DbVersion)) return false;
        DbVersion other = (DbVersion) o;
        return Objects.equals(ctrlCode, other.ctrlCode)
                && Objects.equals(dbFormat, other.dbFormat)
                && Objects.equals(region, other.region)
                && Objects.equals(ver, other.ver)
                && Objects.equals(verKeyIdZwave, other.verKeyIdZwave)
                && Objects.equals(verKeyIdHdmiCec, other.verKeyIdHdmiCec)
                && Objects.equals(dataFormat, other.dataFormat);
    }

    @Override
    public int hashCode() {
        // A null field contributes 0 at its step. An instance built from a null JSON object
        // therefore hashes to 0, because every step is 0 * 31 + 0.
        int result = ctrlCode == null ? 0 : ctrlCode.hashCode();
        result = result * 31 + (dbFormat == null ? 0 : dbFormat.hashCode());
        result = result * 31 + (region == null ? 0 : region.hashCode());
        result = result * 31 + (ver == null ? 0 : ver.hashCode());
        result = result * 31 + (verKeyIdZwave == null ? 0 : verKeyIdZwave.hashCode());
        result = result * 31 + (verKeyIdHdmiCec == null ? 0 : verKeyIdHdmiCec.hashCode());
        result = result * 31 + (dataFormat == null ? 0 : dataFormat.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so a DbVersion built from a null object shows null
        // for all seven values.
        return "DbVersion(ctrlCode=" + ctrlCode + ", dbFormat=" + dbFormat + ", region=" + region + ", ver=" + ver
                + ", verKeyIdZwave=" + verKeyIdZwave + ", VerKeyIdHdmiCec=" + verKeyIdHdmiCec
                + ", dataFormat=" + dataFormat + ")";
    }

    /**
     * A null object yields all-null fields. A present object missing a key yields "" for that
     * field, because optString(name) defaults to empty. So null means no object, and empty means
     * no key or an empty value.
     */
    public DbVersion(JSONObject obj) {
        this(
                obj == null ? null : obj.optString("CtrlCode"),
                obj == null ? null : obj.optString("dbFormat"),
                obj == null ? null : obj.optString("Region"),
                obj == null ? null : obj.optString("ver"),
                obj == null ? null : obj.optString("ver_keyId_Zwave"),
                obj == null ? null : obj.optString("ver_keyId_hdmiCEC"),
                obj == null ? null : obj.optString("dataFormat")
        );
    }
}
