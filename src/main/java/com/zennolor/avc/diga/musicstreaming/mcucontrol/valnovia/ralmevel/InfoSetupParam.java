/*
 * Requests the device's setup parameters and maps each setting into the shared TypeList shape of a
 * type string plus a list of strings. The constructor fixes the command and an empty body, and
 * execute() hands Result.class to the inherited request call. Result carries a status code and
 * fifteen TypeList fields; both classes compare field by field and hash the same fields, so equal
 * values hash alike.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:info/setupparam" with an empty body. Every setting in the reply shares the
 * TypeList shape.
 */
public class InfoSetupParam extends ApiRequest {
    public InfoSetupParam(String host, int port) {
        super(host, port, "ralmevel:info/setupparam", new JSONObject());
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        /**
         * All fifteen settings share one type, so a TypeList from one field can equal one from
         * another field when type and list match.
         */
        public TypeList language;
        public TypeList digitalout;
        public TypeList doutputfs;
        public TypeList analogout;
        public TypeList mqa;
        public TypeList sleep;
        public TypeList autooff;
        public TypeList netstandby;
        public TypeList easiancharacter;
        public TypeList direct;
        public TypeList remaster;
        public TypeList phonesvollimit;
        public TypeList poweronlink;
        public TypeList powerofflink;
        public TypeList digitalfilter;

        @Override
        public boolean equals(Object o) {
            // The identity check returns true at once for the same object, skipping the fifteen
            // field comparisons.
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // Every field must match; a null setting equals only a null setting, and each non-null
            // one defers to TypeList.equals.
            return result == that.result &&
                    (this.language == null ? that.language == null : this.language.equals(that.language)) &&
                    (this.digitalout == null ? that.digitalout == null : this.digitalout.equals(that.digitalout)) &&
                    (this.doutputfs == null ? that.doutputfs == null : this.doutputfs.equals(that.doutputfs)) &&
                    (this.analogout == null ? that.analogout == null : this.analogout.equals(that.analogout)) &&
                    (this.mqa == null ? that.mqa == null : this.mqa.equals(that.mqa)) &&
                    (this.sleep == null ? that.sleep == null : this.sleep.equals(that.sleep)) &&
                    (this.autooff == null ? that.autooff == null : this.autooff.equals(that.autooff)) &&
                    (this.netstandby == null ? that.netstandby == null : this.netstandby.equals(that.netstandby)) &&
                    (this.easiancharacter == null ? that.easiancharacter == null : this.easiancharacter.equals(that.easiancharacter)) &&
                    (this.direct == null ? that.direct == null : this.direct.equals(that.direct)) &&
                    (this.remaster == null ? that.remaster == null : this.remaster.equals(that.remaster)) &&
                    (this.phonesvollimit == null ? that.phonesvollimit == null : this.phonesvollimit.equals(that.phonesvollimit)) &&
                    (this.poweronlink == null ? that.poweronlink == null : this.poweronlink.equals(that.poweronlink)) &&
                    (this.powerofflink == null ? that.powerofflink == null : this.powerofflink.equals(that.powerofflink)) &&
                    (this.digitalfilter == null ? that.digitalfilter == null : this.digitalfilter.equals(that.digitalfilter));
        }

        @Override
        public int hashCode() {
            // Hashes all sixteen fields that equals compares, in declaration order; the int result
            // is boxed to Integer, whose hash is its value.
            return Arrays.hashCode(new Object[]{result, language, digitalout, doutputfs, analogout, mqa, sleep,
                    autooff, netstandby, easiancharacter, direct, remaster, phonesvollimit, poweronlink, powerofflink, digitalfilter});
        }
    }

    @Keep
    public static class TypeList {
        public String type;
        /**
         * List order matters to both equals and hashCode, because both defer to ArrayList.
         */
        public ArrayList<String> list;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TypeList)) return false;
            TypeList that = (TypeList)o;
            // TextUtils.equals makes a null type match only a null type; a null list likewise
            // matches only a null list.
            return TextUtils.equals(this.type, that.type) &&
                    (this.list == null ? that.list == null : this.list.equals(that.list));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{type, list});
        }
    }
}
