/*
 * Defines the "delete" request, which carries an access token and a guid, so toJson yields
 * commandType "delete" plus those two keys.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteCommand extends ApiCommand {
    private final String accessToken;
    private final String guid;

    public DeleteCommand(DeviceType deviceType, String accessToken, String guid) {
        super(deviceType, "delete");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(guid, "guid");
        this.accessToken = accessToken;
        this.guid = guid;
    }

    @Override
    public void addParameters(JSONObject obj) throws JSONException {
        // Both values were checked non-null at construction, so each key is always present in the
        // body.
        Intrinsics.checkNotNullParameter(obj, "obj");
        obj.put("accessToken", this.accessToken);
        obj.put("guid", this.guid);
    }
}
