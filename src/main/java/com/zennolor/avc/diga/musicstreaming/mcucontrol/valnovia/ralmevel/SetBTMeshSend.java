package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to send data via Bluetooth Mesh
 *
 *
 */
public final class SetBTMeshSend extends ApiRequest {

    /**
     * Constructs data payload for message with given seek position
     *
     * @param seekPos seek position value, must be from the interval [0, 15]
     */
    public static String buildMessage(@IntRange(from=0, to=15) int seekPos) {
        // seekPos is written twice as two lowercase hex digits, once as is and once plus 0x68:
        // seekPos 5 gives "05" and "6d". The range 0 to 15 keeps both values at two digits.
        // @IntRange is checked only by lint, and a negative value would format as eight hex
        // digits.
        return "84b34ae1000Ba55a0d0001" +
                String.format("%02x", seekPos) +
                "3bb30000" +
                String.format("%02x", seekPos + 0x68);
    }

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param data          hex String payload
     * @throws JSONException if JSON parsing error occurs
     */
    public SetBTMeshSend(String host, int port, String data) throws JSONException {
        super(host, port, "ralmevel:set/bt_mesh/send", new JSONObject().put("data", data));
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
    public static final class Result {
        public int result;
        public String arg;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) {
                return false;
            }
            Result result = (Result) o;
            // TextUtils.equals treats two null args as equal.
            return this.result == result.result && TextUtils.equals(arg, result.arg);
        }

        @Override
        public int hashCode() {
            // A null arg contributes 0 to the hash, so it stays consistent with equals.
            return Arrays.hashCode(new Object[] {result, arg});
        }
    }
}
