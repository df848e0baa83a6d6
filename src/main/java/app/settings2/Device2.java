/*
 * Models devices that are written to and read from org.json objects, in three kinds: a place kind
 * tagged "0", remote kinds tagged IR.TV, IR.AirConditioningUnit and IR.Light, and a
 * LinkStyle.Light kind. Each subclass's populateJson first lets the base class write the shared
 * identity fields and fixed status values, then adds its own "deviceClass" tag and extra keys.
 * Companion.parseDevice goes the other way, switching on the "deviceClass" string to pick a
 * subclass; the tags it accepts are the same ones the subclasses write. All fields are final, and
 * the defaults-mask constructors substitute a default model or an empty timestamp when their bit
 * is set.
 */
package app.settings2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ir.ManufacturerCodes;

public abstract class Device2 {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);
    private final String guid;
    private final String timeStamp;
    /**
     * Filled from the JSON "firmwareVersion" value when built by parseDevice, and written back
     * under the "agentUserId" key.
     */
    private final String agentUserId;
    private final String deviceName;
    private final String deviceModel;

    public final String getGuid() {
        return this.guid;
    }

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    /**
     * Writes the fields shared by every subclass; each subclass calls this first and then adds
     * "deviceClass" and its own keys. deviceStatus and serviceType are constants, so the only
     * values that vary here are guid, name, model and agentUserId.
     */
    public void populateJson(JSONObject obj) throws JSONException {
        Intrinsics.checkNotNullParameter(obj, "obj");
        obj.put("guid", this.guid);
        obj.put("deviceName", this.deviceName);
        obj.put("deviceModel", this.deviceModel);
        obj.put("deviceStatus", "online");
        obj.put("serviceType", "AUDIO_KOE_REMO");
        obj.put("agentUserId", this.agentUserId);
    }

    /**
     * Private, so every subclass reaches it only through one of the public forwarding constructors
     * below.
     */
    private Device2(String guid, String timeStamp, String agentUserId, String deviceName, String deviceModel) {
        this.guid = guid;
        this.timeStamp = timeStamp;
        this.agentUserId = agentUserId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
    }

    /**
     * Forwards unchanged; the marker argument is ignored and only gives this overload a signature
     * distinct from the private one.
     */
    public Device2(String guid, String timeStamp, String agentUserId, String deviceName, String deviceModel, DefaultConstructorMarker constructorMarker) {
        this(guid, timeStamp, agentUserId, deviceName, deviceModel);
    }

    // Bit 0x10 of the mask selects the default model "SC-GA1"
    public Device2(String guid, String timeStamp, String agentUserId, String deviceName, String deviceModel, int defaultsMask, DefaultConstructorMarker constructorMarker) {
        // Example: PlaceDevice passes a null model with mask 16, and 16 & 0x10 is nonzero, so its
        // deviceModel becomes "SC-GA1"; with mask 0 the given model is kept as is.
        this(guid, timeStamp, agentUserId, deviceName, (defaultsMask & 0x10) != 0 ? "SC-GA1" : deviceModel, (DefaultConstructorMarker)null);
    }

    /**
     * Carries a SceneGroups value, written under "place" through its toString and read back in
     * parseDevice through SceneGroups.PARSER. Its model is always "SC-GA1", because both
     * constructors end in the mask-16 super call.
     */
    public static final class PlaceDevice extends Device2 {
        private final SceneGroups place;

        @Override
        public void populateJson(JSONObject obj) throws JSONException {
            Intrinsics.checkNotNullParameter(obj, "obj");
            super.populateJson(obj);
            obj.put("deviceClass", "0");
            obj.put("place", this.place.toString());
        }

        /**
         * Java requires super to come first, so these null checks run after the base fields are
         * assigned; a null argument still throws before the constructor returns.
         */
        public PlaceDevice(String guid, String name, String agentUserId, SceneGroups linkStyleInfo, String timeStamp) {
            super(guid, timeStamp, agentUserId, name, (String)null, 16, (DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(guid, "guid");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(agentUserId, "agentUserId");
            Intrinsics.checkNotNullParameter(linkStyleInfo, "linkStyleInfo");
            Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
            this.place = linkStyleInfo;
        }

        /**
         * Bit 16 replaces timeStamp with an empty string; no other bit is examined here.
         */
        public PlaceDevice(String guid, String name, String agentUserId, SceneGroups linkStyleInfo, String timeStamp, int defaultsMask, DefaultConstructorMarker constructorMarker) {
            this(guid, name, agentUserId, linkStyleInfo, (defaultsMask & 16) != 0 ? "" : timeStamp);
        }
    }

    /**
     * Its deviceClass comes from its DeviceType, and it stores a parent guid and a LoginInfo as
     * well. Unlike the other two kinds it keeps the caller's model string, which getModelCode and
     * getSubtype treat as comma-separated: part 0 is looked up in ManufacturerCodes and part 1 is
     * returned as the subtype.
     */
    public static final class RemoteDevice extends Device2 {
        private final DeviceType deviceType;
        private final LoginInfo remoteData;
        private final String parentGuid;

        public RemoteDevice(String guid, String name, String agentUserId, DeviceType deviceType, LoginInfo remoteData, String parentGuid, String modelId, String timeStamp, int defaultsMask, DefaultConstructorMarker constructorMarker) {
            // Bit 0x80 replaces timeStamp with ""; the model id is passed through untouched, since
            // this path never sets the base class's 0x10 bit.
            this(guid, name, agentUserId, deviceType, remoteData, parentGuid, modelId, (defaultsMask & 0x80) != 0 ? "" : timeStamp);
        }

        public final DeviceType getDeviceType() {
            return this.deviceType;
        }

        public void populateJson(JSONObject obj) throws JSONException {
            Intrinsics.checkNotNullParameter(obj, "obj");
            super.populateJson(obj);
            String deviceClass;
            // Each of the three DeviceType constants has a case, so the default branch is reached
            // only if the enum gains a constant; deviceType is never null because the constructor
            // checks it.
            switch(this.deviceType) {
                case TV:
                    deviceClass = "IR.TV";
                    break;
                case AIR_CONDITIONER:
                    deviceClass = "IR.AirConditioningUnit";
                    break;
                case LIGHT:
                    deviceClass = "IR.Light";
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            obj.put("deviceClass", deviceClass);
            obj.put("parentGuid", this.parentGuid);
            // Stored as the LoginInfo object itself, not a string, under the key spelled
            // "remotecData", the same spelling the constructor's null check uses.
            obj.put("remotecData", this.remoteData);
            if (this.deviceType == DeviceType.AIR_CONDITIONER) {
                // Heating from October to March, cooling otherwise
                String mode;
                // Calendar months are zero-based, so 0 to 2 and 9 to 11 pick HEAT; for example, in
                // November get returns 10 and place becomes "OFF,HEAT,FAN AUTO,ON,25". The month
                // is read at serialization time, so the same device yields different JSON across
                // the year.
                switch(Calendar.getInstance().get(2)) {
                    case 0:
                    case 1:
                    case 2:
                    case 9:
                    case 10:
                    case 11:
                        mode = "HEAT";
                        break;
                    default:
                        mode = "COOL";
                }

                // The base class writes no "place" key, so only air conditioners among remote
                // devices get one.
                obj.put("place", "OFF," + mode + ",FAN AUTO,ON,25");
            }

        }

        /**
         * Returns 3105 for "SC-GA1". Otherwise it returns the key of the first code entry matched
         * against element 0 of the StringsKt.split result, and 0 when none matches or any exception occurs.
         */
        public final int getModelCode() {
            int modelCode = 0;
            try {
                if (Intrinsics.areEqual(this.getDeviceModel(), "SC-GA1")) {
                    return 3105;
                }

                // Limit 0 means no limit, so "Foo,2,x" gives ["Foo","2","x"] and modelName is
                // "Foo"; a model with no comma yields the whole string.
                String modelName = (String)StringsKt.split(this.getDeviceModel(), new String[]{","}, false, 0).get(0);
                // Entries are scanned in the map's iteration order and the first value equal to
                // modelName ignoring case wins, so duplicate names resolve to whichever entry the
                // iterator reaches first.
                Iterator<Map.Entry<Integer, String>> iterator = ManufacturerCodes.holder.getCodes().entrySet().iterator();

                Map.Entry<Integer, String> match = null;
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    if (StringsKt.equals((String)entry.getValue(), modelName, true)) {
                        match = entry;
                        break;
                    }
                }

                if (match == null) {
                    return modelCode;
                }

                Integer key = (Integer)match.getKey();
                // A null key would fail when unboxed to int, so it is mapped to 0, the same result
                // as no match.
                if (key == null) {
                    return modelCode;
                }
                return key;
            } catch (Exception ignored) {
            }

            return modelCode;
        }

        /**
         * Returns element 1 of the StringsKt.split result. Any exception, such as a result with fewer than
         * two elements, leaves "", and "SC-GA1" always gives "".
         */
        public final String getSubtype() {
            String subtype = "";
            try {
                if (Intrinsics.areEqual(this.getDeviceModel(), "SC-GA1")) {
                    return "";
                }

                // Example: "Foo,2" gives "2", while "Foo" splits into one element, so get(1)
                // throws and the catch leaves "".
                subtype = (String)StringsKt.split(this.getDeviceModel(), new String[]{","}, false, 0).get(1);
            } catch (Exception ignored) {
            }

            return subtype;
        }

        public RemoteDevice(String guid, String name, String agentUserId, DeviceType deviceType, LoginInfo remoteData, String parentGuid, String modelId, String timeStamp) {
            // Uses the marker overload without a mask, so modelId is stored as the device model
            // exactly as given, including "SC-GA1".
            super(guid, timeStamp, agentUserId, name, modelId, (DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(guid, "guid");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(agentUserId, "agentUserId");
            // The second arguments are only the names shown in the exception message when a
            // parameter is null; here they read "type" and "remotecData".
            Intrinsics.checkNotNullParameter(deviceType, "type");
            Intrinsics.checkNotNullParameter(remoteData, "remotecData");
            Intrinsics.checkNotNullParameter(parentGuid, "parentGuid");
            Intrinsics.checkNotNullParameter(modelId, "modelId");
            Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
            this.deviceType = deviceType;
            this.remoteData = remoteData;
            this.parentGuid = parentGuid;
        }

    }

    /**
     * Holds a ModeSettings value written under "place" through its toString and parsed back with
     * ModeSettings.PARSER; as with PlaceDevice, its model is fixed to "SC-GA1" by the mask-16
     * super call.
     */
    public static final class LinkStyleDevice extends Device2 {
        private final ModeSettings place;
        private final String parentGuid;


        public void populateJson(JSONObject obj) throws JSONException {
            Intrinsics.checkNotNullParameter(obj, "obj");
            super.populateJson(obj);
            obj.put("deviceClass", "LinkStyle.Light");
            obj.put("parentGuid", this.parentGuid);
            obj.put("place", this.place.toString());
        }

        public LinkStyleDevice(String guid, String name, String agentUserId, ModeSettings linkStyleDeviceInfo, String parentGuid, String timeStamp) {
            super(guid, timeStamp, agentUserId, name, (String)null, 16, (DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(guid, "guid");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(agentUserId, "agentUserId");
            Intrinsics.checkNotNullParameter(linkStyleDeviceInfo, "linkStyleDeviceInfo");
            Intrinsics.checkNotNullParameter(parentGuid, "parentGuid");
            Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
            this.place = linkStyleDeviceInfo;
            this.parentGuid = parentGuid;
        }

        public LinkStyleDevice(String guid, String name, String agentUserId, ModeSettings linkStyleDeviceInfo, String parentGuid, String timeStamp, int defaultsMask, DefaultConstructorMarker constructorMarker) {
            // Bit 32 selects the empty timestamp here, a different bit from PlaceDevice's 16 and
            // RemoteDevice's 0x80.
            this(guid, name, agentUserId, linkStyleDeviceInfo, parentGuid, (defaultsMask & 32) != 0 ? "" : timeStamp);
        }
    }

    /**
     * Holds the JSON parsing entry point and is reached through the static Device2.companion
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }

        // The firmware version is passed in the agentUserId position
        private final Device2.RemoteDevice buildRemoteDevice(JSONObject obj, DeviceType type) throws JSONException {
            // Each getString throws JSONException when its key is missing, so a partial object
            // fails before any device is built. remoteData is not read from obj: every device
            // built here gets a LoginInfo of empty strings and 0.
            String guid = obj.getString("deviceGuid");
            String name = obj.getString("name");
            String firmwareVersion = obj.getString("firmwareVersion");
            String timeStamp = obj.getString("timeStamp");
            String parentGuid = obj.getString("hgwDeviceGuid");
            LoginInfo remoteData = new LoginInfo("", "", "", "", "", "", 0);
            String modelId = obj.getString("modelId");
            Intrinsics.checkNotNullExpressionValue(guid, "getString(\"deviceGuid\")");
            Intrinsics.checkNotNullExpressionValue(name, "getString(\"name\")");
            Intrinsics.checkNotNullExpressionValue(firmwareVersion, "getString(\"firmwareVersion\")");
            Intrinsics.checkNotNullExpressionValue(parentGuid, "getString(\"hgwDeviceGuid\")");
            Intrinsics.checkNotNullExpressionValue(modelId, "getString(\"modelId\")");
            Intrinsics.checkNotNullExpressionValue(timeStamp, "getString(\"timeStamp\")");
            return new Device2.RemoteDevice(guid, name, firmwareVersion, type, remoteData, parentGuid, modelId, timeStamp);
        }

        /**
         * Dispatches on "deviceClass": "0" builds a PlaceDevice, the three IR tags go through
         * buildRemoteDevice with the matching DeviceType, and "LinkStyle.Light" builds a
         * LinkStyleDevice. Matching is exact and case-sensitive, so "ir.tv" is rejected with the
         * message "Unknown device class [ir.tv]".
         */
        public final Device2 parseDevice(JSONObject obj) throws JSONException {
            Intrinsics.checkNotNullParameter(obj, "obj");
            String clazz = obj.getString("deviceClass");
            if (clazz != null) {
                Device2.RemoteDevice remoteDevice;
                DeviceType type;
                String name;
                switch(clazz) {
                    case "0": {
                        String guid = obj.getString("deviceGuid");
                        name = obj.getString("name");
                        String firmwareVersion = obj.getString("firmwareVersion");
                        String timeStamp = obj.getString("timeStamp");
                        // All four strings are read before the parser runs, so a missing key
                        // throws JSONException before parsing is attempted.
                        SceneGroups.SceneGroupsParser placeParser = SceneGroups.PARSER;
                        String placeText = obj.getString("place");
                        Intrinsics.checkNotNullExpressionValue(placeText, "obj.getString(\"place\")");
                        SceneGroups place = placeParser.parse(placeText);
                        Intrinsics.checkNotNullExpressionValue(guid, "getString(\"deviceGuid\")");
                        Intrinsics.checkNotNullExpressionValue(name, "getString(\"name\")");
                        Intrinsics.checkNotNullExpressionValue(firmwareVersion, "getString(\"firmwareVersion\")");
                        Intrinsics.checkNotNullExpressionValue(timeStamp, "getString(\"timeStamp\")");
                        return new Device2.PlaceDevice(guid, name, firmwareVersion, place, timeStamp);
                    }
                    case "IR.AirConditioningUnit":
                        type = DeviceType.AIR_CONDITIONER;
                        remoteDevice = this.buildRemoteDevice(obj, type);
                        break;
                    case "IR.TV":
                        type = DeviceType.TV;
                        remoteDevice = this.buildRemoteDevice(obj, type);
                        break;
                    case "IR.Light":
                        type = DeviceType.LIGHT;
                        remoteDevice = this.buildRemoteDevice(obj, type);
                        break;
                    case "LinkStyle.Light": {
                        String guid = obj.getString("deviceGuid");
                        name = obj.getString("name");
                        String firmwareVersion = obj.getString("firmwareVersion");
                        String timeStamp = obj.getString("timeStamp");
                        // Reads the same fields as the "0" case plus "hgwDeviceGuid", which
                        // becomes parentGuid.
                        String parentGuid = obj.getString("hgwDeviceGuid");
                        ModeSettings.ModeSettingsParser placeParser = ModeSettings.PARSER;
                        String placeText = obj.getString("place");
                        Intrinsics.checkNotNullExpressionValue(placeText, "obj.getString(\"place\")");
                        ModeSettings place = placeParser.parse(placeText);
                        Intrinsics.checkNotNullExpressionValue(guid, "getString(\"deviceGuid\")");
                        Intrinsics.checkNotNullExpressionValue(name, "getString(\"name\")");
                        Intrinsics.checkNotNullExpressionValue(firmwareVersion, "getString(\"firmwareVersion\")");
                        Intrinsics.checkNotNullExpressionValue(parentGuid, "getString(\"hgwDeviceGuid\")");
                        Intrinsics.checkNotNullExpressionValue(timeStamp, "getString(\"timeStamp\")");
                        return new Device2.LinkStyleDevice(guid, name, firmwareVersion, place, parentGuid, timeStamp);
                    }
                    default:
                        String message = "Unknown device class [" + clazz + ']';
                        throw new IllegalArgumentException(message);
                }

                return remoteDevice;
            } else {
                String message = "Unknown device class [" + clazz + ']';
                throw new IllegalArgumentException(message);
            }
        }

        /**
         * The marker argument is ignored; it only gives this public overload a signature distinct
         * from the private no-arg constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
