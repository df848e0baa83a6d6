/*
 * Holds optional settings and turns them into a JSON object keyed by the public field names,
 * leaving out any field still null.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SetBluetoothMenuParam$Param {
    /**
     * For example, setting only ldacmode to 2 gives {"ldacmode":2}.
     */
    public Boolean transmittermode = null;
    public Integer ldacmode = null;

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
