// A stand-in for the home control account service (app/remote2/LoginCall and SessionCall): POST
// <base>/login {"user","password"} is answered with {"success":bool,"token":str,"errorCode":str},
// POST <base>/session {"token"} with {} for a token it handed out and 401 for any other. Its state:
// the accounts (user -> password, filled by a test), the logins, the tokens handed out and the
// sessions opened.
// A login with a known user and the right password succeeds; a wrong password gets errorCode E003,
// an unknown user E004 (the codes the app reads as rejected credentials).
//
//   java -cp <test class path> stubs.cloud.HomeControlSignInStandIn <port>
//   then run the app with -Dapp.homecontrol.url=http://127.0.0.1:<port>
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class HomeControlSignInStandIn extends StandInServer {
    /** user -> password */
    public final Map<String, String> accounts = new HashMap<>();
    /** The users of the logins, in order. */
    public final List<String> logins = new ArrayList<>();
    /** token -> user */
    public final Map<String, String> tokens = new HashMap<>();
    /** The tokens that opened a session, in order. */
    public final List<String> sessions = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        run(new HomeControlSignInStandIn(), args);
    }

    @Override
    protected synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body = new JSONObject(readBody(exchange));
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/login")) {
            String user = body.optString("user");
            logins.add(user);
            String known = accounts.get(user);
            JSONObject reply = new JSONObject().put("success", false).put("token", "").put("errorCode", "");
            if (known == null) {
                return reply.put("errorCode", "E004").toString();
            }
            if (!known.equals(body.optString("password"))) {
                return reply.put("errorCode", "E003").toString();
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            return reply.put("success", true).put("token", token).toString();
        }
        if (path.endsWith("/session") && tokens.containsKey(body.optString("token"))) {
            sessions.add(body.optString("token"));
            return "{}";
        }
        exchange.sendResponseHeaders(401, -1);
        return "";
    }
}
