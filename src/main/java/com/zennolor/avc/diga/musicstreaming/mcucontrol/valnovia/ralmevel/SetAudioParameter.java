/*
 * Sends one request to the device's audio-parameter endpoint, with a body built from whichever
 * Param fields the caller set. The constructor turns Param into JSON straight away, and execute
 * passes the reply to the inherited request call, which maps it into Result.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAudioParameter extends ApiRequest {

    /**
     * constructor
     *
     * @param host 			IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param param   		Parameter of Audio
     * @throws JSONException if JSON parsing error occurs
     */
    public SetAudioParameter(String host, int port, Param param ) throws JSONException {
        // param must be non-null. Its JSON is built here, so changing param's fields after
        // construction does not change the body that is sent.
        super(host, port, "ralmevel:set/audioparam", param.toJson());
    }

    /**
     * send the request
     *
     * @return Result object
     * @throws IOException Communication Error occurs
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Param {
        /**
         * Each field starts null, and toJson leaves out null fields, so only the settings a caller
         * assigns are sent.
         */
        public Boolean dimmer = null;
        public Integer bass = null;
        public Boolean dbass = null;
        public String preseteq = null;
        public Integer treble = null;
        public String auxgain = null;
        /**
         * This field is sent under the key dimmer, the same key as the Boolean field above. If
         * both are non-null, the one put later overwrites the other, and getFields gives no fixed
         * order.
         */
        @JsonAnnotations.JsonName(name = "dimmer")
        public Integer multiStateDimmer = null;
        public Boolean tonecontrol = null;
        public Integer middle = null;
        public Integer spacetune = null;
        public Integer volume = null;
        public Boolean voicemode = null;
        public Boolean dsdnative = null;

        private JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Class<?> clazz = this.getClass();
            // getFields returns only public fields, so any private field added here would never be
            // sent.
            for (Field f : clazz.getFields()) {
                if (f.getName().equals("serialVersionUID")) {
                    continue;
                }
                // An IllegalAccessException drops that field without a trace instead of failing
                // the whole body.
                try {
                    Object value = f.get(this);
                    if (value != null) {
                        JsonAnnotations.JsonName annotation =
                                f.getAnnotation(JsonAnnotations.JsonName.class);
                        if (annotation != null) {
                            json.put(annotation.name(), value);
                        } else {
                            json.put(f.getName(), value);
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            return json;
        }
    }

    @Keep
    public static class Result {
        /**
         * Success
         */
        public static final int RESULT_SUCCESS = 0;
        /**
         * Parameter Error
         */
        public static final int RESULT_PARAMETER_ERROR = 1;

        /**
         * Holds the code from the reply; compare it against the constants above.
         */
        public int result;
    }
}
