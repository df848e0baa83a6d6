/*
 * Adds user, pa_key and a seconds timestamp to the parameter list, then adds a sign value computed
 * over every parameter present so far, api_no included. The superclass is given a null base URL,
 * so these requests always use the configurable address.
 */
package app.api.request;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A request made for a user: it names the user, the key and a timestamp, and signs these with the
 * password (hex HMAC-SHA256 of the sorted "key=value" pairs joined by '&'), so the password itself
 * is not sent. The subclasses' own parameters follow unsigned.
 */
public abstract class SignedApiRequest<T extends ApiResult> extends ApiRequest<T> {
    private final String user;
    private final String password;

    public SignedApiRequest(String user, String password, int apiNo, String paKey) {
        super(apiNo, paKey, null);
        this.user = user;
        this.password = password;
    }

    @Override
    protected Map<String, String> getQueryParams() {
        Map<String, String> params = super.getQueryParams();
        params.put("user", this.user);
        params.put("pa_key", getPaKey());
        // Seconds since the epoch, so two calls within the same second produce the same parameters
        // and signature.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Must stay after the other puts: the signature covers exactly the keys present at this
        // point and never its own key.
        params.put("sign", sign(params, this.password));
        return params;
    }

    public static String sign(Map<String, String> params, String password) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the keys, so the text is api_no=3&pa_key=k&timestamp=100&user=u whatever
        // the insertion order. Values are signed raw here but URL-encoded when sent.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints two lowercase hex digits, negative bytes included, so the
                // 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
