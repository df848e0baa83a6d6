/*
 * Requests device codes for a region, device and brand, narrowed by a device model number, a
 * remote model number or both. It can also send two optional brand values and a strict flag. The
 * JSON reply is parsed into a map of DeviceCode values keyed by string. The constructor rejects
 * the case where both model numbers are null. getQueryParams sends only the optional values that
 * are set, and createResult builds a RemoteCodeResponse that parses the data once.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.DeviceCode;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RemoteCodeRequest extends SignedApiRequest<RemoteCodeRequest.RemoteCodeResponse> {
    private final String region;
    private final int deviceId;
    private final int brandId;

    private final String devModelNum;

    private final String remoteModelNum;

    private final String brandX1;

    private final String brandX2;

    private final boolean strict;

    /**
     * Only region among the strings is checked for null; the model numbers and brand values may
     * each be null.
     */
    public RemoteCodeRequest(String user, String password, String paKey, String region, int deviceId, int brandId, String devModelNum, String remoteModelNum, String brandX1, String brandX2, boolean strict) {
        super(user, password, 11, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        Intrinsics.checkNotNullParameter(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
        this.devModelNum = devModelNum;
        this.remoteModelNum = remoteModelNum;
        this.brandX1 = brandX1;
        this.brandX2 = brandX2;
        this.strict = strict;
        // Either model number alone is enough. With both null the constructor throws
        // IllegalArgumentException, so every built request sends at least one of devModelNum or
        // remoteModelNum.
        if (devModelNum == null && remoteModelNum == null) {
            throw new IllegalArgumentException("Must need either one parameter.");
        }
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> map = super.getQueryParams();
        Pair regionPair = TuplesKt.to("region", this.region);
        Pair deviceIdPair = TuplesKt.to("deviceId", String.valueOf(this.deviceId));
        Pair brandIdPair = TuplesKt.to("brandId", String.valueOf(this.brandId));
        Pair devModelNumPair = this.devModelNum == null ? null : TuplesKt.to("devModelNum", this.devModelNum);
        Pair remoteModelNumPair = this.remoteModelNum == null ? null : TuplesKt.to("remoteModelNum", this.remoteModelNum);
        // The wire keys are lowercase brandx1 and brandx2, not the field names.
        Pair brandX1Pair = this.brandX1 == null ? null : TuplesKt.to("brandx1", this.brandX1);
        Pair brandX2Pair = this.brandX2 == null ? null : TuplesKt.to("brandx2", this.brandX2);
        // strict is always sent, as "1" or "0". Example: devModelNum "A1", remoteModelNum null,
        // both brand values null and strict false give region, deviceId, brandId, devModelNum=A1
        // and strict=0.
        Pair strictPair = TuplesKt.to("strict", this.strict ? "1" : "0");
        // Optional parameters that are null are dropped from the list
        List<Pair<String, String>> remote = CollectionsKt.listOfNotNull(new Pair[]{regionPair, deviceIdPair, brandIdPair, devModelNumPair, remoteModelNumPair, brandX1Pair, brandX2Pair, strictPair});
        // The pairs are added over the base map, so a key the base class already holds is replaced
        // by the value here.
        return MapsKt.plus(map, remote);
    }

    @Override public RemoteCodeResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new RemoteCodeResponse(resultCode, resultDes, data);
    }

    public static final class RemoteCodeResponse extends ApiResult {
        
        private final Map<String, DeviceCode> models;

        public RemoteCodeResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // Null data is passed to the parser as null. A string that is not a JSON object throws
            // JSONException before any DeviceCode is built.
            Map<String, DeviceCode> parse = DeviceCode.parser.parseMap(data == null ? null : new JSONObject(data));
            this.models = parse;
        }

        public final Map<String, DeviceCode> getModels() {
            return this.models;
        }
    }
}
