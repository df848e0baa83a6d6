/*
 * Holds an int code and compares instances by that code alone.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public class SetBlinkLed$Result {
    public int result;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SetBlinkLed$Result)) {
            return false;
        }
        SetBlinkLed$Result result1 = (SetBlinkLed$Result) o;
        return result == result1.result;
    }

    @Override
    public int hashCode() {
        // For a one-element array this gives 31 + result, so code 0 hashes to 31.
        return Arrays.hashCode(new int[] {result});
    }
}
