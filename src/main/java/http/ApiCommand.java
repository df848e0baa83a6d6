/*
 * Builds the JSON body of a request to the device login service. Each command carries a device
 * type and a command type string. toJson writes "commandType" first and then lets the subclass add
 * its own fields through addParameters. addTargetModelHeader tags an outgoing connection with the
 * device's model code when one applies.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCommand {
    private final String commandType;
    private final DeviceType deviceType;

    public abstract void addParameters(JSONObject jSONObject) throws JSONException;

    public ApiCommand(DeviceType deviceType, String commandType) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(commandType, "commandType");
        this.deviceType = deviceType;
        this.commandType = commandType;
    }

    public final DeviceType getDeviceType() {
        return this.deviceType;
    }

    public final Environment getEnvironment() {
        return this.deviceType.getEnvironment();
    }

    public final void addTargetModelHeader(URLConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // The header is skipped for TRIAL and for devices without a model code; among the
        // DeviceType constants only HC2000 has one, which sends "hc2000".
        if (getEnvironment() != Environment.TRIAL && this.deviceType.getModelCode() != null) {
            connection.addRequestProperty("x-target-model", this.deviceType.getModelCode());
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("commandType", this.commandType);
        addParameters(jSONObject);
        return jSONObject;
    }
}
