package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body holds only the Param fields that are non-null, keyed by field name.
 */
public class SetFavOperateParam extends ApiRequest {

    /**
     * constructor
     *
     * @param host 			IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param param   		Operate favorite.
     * @throws JSONException if JSON parsing error occurs
     */
    public SetFavOperateParam( String host, int port, Param param ) throws JSONException {
        super(host, port, "ralmevel:set/favoperateparam", param.toJson());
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
         * All three default to null, and any that stay unset are not sent.
         */
        public String operation = null;
        public Integer number = null;
        public Integer destnumber = null;

        /* package */ JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Class<?> clazz = this.getClass();
            // Field names are the request keys, and @Keep stops shrinking from renaming them.
            for (Field f : clazz.getFields()) {
                if (f.getName().equals("serialVersionUID")) {
                    continue;
                }
                // A field that cannot be read is skipped silently and is absent from the body.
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

    @Keep
    public static class Result {
        public int result;
    }
}
