/*
 * Defines the "login" request, which sends the account id and password used to obtain an access
 * token.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCommand extends ApiCommand {
    private final String accountId;
    private final String password;

    public LoginCommand(DeviceType deviceType, String accountId, String password) {
        super(deviceType, "login");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(password, "password");
        this.accountId = accountId;
        this.password = password;
    }

    @Override
    public void addParameters(JSONObject obj) throws JSONException {
        Intrinsics.checkNotNullParameter(obj, "obj");
        // The account id is written under a JSON key whose name differs from the field name.
        obj.put("panasonicId", this.accountId);
        obj.put("password", this.password);
    }
}
