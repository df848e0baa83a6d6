/*
 * Builds a signed request for one device and brand in a region, and turns the JSON reply into a
 * map of ModelNum values keyed by string. The constructor stores the three lookup values and
 * getQueryParams adds them to the base-class parameters. The base class then calls createResult
 * with the reply, and the BrandCodeResponse constructor parses that reply once; getBrandCodes
 * returns the result.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.ModelNum;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class BrandCodeRequest extends SignedApiRequest<BrandCodeRequest.BrandCodeResponse> {
    private final String region;

    private final int deviceId;

    private final int brandId;

    public BrandCodeRequest(String user, String password, String paKey, String region, int deviceId, int brandId) {
        // The credentials, the fixed number 14 and paKey go to the base class; only the lookup
        // values are kept here.
        super(user, password, 14, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        Intrinsics.checkNotNullParameter(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
    }

    /**
     * Kotlin's map plus gives the right-hand map priority, so region, deviceId or brandId already
     * set by the base class are replaced. Ids are sent as decimal text, e.g. brandId 7 becomes
     * "7".
     */
    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        Map<String, String> child = MapsKt.mapOf(TuplesKt.to("region", this.region), TuplesKt.to("deviceId", String.valueOf(this.deviceId)), TuplesKt.to("brandId", String.valueOf(this.brandId)));
        return MapsKt.plus(parent, child);
    }

    @Override public BrandCodeResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new BrandCodeResponse(resultCode, resultDes, data);
    }

    public static final class BrandCodeResponse extends ApiResult {
        private final Map<String, ModelNum> brandCodes;

        public BrandCodeResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // Null data is handed to the parser as null instead of being parsed. A non-null string
            // that is not a JSON object makes new JSONObject throw JSONException out of
            // createResult.
            Map<String, ModelNum> parse = ModelNum.parser.parseMap(data == null ? null : new JSONObject(data));
            this.brandCodes = parse;
        }

        public final Map<String, ModelNum> getBrandCodes() {
            return this.brandCodes;
        }
    }
}
