// A stand-in for the speaker sign-in service (http/Environment, used by SpeakerRegistrationTask):
// it takes the JSON commands that http/JsonPostTask posts ({"commandType":"login"|"delete"|
// "register",...}) at any path and answers {"result":bool,"accessToken":str,"error_code":str}.
// Its state: the accounts (every login makes or checks one: the first password given for an
// account is its password), the tokens handed out, and the speakers registered per guid.
//
//   java -cp <test class path> stubs.cloud.LoginServiceStandIn <port>
//   then run the app with -Dapp.login.url=http://127.0.0.1:<port>
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class LoginServiceStandIn extends StandInServer {
    /** account -> password */
    public final Map<String, String> accounts = new HashMap<>();
    /** token -> account */
    public final Map<String, String> tokens = new HashMap<>();
    /** guid -> the register command as it came */
    public final Map<String, JSONObject> speakers = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        run(new LoginServiceStandIn(), args);
    }

    @Override
    protected synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        JSONObject command = new JSONObject(readBody(exchange));
        JSONObject reply = new JSONObject().put("result", false).put("accessToken", "").put("error_code", "");
        switch (command.optString("commandType")) {
            case "login": {
                // The account id is the one field besides commandType and password.
                String account = null;
                for (java.util.Iterator<String> keys = command.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("commandType") && !key.equals("password")) {
                        account = command.optString(key);
                    }
                }
                String password = command.optString("password");
                String known = accounts.putIfAbsent(account, password);
                if (known == null || known.equals(password)) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, account);
                    return reply.put("result", true).put("accessToken", token).toString();
                }
                return reply.put("error_code", "invalid_password").toString();
            }
            case "delete":
                if (!tokens.containsKey(command.optString("accessToken"))) {
                    return reply.put("error_code", "invalid_token").toString();
                }
                speakers.remove(command.optString("guid"));
                return reply.put("result", true).toString();
            case "register":
                if (!tokens.containsKey(command.optString("accessToken"))) {
                    return reply.put("error_code", "invalid_token").toString();
                }
                speakers.put(command.optString("guid"), command);
                return reply.put("result", true).toString();
            default:
                return reply.put("error_code", "unknown_command").toString();
        }
    }
}
