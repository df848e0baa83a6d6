/*
 * Holds one command entry of five strings and parses lists of them from a JSON object with
 * parallel arrays under keyId, irData, keyId_alt, dataId and CodeNumX. Parser.parseList, reached
 * through the static parser instance, sizes the list by the shortest array present. It fills
 * absent columns and missing elements with empty strings, so every field it produces is non-null.
 * equals, hashCode and toString cover all five fields.
 */
package app.ir;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class AvCommand {
    public static final Parser parser = new Parser();

    private final String keyId;
    private final String irData;
    private final String keyIdAlt; // keyId_alt
    private final String dataId;
    private final String codeNumX; // CodeNumX

    public AvCommand(String keyId, String irData, String keyIdAlt, String dataId, String codeNumX) {
        this.keyId = keyId;
        this.irData = irData;
        this.keyIdAlt = keyIdAlt;
        this.dataId = dataId;
        this.codeNumX = codeNumX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AvCommand)) return false;
        AvCommand other = (AvCommand) o;
        return Objects.equals(keyId, other.keyId)
                && Objects.equals(irData, other.irData)
                && Objects.equals(keyIdAlt, other.keyIdAlt)
                && Objects.equals(dataId, other.dataId)
                && Objects.equals(codeNumX, other.codeNumX);
    }

    @Override
    public int hashCode() {
        // Every field's hashCode is called directly, which relies on the non-null strings
        // parseList supplies. Callers of the public constructor must also pass non-null values.
        int result = keyId.hashCode();
        result = result * 31 + irData.hashCode();
        result = result * 31 + keyIdAlt.hashCode();
        result = result * 31 + dataId.hashCode();
        result = result * 31 + codeNumX.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AV(keyId=" + keyId + ", irData=" + irData + ", keyIdAlt=" + keyIdAlt + ", dataId=" + dataId
                + ", codeNumX=" + codeNumX + ")";
    }

    public static final class Parser {
        private Parser() {}

        public final List<AvCommand> parseList(JSONObject obj) {
            // A null object gives an empty immutable list instead of an exception.
            if (obj == null) return CollectionsKt.emptyList();

            JSONArray keyIdArr = obj.optJSONArray("keyId");
            JSONArray irDataArr = obj.optJSONArray("irData");
            JSONArray keyIdAltArr = obj.optJSONArray("keyId_alt");
            JSONArray dataIdArr = obj.optJSONArray("dataId");
            JSONArray codeNumXArr = obj.optJSONArray("CodeNumX");

            // When all five arrays are missing, this return stops len from staying
            // Integer.MAX_VALUE in the min below.
            if ((keyIdArr == null) && (irDataArr == null) && (keyIdAltArr == null) && (dataIdArr == null) && (codeNumXArr == null)) {
                return CollectionsKt.emptyList();
            }

            // Number of entries is limited by the shortest array present
            int len = Math.min(
                    Math.min(
                            keyIdArr != null ? keyIdArr.length() : Integer.MAX_VALUE,
                            Math.min(
                                    irDataArr != null ? irDataArr.length() : Integer.MAX_VALUE,
                                    keyIdAltArr != null ? keyIdAltArr.length() : Integer.MAX_VALUE
                            )
                    ),
                    Math.min(
                            dataIdArr != null ? dataIdArr.length() : Integer.MAX_VALUE,
                            codeNumXArr != null ? codeNumXArr.length() : Integer.MAX_VALUE
                    )
            );

            // Example: keyId_alt has 2 elements, dataId has 4, and the others are absent. Then len
            // is 2, and only the first two dataId values are used.
            ArrayList<AvCommand> result = new ArrayList<AvCommand>(len);
            for (int i = 0; i < len; i++) {
                // A missing, null or out-of-range element becomes "" through optString's default,
                // and numbers come back as their text form.
                String keyId = keyIdArr != null ? keyIdArr.optString(i, "") : "";
                String irData = irDataArr != null ? irDataArr.optString(i, "") : "";
                String keyIdAlt = keyIdAltArr != null ? keyIdAltArr.optString(i, "") : "";
                String dataId = dataIdArr != null ? dataIdArr.optString(i, "") : "";
                String codeNumX = codeNumXArr != null ? codeNumXArr.optString(i, "") : "";
                result.add(new AvCommand(keyId, irData, keyIdAlt, dataId, codeNumX));
            }
            return result;
        }
    }
}
