/*
 * Sends "ralmevel:get/networkparam" with an empty JSON object and returns a Result of twelve
 * public network settings: a friendly name, MAC and IP addresses, DHCP and proxy flags, the proxy
 * port, an SSID and a signal level. equals and hashCode cover the same twelve fields, so two
 * replies count as equal only when every setting matches.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:get/networkparam" with no parameters and returns the network settings as a
 * Result.
 */
public class GetNetworkParam extends ApiRequest {

    public GetNetworkParam(String address, int port) {
        super(address, port, "ralmevel:get/networkparam", new JSONObject());
    }

    /**
     * Passes Result.class to the inherited request method; an IOException raised there propagates
     * to the caller.
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public String friendlyname;
        public String macaddrwired;
        public String macaddrwireless;

        public boolean dhcp;

        public String ipaddress;

        public String subnetmask;
        public String defaultgateway;

        public boolean proxyserver;
        public String proxyaddress;
        public int proxyport;

        public String ssid;
        public int signallevel;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result))
                return false;

            Result result = (Result) obj;

            // TextUtils.equals treats two null strings as equal, so a field that is null in both
            // replies does not break equality.
            return TextUtils.equals(friendlyname, result.friendlyname) &&
                    TextUtils.equals(macaddrwired, result.macaddrwired) &&
                    TextUtils.equals(macaddrwireless, result.macaddrwireless) &&
                    (dhcp == result.dhcp) &&
                    TextUtils.equals(ipaddress, result.ipaddress) &&
                    TextUtils.equals(subnetmask, result.subnetmask) &&
                    TextUtils.equals(defaultgateway, result.defaultgateway) &&
                    (proxyserver == result.proxyserver) &&
                    TextUtils.equals(proxyaddress, result.proxyaddress) &&
                    (proxyport == result.proxyport) &&
                    TextUtils.equals(ssid, result.ssid) &&
                    (signallevel == result.signallevel);
        }

        @Override
        public int hashCode() {
            // Booleans and ints are boxed here, so true contributes 1231 and false 1237 at its
            // position in the hash.
            return Arrays.hashCode(new Object[]{
                    friendlyname, macaddrwired, macaddrwireless, dhcp,
                    ipaddress, subnetmask, defaultgateway, proxyserver,
                    proxyaddress, proxyport, ssid, signallevel});
        }
    }
}
