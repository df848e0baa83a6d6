/*
 * Holds an id, title and selector that are fixed at construction and writes all three into a new
 * JSON object.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SetFavListInfo$Param {
    private final int mId;
    private final String mTitle;
    private final String mSelector;

    public SetFavListInfo$Param(int id, String title, String selector) {
        super();
        mId = id;
        mTitle = title;
        mSelector = selector;
    }

    /* package */ JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so a null title or selector is left
        // out.
        return new JSONObject()
                .put("id", mId)
                .put("title", mTitle)
                .put("selector", mSelector);
    }
}
