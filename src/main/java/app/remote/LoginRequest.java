/*
 * Builds an unsigned login request whose query parameters carry the user's email and password,
 * fixed project and customer codes and the pa key. Its response keeps only the result code and
 * description. It extends ApiRequest rather than SignedApiRequest, so the credentials travel as
 * its own parameters instead of through a base-class constructor.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import app.api.request.ApiRequest;
import app.api.request.ApiResult;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class LoginRequest extends ApiRequest<LoginRequest.LoginResponse> {
    private final String user;

    private final String password;

    public LoginRequest(String user, String password, String paKey) {
        super(900, paKey, null, 4, null);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        this.user = user;
        this.password = password;
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // The pa key is read through getPaKey from the base class, not from a field here. These
        // five keys replace same-named base parameters.
        Map<String, String> child = MapsKt.mapOf(TuplesKt.to("user_email", this.user), TuplesKt.to("user_pwd", this.password), TuplesKt.to("project_code", "ExampleVendor_212"), TuplesKt.to("customer_code", "ExampleVendor"), TuplesKt.to("pa_key", getPaKey()));
        return MapsKt.plus(parent, child);
    }

    @Override public LoginResponse createResult(int resultCode, String resultDes, String data) {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        // The reply's data is ignored; only resultCode and resultDes reach the response.
        return new LoginResponse(resultCode, resultDes);
    }

    public static final class LoginResponse extends ApiResult {
        public LoginResponse(int resultCode, String resultDes) {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        }
    }
}
