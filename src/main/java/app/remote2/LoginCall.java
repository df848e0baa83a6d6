/*
 * Sends a sign-in request to the account service and turns the JSON reply into a LoginResult,
 * while the static post helper does the HTTP work for both this class and SessionCall. call()
 * builds the request body from the stored credentials. post then resolves the base URL from a
 * system property on every request, writes the body as UTF-8 JSON and parses the whole reply as
 * one JSON object. Each instance holds only its credentials, so it can be handed to an executor
 * like any Callable.
 */
package app.remote2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in on the home control account service: POST baseUrl/login with {"user","password"},
 * answered with {"success":bool,"token":str,"errorCode":str}. A status other than 200 throws.
 */
public final class LoginCall implements Callable<LoginCall.LoginResult> {
    /**
     * The system property that points the service at another base URL, e.g. http://127.0.0.1:8093.
     */
    public static final String BASE_URL_PROPERTY = "app.homecontrol.url";
    /**
     * Used when the property is unset; post appends "/" and the path, so a trailing slash here
     * would give a double slash before the path.
     */
    public static final String DEFAULT_BASE_URL = "https://home-control.example/account";

    private final LoginCredentials credentials;

    public LoginCall(LoginCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public LoginResult call() throws IOException, JSONException {
        JSONObject reply = post("login", new JSONObject().put("user", credentials.user).put("password", credentials.password));
        // optBoolean yields false when "success" is missing, so results built here never carry a
        // null success; a reply {"success":true,"token":"t"} gives success true, token "t" and
        // errorCode null.
        return new LoginResult(reply.optBoolean("success"), reply.optString("token", null), reply.optString("errorCode", null));
    }

    static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The property is read on each call, so changing it affects the next request without
        // rebuilding anything.
        URL url = new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Both timeouts are 30 000 ms; a stalled connect or read ends in a
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, including other 2xx codes, throws before the body is read, so
            // only a successful reply is ever parsed.
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies until read returns -1 at end of stream; the whole reply is held in memory
                // before parsing.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                // A body that is not a JSON object throws JSONException to the caller.
                return new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs after success, after the status exception and after a parse failure alike.
            connection.disconnect();
        }
    }

    public static final class LoginCredentials {
        private final String user;
        private final String password;

        public LoginCredentials(String user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    public static final class LoginResult {
        private final Boolean success;
        private final String token;
        private final String errorCode;

        public LoginResult(Boolean success, String token, String errorCode) {
            this.success = success;
            this.token = token;
            this.errorCode = errorCode;
        }

        public final Boolean getSuccess() {
            return success;
        }

        public final String getToken() {
            return token;
        }

        public final String getErrorCode() {
            return errorCode;
        }
    }
}
