/*
 * Sends a signed request carrying a region, device and brand, and reads a conversation id string
 * from the JSON reply. getQueryParams adds the three lookup values to the base-class parameters,
 * and createResult builds a ConversationResponse, which extracts conversation_id once in its
 * constructor. StepRequest sends a value under the same conversation_id key.
 */
package app.remote;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class ConversationRequest extends SignedApiRequest<ConversationRequest.ConversationResponse> {
    private final String region;
    private final int deviceId;
    private final int brandId;

    public ConversationRequest(String user, String password, String paKey, String region, int deviceId, int brandId) {
        super(user, password, 504, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        Intrinsics.checkNotNullParameter(region, "region");
        this.region = region;
        this.deviceId = deviceId;
        this.brandId = brandId;
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // Ids go out as decimal text. Because plus prefers the right-hand map, these keys replace
        // any same-named ones from the base class.
        Map<String, String> child = MapsKt.mapOf(TuplesKt.to("region", this.region), TuplesKt.to("deviceId", String.valueOf(this.deviceId)), TuplesKt.to("brandId", String.valueOf(this.brandId)));
        return MapsKt.plus(parent, child);
    }

    @Override public ConversationResponse createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        return new ConversationResponse(resultCode, resultDes, data);
    }

    public static final class ConversationResponse extends ApiResult {

        private final String conversationId;

        public ConversationResponse(int resultCode, String resultDes, String data) throws JSONException {
            super(resultCode, resultDes);
            Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            // conversationId starts as the empty string and stays so when data is null or the
            // reply lacks conversation_id, so getConversationId never returns null. optString
            // turns a non-string value into text, e.g. 42 becomes "42". A data string that is not
            // a JSON object throws JSONException.
            String obj = "";
            if (data != null) {
                String optString = new JSONObject(data).optString("conversation_id");
                if (optString != null) {
                    obj = optString;
                }
            }
            this.conversationId = obj;
        }

        public final String getConversationId() {
            return this.conversationId;
        }
    }
}
