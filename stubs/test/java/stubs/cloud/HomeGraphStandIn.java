// A stand-in for the home-graph requestSync endpoint (homegraph/RequestSyncTask): it takes the
// POST {"agentUserId":...} at any path, records the id and answers 200 with {} (the app reads only
// the status code); a body without agentUserId gets 400.
//
//   java -cp <test class path> stubs.cloud.HomeGraphStandIn <port>
//   then run the app with -Dapp.homegraph.url=http://127.0.0.1:<port>
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HomeGraphStandIn extends StandInServer {
    /** The agent user ids of the requestSync calls, in order. */
    public final List<String> syncRequests = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        run(new HomeGraphStandIn(), args);
    }

    @Override
    protected synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        // No Authorization header is checked, where the home-graph service refuses a requestSync
        // that has no valid OAuth token.
        String agentUserId = new JSONObject(readBody(exchange)).optString("agentUserId");
        if (agentUserId.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            return "";
        }
        syncRequests.add(agentUserId);
        return "{}";
    }
}
