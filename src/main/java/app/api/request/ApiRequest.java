/*
 * Builds a GET URL from a base and URL-encoded query parameters, fetches it, and parses the JSON
 * reply into the result that a subclass makes in createResult. Subclasses add parameters by
 * overriding getQueryParams and calling super first, which keeps api_no the first parameter. When
 * the constructor's base URL is null, execute reads the system property on every call, so the
 * property can be changed between requests.
 */
package app.api.request;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the IR-code service: GET baseUrl?api_no=..&lt;query params&gt;, answered with
 * {"result_code":int,"result_des":str,"data":{...}}. A failed exchange gives null.
 */
public abstract class ApiRequest<T extends ApiResult> {
    /**
     * The system property that points the service at another base URL, e.g. http://127.0.0.1:8090/ir.
     */
    public static final String BASE_URL_PROPERTY = "app.ircode.url";
    public static final String DEFAULT_BASE_URL = "https://ir-code.example/api";

    private final int apiNo;
    private final String paKey;
    private final String baseUrl;

    /**
     * A null baseUrl reads the setting when the request is sent.
     */
    public ApiRequest(int apiNo, String paKey, String baseUrl) {
        this.apiNo = apiNo;
        this.paKey = paKey;
        this.baseUrl = baseUrl;
    }

    // each bit set in mask selects the default value of the matching parameter
    public ApiRequest(int apiNo, String paKey, String baseUrl, int mask, DefaultConstructorMarker marker) {
        this(apiNo, paKey, (mask & 4) != 0 ? null : baseUrl);
    }

    public final String getPaKey() {
        return this.paKey;
    }

    protected Map<String, String> getQueryParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api_no", String.valueOf(this.apiNo));
        return params;
    }

    /**
     * execute calls this with result_code, result_des (empty text when absent) and the data object
     * serialized again as text. data is null when the reply has no object under that key. A
     * JSONException thrown here also makes execute return null.
     */
    public abstract T createResult(int resultCode, String resultDes, String data) throws JSONException;

    public final T execute() {
        HttpURLConnection connection = null;
        try {
            // Only values are encoded, keys go in raw. Example: base B with params {api_no=5, q=a
            // b} gives B?api_no=5&q=a+b, since URLEncoder turns a space into '+'.
            StringBuilder url = new StringBuilder(this.baseUrl != null ? this.baseUrl : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
            char separator = '?';
            for (Map.Entry<String, String> param : getQueryParams().entrySet()) {
                url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null without reading the body, and finally still
            // disconnects.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            JSONObject root = new JSONObject(readText(connection.getInputStream()));
            JSONObject data = root.optJSONObject("data");
            return createResult(root.getInt("result_code"), root.optString("result_des"), data == null ? null : data.toString());
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
