/*
 * Holds one reply from the login service: a result flag, an access token and an error code. The
 * companion parses raw text or a JSONObject into it, and equals, hashCode and toString all cover
 * the three fields.
 */
package http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class GenericResult {
    public static final Companion Companion = new Companion(null);
    private final String accessToken;
    private final String errorCode;
    private final boolean result;

    public GenericResult(boolean result, String accessToken, String errorCode) {
        this.result = result;
        this.accessToken = accessToken;
        this.errorCode = errorCode;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final boolean getResult() {
        return this.result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenericResult)) {
            return false;
        }
        GenericResult genericResult = (GenericResult) obj;
        return this.result == genericResult.result && Intrinsics.areEqual(this.accessToken, genericResult.accessToken) && Intrinsics.areEqual(this.errorCode, genericResult.errorCode);
    }

    @Override
    public int hashCode() {
        // The fields are combined with multiplier 31. For example, true with both strings null
        // gives (1·31 + 0)·31 + 0 = 961.
        int resultHash = this.result ? 1 : 0;
        int hash = resultHash * 31;
        String accessToken = this.accessToken;
        hash = (hash + (accessToken == null ? 0 : accessToken.hashCode())) * 31;
        String errorCode = this.errorCode;
        return hash + (errorCode != null ? errorCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GenericResult(result=" + this.result + ", accessToken=" + ((Object) this.accessToken) + ", errorCode=" + ((Object) this.errorCode) + ')';
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final GenericResult parse(String data) throws JSONException {
            Intrinsics.checkNotNullParameter(data, "data");
            // Text that is not a JSON object makes the JSONObject constructor throw a
            // JSONException, which propagates to the caller.
            return fromJson(new JSONObject(data));
        }

        public final GenericResult fromJson(JSONObject root) {
            Intrinsics.checkNotNullParameter(root, "root");
            // optBoolean yields false for a missing or non-boolean key, and optString yields ""
            // for a missing key. A parsed result therefore never has null strings, even on
            // failure.
            boolean optBoolean = root.optBoolean("result");
            String optString = root.optString("error_code");
            return new GenericResult(optBoolean, root.optString("accessToken"), optString);
        }
    }
}
