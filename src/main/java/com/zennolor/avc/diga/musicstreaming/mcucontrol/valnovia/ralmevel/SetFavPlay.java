package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body is built from the non-null public fields of Param.
 */
public class SetFavPlay extends ApiRequest {

    /**
     * Constructor
     *
     * @param host 			IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param param         Param object
     * @throws JSONException if JSON parsing error occurs
     */
    public SetFavPlay( String host, int port, Param param ) throws JSONException {
        super(host, port, "ralmevel:set/favplay", param.toJson());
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
         * If this is left null, the body is an empty object.
         */
        public Integer number = null;

        /* package */ JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Class<?> clazz = this.getClass();
            // Each field name is used directly as its key, so a rename changes the request.
            for (Field f : clazz.getFields()) {
                if (f.getName().equals("serialVersionUID")) {
                    continue;
                }
                // A field that cannot be read is skipped silently.
                try {
                    Object value = f.get(this);
                    if (value != null) {
                        json.put(f.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            return json;
        }
    }

    /**
     * Declares no fields, so nothing from the response is stored.
     */
    @Keep
    public static class Result {
    }
}
