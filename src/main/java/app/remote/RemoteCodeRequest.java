package app.remote;

import D0.k_2;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.DeviceCode;

import s0.g_2;
import s0.j_2;

import t0.h_2;
import t0.x_2;

/**
 * Signed request for the device codes of one region, device and brand, narrowed by a device model
 * number, a remote model number or both.
 */
public final class RemoteCodeRequest extends SignedApiRequest<RemoteCodeRequest.RemoteCodeResponse> {
    private final String region;
    private final int deviceId;
    private final int brandId;

    private final String devModelNum;

    private final String remoteModelNum;

    private final String brandX1;

    private final String brandX2;

    private final boolean strict;

    public RemoteCodeRequest(String user, String password, String paKey, String region, int deviceId, int brandId, String devModelNum, String remoteModelNum, String brandX1, String brandX2, boolean strict) {
        super(user, password, 11, paKey);
        k_2.e(user, "user");
        k_2.e(password, "password");
        k_2.e(paKey, "paKey");
        k_2.e(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
        this.devModelNum = devModelNum;
        this.remoteModelNum = remoteModelNum;
        this.brandX1 = brandX1;
        this.brandX2 = brandX2;
        this.strict = strict;
        // At least one model number is required: either one alone or both together pass, and only
        // both null is rejected. The check runs after the fields are set, so it only aborts
        // construction.
        if (devModelNum == null && remoteModelNum == null) {
            throw new IllegalArgumentException("Must need either one parameter.");
        }
    }

    /**
     * The four required keys are always sent, with strict as "1" or "0". The keys brandx1 and
     * brandx2 are lower case, unlike the field names, and the server sees exactly these spellings.
     */
    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> map = super.getQueryParams();
        g_2 regionPair = j_2.a("region", this.region);
        g_2 deviceIdPair = j_2.a("deviceId", String.valueOf(this.deviceId));
        g_2 brandIdPair = j_2.a("brandId", String.valueOf(this.brandId));
        g_2 devModelNumPair = this.devModelNum == null ? null : j_2.a("devModelNum", this.devModelNum);
        g_2 remoteModelNumPair = this.remoteModelNum == null ? null : j_2.a("remoteModelNum", this.remoteModelNum);
        g_2 brandX1Pair = this.brandX1 == null ? null : j_2.a("brandx1", this.brandX1);
        g_2 brandX2Pair = this.brandX2 == null ? null : j_2.a("brandx2", this.brandX2);
        g_2 strictPair = j_2.a("strict", this.strict ? "1" : "0");
        // Optional parameters that are null are dropped from the list
        List<g_2> remote = h_2.g(new g_2[]{regionPair, deviceIdPair, brandIdPair, devModelNumPair, remoteModelNumPair, brandX1Pair, brandX2Pair, strictPair});
        return x_2.g(map, remote);
    }

    @Override public RemoteCodeResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        k_2.e(resultDes, "resultDes");
        return new RemoteCodeResponse(resultCode, resultDes, data);
    }

    public static final class RemoteCodeResponse extends ApiResult {
        
        private final Map<String, DeviceCode> models;

        public RemoteCodeResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            k_2.e(resultDes, "resultDes");
            // Null data reaches the parser as a null object, not an empty one. Malformed JSON
            // throws JSONException out of the constructor.
            Map<String, DeviceCode> parse = DeviceCode.parser.parse(data == null ? null : new JSONObject(data));
            this.models = parse;
        }

        public final Map<String, DeviceCode> getModels() {
            return this.models;
        }
    }
}
