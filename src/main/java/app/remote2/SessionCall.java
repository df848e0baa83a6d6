/*
 * Sends the sign-in token to the session endpoint through LoginCall.post and reports success only
 * by returning normally. The reply is parsed but its content is ignored, so a non-200 status or a
 * body that is not a JSON object surfaces as an exception, while an empty SessionResult means the
 * request went through.
 */
package app.remote2;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a session on the home control account service with the token of a sign-in: POST
 * baseUrl/session with {"token"}. A status other than 200 throws.
 */
public final class SessionCall implements Callable<SessionCall.SessionResult> {
    private final SessionInput input;

    public SessionCall(SessionInput input) {
        this.input = input;
    }

    @Override
    public SessionResult call() throws IOException, JSONException {
        LoginCall.post("session", new JSONObject().put("token", input.token));
        return new SessionResult();
    }

    public static final class SessionInput {
        private final String token;

        public SessionInput(String token) {
            this.token = token;
        }
    }

    public static final class SessionResult {
    }
}
