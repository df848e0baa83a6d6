/*
 * Holds the eight string fields of one command entry and builds lists of them from a JSON object
 * whose named arrays act as parallel columns, one element per entry. Parser.parseList reads each
 * column, takes the row count from the shortest column present, and creates one AcCommand per
 * index. Absent columns become empty strings, except the function id, which becomes null. equals,
 * hashCode and toString treat all eight fields as the value. Parser can only be reached through
 * the static parser instance, because its constructor is private.
 */
package app.ir;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class AcCommand {
    /**
     * This is the single shared Parser, and the private Parser constructor makes it the only route
     * to parseList.
     */
    public static final Parser parser = new Parser();

    private final String keyId;
    private final String irData;
    private final String stPower;
    private final String stMode;
    private final String stTemp;
    private final String stFan;
    private final String stSwing;
    /**
     * This is the only field parseList can leave null, and that happens only when the input has no
     * FunctionId array at all.
     */
    private final String functionId;

    public AcCommand(
            String keyId,
            String irData,
            String stPower,
            String stMode,
            String stTemp,
            String stFan,
            String stSwing,
            String functionId
    ) {
        this.keyId = keyId;
        this.irData = irData;
        this.stPower = stPower;
        this.stMode = stMode;
        this.stTemp = stTemp;
        this.stFan = stFan;
        this.stSwing = stSwing;
        this.functionId = functionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AcCommand)) return false;
        AcCommand other = (AcCommand) o;
        return Objects.equals(keyId, other.keyId)
                && Objects.equals(irData, other.irData)
                && Objects.equals(stPower, other.stPower)
                && Objects.equals(stMode, other.stMode)
                && Objects.equals(stTemp, other.stTemp)
                && Objects.equals(stFan, other.stFan)
                && Objects.equals(stSwing, other.stSwing)
                && Objects.equals(functionId, other.functionId);
    }

    @Override
    public int hashCode() {
        // Fields are hashed in declaration order with multiplier 31. Only functionId is
        // null-checked, so callers of the public constructor must pass non-null values for the
        // other seven, as parseList does.
        int result = keyId.hashCode();
        result = result * 31 + irData.hashCode();
        result = result * 31 + stPower.hashCode();
        result = result * 31 + stMode.hashCode();
        result = result * 31 + stTemp.hashCode();
        result = result * 31 + stFan.hashCode();
        result = result * 31 + stSwing.hashCode();
        result = result * 31 + (functionId == null ? 0 : functionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AC(keyId=" + keyId + ", irData=" + irData + ", stPower=" + stPower + ", stMode=" + stMode
                + ", stTemp=" + stTemp + ", stFan=" + stFan + ", stSwing=" + stSwing + ", functionId=" + functionId + ")";
    }

    public static final class Parser {
        private Parser() {}

        public final List<AcCommand> parseList(JSONObject obj) {
            // A null input yields an empty immutable list instead of throwing.
            if (obj == null) return CollectionsKt.emptyList();

            // optJSONArray returns null when a key is missing or its value is not an array, so
            // each column can be absent on its own. The function id column is read under the
            // capitalised key FunctionId.
            JSONArray keyIdArr = obj.optJSONArray("keyId");
            JSONArray irDataArr = obj.optJSONArray("irData");
            JSONArray stPowerArr = obj.optJSONArray("stPower");
            JSONArray stModeArr = obj.optJSONArray("stMode");
            JSONArray stTempArr = obj.optJSONArray("stTemp");
            JSONArray stFanArr = obj.optJSONArray("stFan");
            JSONArray stSwingArr = obj.optJSONArray("stSwing");
            JSONArray fnArr = obj.optJSONArray("FunctionId");

            // Without this return, with no arrays present, every term of the min below would be
            // Integer.MAX_VALUE, so len would stay Integer.MAX_VALUE and size both the list and
            // the loop.
            if ((keyIdArr == null) && (irDataArr == null) && (stPowerArr == null) &&
                (stModeArr == null) && (stTempArr == null) && (stFanArr == null) && (fnArr == null)) {
                return CollectionsKt.emptyList();
            }

            // Number of entries is limited by the shortest array present
            int len = Math.min(
                    Math.min(
                            keyIdArr != null ? keyIdArr.length() : Integer.MAX_VALUE,
                            Math.min(
                                    irDataArr != null ? irDataArr.length() : Integer.MAX_VALUE,
                                    stPowerArr != null ? stPowerArr.length() : Integer.MAX_VALUE
                            )
                    ),
                    Math.min(
                            Math.min(
                                    stModeArr != null ? stModeArr.length() : Integer.MAX_VALUE,
                                    Math.min(
                                            stTempArr != null ? stTempArr.length() : Integer.MAX_VALUE,
                                            stFanArr != null ? stFanArr.length() : Integer.MAX_VALUE
                                    )
                            ),
                            Math.min(
                                    stSwingArr != null ? stSwingArr.length() : Integer.MAX_VALUE,
                                    fnArr != null ? fnArr.length() : Integer.MAX_VALUE
                            )
                    )
            );

            // Example: keyId has 3 elements, irData has 5, and the rest are absent. Then len =
            // min(3, 5, MAX_VALUE, ...) = 3, so irData elements 3 and 4 are dropped.
            ArrayList<AcCommand> result = new ArrayList<AcCommand>(len);
            for (int i = 0; i < len; i++) {
                // optString with an empty default converts numbers and booleans to their text form
                // and yields "" for missing or null elements. Every row is therefore built even
                // from sparse data.
                String keyId = keyIdArr != null ? keyIdArr.optString(i, "") : "";
                String irData = irDataArr != null ? irDataArr.optString(i, "") : "";
                String stPower = stPowerArr != null ? stPowerArr.optString(i, "") : "";
                String stMode = stModeArr != null ? stModeArr.optString(i, "") : "";
                String stTemp = stTempArr != null ? stTempArr.optString(i, "") : "";
                String stFan = stFanArr != null ? stFanArr.optString(i, "") : "";
                String stSwing = stSwingArr != null ? stSwingArr.optString(i, "") : "";
                // Without an explicit default, org.json's optString(i) still gives "" for a
                // missing element, so fnId is null only when the whole array is absent.
                String fnId = fnArr != null ? fnArr.optString(i) : null;
                // Rows are appended in index order, so list position i matches element i of every
                // column.
                result.add(new AcCommand(keyId, irData, stPower, stMode, stTemp, stFan, stSwing, fnId));
            }
            return result;
        }
    }
}
