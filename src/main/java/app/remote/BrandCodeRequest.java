package app.remote;

import D0.k_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.ModelNum;

import s0.j_2;

import t0.x_2;

/**
 * Signed request that lists model numbers for one region, device and brand.
 */
public final class BrandCodeRequest extends SignedApiRequest<BrandCodeRequest.BrandCodeResponse> {
    private final String region;

    private final int deviceId;

    private final int brandId;

    public BrandCodeRequest(String user, String password, String paKey, String region, int deviceId, int brandId) {
        super(user, password, 14, paKey);
        k_2.e(user, "user");
        k_2.e(password, "password");
        k_2.e(paKey, "paKey");
        k_2.e(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // Ids are sent as decimal strings. For example, brandId 42 goes out as "42", and negative
        // ids pass through unchecked.
        Map<String, String> child = x_2.e(j_2.a("region", this.region), j_2.a("deviceId", String.valueOf(this.deviceId)), j_2.a("brandId", String.valueOf(this.brandId)));
        return x_2.h(parent, child);
    }

    @Override public BrandCodeResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        k_2.e(resultDes, "resultDes");
        return new BrandCodeResponse(resultCode, resultDes, data);
    }

    public static final class BrandCodeResponse extends ApiResult {
        private final Map<String, ModelNum> brandCodes;

        public BrandCodeResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            k_2.e(resultDes, "resultDes");
            // Null data reaches the parser as null. A body that is not a JSON object throws
            // JSONException.
            Map<String, ModelNum> parse = ModelNum.parser.parse(data == null ? null : new JSONObject(data));
            this.brandCodes = parse;
        }

        public final Map<String, ModelNum> getBrandCodes() {
            return this.brandCodes;
        }
    }
}
