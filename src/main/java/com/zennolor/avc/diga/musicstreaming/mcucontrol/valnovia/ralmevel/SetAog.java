package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to set Google Assistant account info
 *
 */
public class SetAog extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	IP address of the HTTP server
     * @param port      port number of the HTTP server
     * @param mode      mode flag
     * @param encryptedApiKey
     *                  Encrypted API Key
     * @param encryptedAgentUserId
     *                  Encrypted user id
     * @throws JSONException if JSON parsing error occurs
     */
    public SetAog(String host, int port,
                  boolean mode,
                  @Nullable String encryptedApiKey,
                  @Nullable String encryptedAgentUserId) throws JSONException {
        super(host, port, "ralmevel:set/aog",
                buildBody(mode, encryptedApiKey, encryptedAgentUserId));
    }

    /**
     * mode is always sent. Each encrypted value is added only when it is non-null, so passing null
     * leaves the key out, while an empty string is still sent.
     */
    private static JSONObject buildBody(boolean mode,
                                        @Nullable String encryptedApiKey,
                                        @Nullable String encryptedAgentUserId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mode", mode);
        if (encryptedApiKey != null) {
            body.put("encryptedApiKey", encryptedApiKey);
        }

        if (encryptedAgentUserId != null) {
            body.put("encryptedAgentUserId", encryptedAgentUserId);
        }

        return body;
    }

    /**
     * send the request
     *
     * @return Result object
     * @throws IOException Communication Error occurs
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;

        /**
         * Equality depends only on the result code. The instanceof check also rejects null and
         * other types.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) {
                return false;
            }
            Result result = (Result) o;
            return this.result == result.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result, for example 31 for result 0, which matches equals.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
