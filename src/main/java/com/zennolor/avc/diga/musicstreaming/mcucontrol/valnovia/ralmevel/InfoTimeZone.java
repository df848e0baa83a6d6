/*
 * Requests the device's time zone table and maps the reply through four nested levels: Result
 * holds a status code and a ValueContainer, which holds a type string and a TimeZoneAreas, which
 * holds the list of TimeZoneEntry records. execute() passes Result.class to the inherited request
 * call. Each level's equals delegates to the next, so two Results are equal only when every entry
 * matches in the same order.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:info/timezone" with an empty body. The reply nests Result, then ValueContainer,
 * then TimeZoneAreas, then a list of TimeZoneEntry.
 */
public class InfoTimeZone extends ApiRequest {
    public InfoTimeZone(String host, int port) {
        super(host, port, "ralmevel:info/timezone", new JSONObject());
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public ValueContainer value;

        @Override
        public boolean equals(Object o) {
            // The identity check comes first, so comparing a Result with itself skips walking the
            // whole nested list.
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            return this.result == that.result &&
                    (this.value == null ? that.value == null : this.value.equals(that.value));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, value});
        }
    }

    @Keep
    public static class ValueContainer {
        public String type;
        public TimeZoneAreas timezoneAreas;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof ValueContainer)) return false;
            ValueContainer that = (ValueContainer)o;
            // A null type matches only a null type, and a null timezoneAreas matches only a null
            // one.
            return TextUtils.equals(this.type, that.type) &&
                    (this.timezoneAreas == null ? that.timezoneAreas == null : this.timezoneAreas.equals(that.timezoneAreas));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{type, timezoneAreas});
        }
    }

    @Keep
    public static class TimeZoneAreas {
        public ArrayList<TimeZoneEntry> areas;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TimeZoneAreas)) return false;
            TimeZoneAreas that = (TimeZoneAreas)o;
            // ArrayList.equals walks both lists in order and calls TimeZoneEntry.equals on each
            // pair; the same entries in another order do not match.
            return (this.areas == null ? that.areas == null : this.areas.equals(that.areas));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{areas});
        }
    }

    @Keep
    public static class TimeZoneEntry {
        public String countryCode;
        public String country;
        public String timezoneString;
        public String region;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TimeZoneEntry)) return false;
            TimeZoneEntry that = (TimeZoneEntry)o;
            // All four strings go through TextUtils.equals, so a missing field matches only a
            // missing field.
            return TextUtils.equals(this.countryCode, that.countryCode) &&
                    TextUtils.equals(this.country, that.country) &&
                    TextUtils.equals(this.timezoneString, that.timezoneString) &&
                    TextUtils.equals(this.region, that.region);
        }

        @Override
        public int hashCode() {
            // Hashes the four strings in the same order equals compares them; a null string adds 0
            // at its step.
            return Arrays.hashCode(new Object[]{countryCode, country, timezoneString, region});
        }
    }
}
