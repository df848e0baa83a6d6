/*
 * Holds one optional text setting and turns it into JSON under its field name, leaving it out
 * while it is null.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SetCDMenuParam$Param {
    public String disclayer = null;

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        Class<?> clazz = this.getClass();
        for (Field f : clazz.getFields()) {
            if (f.getName().equals("serialVersionUID")) {
                continue;
            }
            try {
                // If disclayer is null, the result is an empty JSON object.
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
