/*
 * Holds one string, disclayer, as a value object: equality and hashing depend on that string
 * alone, and a null disclayer equals another null.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public class GetCDMenuParam$Result {

    public String disclayer;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GetCDMenuParam$Result)) return false;
        GetCDMenuParam$Result comparison = (GetCDMenuParam$Result)obj;
        if(!TextUtils.equals(disclayer, comparison.disclayer))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null disclayer hashes to 31, the hash of a one-element array holding null.
        Object[] fields = {disclayer};
        final int hash = Arrays.hashCode(fields);
        return hash;
    }
}
