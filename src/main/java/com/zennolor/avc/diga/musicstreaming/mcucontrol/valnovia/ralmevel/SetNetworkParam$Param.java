/*
 * Holds one optional name and turns it into JSON keyed by the field name, leaving it out while it
 * is null.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SetNetworkParam$Param {
    /**
     * Starts null like any object field, so a fresh instance produces an empty JSON object.
     */
    public String friendlyname;

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        Class<?> clazz = this.getClass();
        for (Field f : clazz.getFields()) {
            if (f.getName().equals("serialVersionUID")) {
                continue;
            }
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
