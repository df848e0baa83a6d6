/*
 * Fetches identity data for the device (model, brand, maker, hardware, firmware and MCU versions,
 * serial number and an encrypted GUID) in one parameterless request. GetDeviceInfo holds only the
 * settings fixed at construction; execute sends the command through the inherited request and
 * returns a Result. Result compares every field and hashes the same set, so two snapshots are
 * equal only when all ten values agree.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetDeviceInfo extends ApiRequest {

    public GetDeviceInfo(final String bitstreamHostPoint,
                                   int timeoutMsec) {
        // Sends "ralmevel:get/deviceinfo" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/deviceinfo", new JSONObject());
    }

    /**
     * Returns whatever Result the inherited request produces for Result.class; an IOException from
     * the network path passes straight through.
     */
    public Result execute()
            throws IOException {

        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        /** 結果 */
        public int      result;

        /** モデル名 */
        public String   model;

        /** ブランド名 */
        public String   brand;

        /** メーカー名 */
        public String   manufacturer;

        /** ﾊｰﾄﾞｳｪｱﾊﾞｰｼﾞｮﾝ */
        public String   hwversion;

        /** ファームウェアバージョン */
        public String   fwversion;

        /** MCUバージョン */
        public String   mcuversion;

        /**
         * Compared and hashed as text like the other version strings; null is allowed.
         */
        public String   gversion;

        /** シリアル番号 */
        public String   serial;

        /** CryptedGUID */
        public String   cryptedGUID;

        /**
         * Checks the numeric result first, then each string with TextUtils.equals, stopping at the
         * first mismatch.
         */
        @Override public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) {
                return false;
            }
            if(!TextUtils.equals(model, comparison.model)) {
                return false;
            }
            if(!TextUtils.equals(brand, comparison.brand)) {
                return false;
            }
            if(!TextUtils.equals(manufacturer, comparison.manufacturer)) {
                return false;
            }
            if(!TextUtils.equals(hwversion, comparison.hwversion)) {
                return false;
            }
            if(!TextUtils.equals(fwversion, comparison.fwversion)) {
                return false;
            }
            if(!TextUtils.equals(mcuversion, comparison.mcuversion)) {
                return false;
            }
            if(!TextUtils.equals(gversion, comparison.gversion)) {
                return false;
            }
            if(!TextUtils.equals(serial, comparison.serial)) {
                return false;
            }
            if(!TextUtils.equals(cryptedGUID, comparison.cryptedGUID)) {
                return false;
            }
            return true;
        }

        @Override public int hashCode() {
            // Lists the same ten fields equals checks, in the same order, so equal objects always
            // hash alike.
            Object[] fields = {
                    result,
                    model,
                    brand,
                    manufacturer,
                    hwversion,
                    fwversion,
                    mcuversion,
                    gversion,
                    serial,
                    cryptedGUID};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
