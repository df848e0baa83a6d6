/*
 * Builds a signed request for a region, device, brand and code number, and parses the JSON reply
 * into a map of ModelNum values keyed by string. The constructor keeps the four lookup values and
 * getQueryParams merges them over the base-class parameters. createResult hands the reply to
 * CodeSetResponse, which parses it once in its constructor and exposes the map through
 * getBrandCodes.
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

public final class CodeSetRequest extends SignedApiRequest<CodeSetRequest.CodeSetResponse> {
    private final String region;

    private final int deviceId;

    private final int brandId;

    private final int codeNum;

    public CodeSetRequest(String user, String password, String paKey, String region, int deviceId, int brandId, int codeNum) {
        // The fixed 15 goes to the base class along with the credentials and paKey; none of these
        // are stored here.
        super(user, password, 15, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        Intrinsics.checkNotNullParameter(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
        this.codeNum = codeNum;
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // codeNum is sent as decimal text next to region, deviceId and brandId. Because the
        // right-hand map wins in plus, these four replace any same-named keys from the base class.
        Map<String, String> child = MapsKt.mapOf(TuplesKt.to("region", this.region), TuplesKt.to("deviceId", String.valueOf(this.deviceId)), TuplesKt.to("brandId", String.valueOf(this.brandId)), TuplesKt.to("codeNum", String.valueOf(this.codeNum)));
        return MapsKt.plus(parent, child);
    }

    @Override public CodeSetResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new CodeSetResponse(resultCode, resultDes, data);
    }

    public static final class CodeSetResponse extends ApiResult {
        private final Map<String, ModelNum> brandCodes;

        public CodeSetResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // With null data no JSON is parsed and the parser receives null. Malformed data makes
            // new JSONObject throw JSONException, which leaves createResult without a response.
            Map<String, ModelNum> parse = ModelNum.parser.parseMap(data == null ? null : new JSONObject(data));
            this.brandCodes = parse;
        }

        public final Map<String, ModelNum> getBrandCodes() {
            return this.brandCodes;
        }
    }
}
