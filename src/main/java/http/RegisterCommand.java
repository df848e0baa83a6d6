/*
 * Defines the "register" request, which carries the access token, guid, speaker name, type and
 * status. It also adds the device model, which the caller does not pass in.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterCommand extends ApiCommand {
    private final String accessToken;
    private final String guid;
    private final String speakerName;
    private final String speakerStatus;
    private final String speakerType;

    public RegisterCommand(DeviceType deviceType, String accessToken, String guid, String speakerName, String speakerType, String speakerStatus) {
        super(deviceType, "register");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(speakerName, "speakerName");
        Intrinsics.checkNotNullParameter(speakerType, "speakerType");
        Intrinsics.checkNotNullParameter(speakerStatus, "speakerStatus");
        this.accessToken = accessToken;
        this.guid = guid;
        this.speakerName = speakerName;
        this.speakerType = speakerType;
        this.speakerStatus = speakerStatus;
    }

    @Override
    public void addParameters(JSONObject obj) throws JSONException {
        Intrinsics.checkNotNullParameter(obj, "obj");
        obj.put("accessToken", this.accessToken);
        obj.put("guid", this.guid);
        obj.put("speakerName", this.speakerName);
        obj.put("speakerType", this.speakerType);
        // speakerModel is derived from the device type's display name; for example, HC2000 sends
        // "SC-HC2000".
        obj.put("speakerModel", getDeviceType().getDisplayName());
        obj.put("speakerStatus", this.speakerStatus);
    }
}
