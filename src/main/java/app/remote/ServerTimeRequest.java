/*
 * Sends an unsigned request that needs only the pa key and reads the server_time integer from the
 * JSON reply into a ServerTimeResponse.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiRequest;
import app.api.request.ApiResult;

public final class ServerTimeRequest extends ApiRequest<ServerTimeRequest.ServerTimeResponse> {
    public ServerTimeRequest(String paKey) {
        super(907, paKey, null, 4, null);
        Intrinsics.checkNotNullParameter(paKey, "paKey");
    }

    @Override public ServerTimeResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new ServerTimeResponse(resultCode, resultDes, data);
    }

    public static final class ServerTimeResponse extends ApiResult {
        private final int serverTime;

        public ServerTimeResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // serverTime is 0 when data is null, when server_time is missing, or when its value
            // can't be read as a number. optInt truncates a fractional value, so 12.9 gives 12.
            this.serverTime = data == null ? 0 : new JSONObject(data).optInt("server_time");
        }

        public final int getServerTime() {
            return this.serverTime;
        }
    }
}
