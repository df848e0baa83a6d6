/*
 * Sends a signed request with no parameters beyond those of the base class and wraps the JSON
 * reply in a DbVersion. createResult passes the raw data to UserInfoResponse, which parses it
 * once; getInfo then returns the result.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.DbVersion;

public final class UserInfoRequest extends SignedApiRequest<UserInfoRequest.UserInfoResponse> {
    public UserInfoRequest(String user, String password, String paKey) {
        super(user, password, 9, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
    }

    @Override public UserInfoResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new UserInfoResponse(resultCode, resultDes, data);
    }

    public static final class UserInfoResponse extends ApiResult {
        private final DbVersion info;

        public UserInfoResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // Null data becomes a null JSONObject that is still handed to DbVersion, so getInfo
            // returns a DbVersion even when the reply had no data. A string that is not a JSON
            // object throws JSONException instead.
            JSONObject obj = data == null ? null : new JSONObject(data);
            this.info = new DbVersion(obj);
        }

        public DbVersion getInfo() {
            return this.info;
        }
    }
}
