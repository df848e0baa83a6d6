package app.remote;

import D0.k_2;

import java.util.Map;

import app.api.request.ApiRequest;
import app.api.request.ApiResult;

import s0.j_2;

import t0.x_2;

/**
 * Unsigned request: the credentials travel as plain query parameters instead of through
 * SignedApiRequest.
 */
public final class LoginRequest extends ApiRequest<LoginRequest.LoginResponse> {
    private final String user;

    private final String password;

    public LoginRequest(String user, String password, String paKey) {
        super(900, paKey, null, 4, null);
        k_2.e(user, "user");
        k_2.e(password, "password");
        k_2.e(paKey, "paKey");
        this.user = user;
        this.password = password;
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // paKey goes to the superclass and is also sent explicitly as pa_key. The project and
        // customer codes are fixed strings.
        Map<String, String> child = x_2.e(j_2.a("user_email", this.user), j_2.a("user_pwd", this.password), j_2.a("project_code", "ExampleVendor_212"), j_2.a("customer_code", "ExampleVendor"), j_2.a("pa_key", getPaKey()));
        return x_2.h(parent, child);
    }

    /**
     * data is ignored, so a login result carries only the code and description.
     */
    @Override public LoginResponse createResult(int resultCode, String resultDes, String data) {
        k_2.e(resultDes, "resultDes");
        return new LoginResponse(resultCode, resultDes);
    }

    public static final class LoginResponse extends ApiResult {
        public LoginResponse(int resultCode, String resultDes) {
            super(resultCode, resultDes);
            k_2.e(resultDes, "resultDes");
        }
    }
}
