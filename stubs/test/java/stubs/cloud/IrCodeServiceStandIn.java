// A stand-in for the IR-code cloud service (app/api/request/ApiRequest and the app/remote
// requests): GET <any path>?api_no=N&<params>, answered with
// {"result_code":0,"result_des":"OK","data":{...}} in the shapes that app/remote and app/ir parse.
// Its state, all empty at the start and filled by the requests or by a test: the users that logged
// in (900), the device info reply (9), the model numbers per region/device/brand (14, 15: the
// "devModelNum" and "remoteModelNum" objects), the device codes per region/device/brand (11: the
// "codeNum", "rank" and "year" objects), and the open conversations (504 opens one and answers
// result_code 1, which the app reads as prepared; 505 records the answer and ends it). Unknown api
// numbers get result_code 1.
//
//   java -cp <test class path> stubs.cloud.IrCodeServiceStandIn <port>
//   then run the app with -Dapp.ircode.url=http://127.0.0.1:<port>/
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IrCodeServiceStandIn extends StandInServer {
    /** user_email -> user_pwd of the logins */
    public final Map<String, String> users = new HashMap<>();
    /** The reply to user info (9): the DbVersion keys. */
    public final JSONObject dbVersion = new JSONObject();
    /** "region/deviceId/brandId" -> {"devModelNum":{id:..},"remoteModelNum":{id:..}} */
    public final Map<String, JSONObject> modelNumbers = new HashMap<>();
    /** "region/deviceId/brandId" -> {"codeNum":{id:..},"rank":{id:..},"year":{id:..}} */
    public final Map<String, JSONObject> deviceCodes = new HashMap<>();
    /** conversation_id -> the answers given in it */
    public final Map<String, List<String>> conversations = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        run(new IrCodeServiceStandIn(), args);
    }

    @Override
    protected synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> q = query(exchange);
        String key = q.get("region") + "/" + q.get("deviceId") + "/" + q.get("brandId");
        JSONObject data;
        switch (q.getOrDefault("api_no", "")) {
            case "900":
                users.put(q.get("user_email"), q.get("user_pwd"));
                data = new JSONObject();
                break;
            case "907":
                data = new JSONObject().put("server_time", System.currentTimeMillis() / 1000);
                break;
            case "9":
                data = dbVersion;
                break;
            case "14":
            case "15":
                data = modelNumbers.getOrDefault(key, new JSONObject());
                break;
            case "11":
                data = deviceCodes.getOrDefault(key, new JSONObject());
                break;
            case "504": {
                String id = String.valueOf(conversations.size() + 1);
                conversations.put(id, new ArrayList<>());
                return reply(1, "OK", new JSONObject().put("conversation_id", id));
            }
            case "505": {
                List<String> answers = conversations.get(q.get("conversation_id"));
                if (answers == null) {
                    return reply(2, "unknown conversation", null);
                }
                answers.add(q.get("answer"));
                data = new JSONObject().put("action", "end");
                break;
            }
            default:
                return reply(1, "unknown api", null);
        }
        return reply(0, "OK", data);
    }

    private static String reply(int code, String description, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("result_code", code).put("result_des", description);
        return (data == null ? reply : reply.put("data", data)).toString();
    }
}
