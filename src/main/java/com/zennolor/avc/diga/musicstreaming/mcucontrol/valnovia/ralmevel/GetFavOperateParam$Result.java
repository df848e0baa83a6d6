/*
 * Stores a favourites operation as a value object: the operation text plus two numbers, number and
 * destnumber, all of which take part in equality and in the hash.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public class GetFavOperateParam$Result {
    public String operation;
    public int number;
    public int destnumber;

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof GetFavOperateParam$Result)) return false;
        GetFavOperateParam$Result comparison = (GetFavOperateParam$Result)obj;
        // A null operation matches another null operation.
        if(!TextUtils.equals(operation, comparison.operation)) return false;
        if (!(number == comparison.number)) return false;
        if (!(destnumber == comparison.destnumber)) return false;
        return true;
    }

    @Override public int hashCode() {
        Object[] fields = {operation, number, destnumber};
        final int hash = Arrays.hashCode(fields);
        return hash;
    }
}
