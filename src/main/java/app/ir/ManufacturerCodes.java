/*
 * Maps 17 fixed integer codes to manufacturer name strings. The map is exposed statically through
 * getCodes and through the holder instance, which returns the same map object.
 */
package app.ir;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class ManufacturerCodes {
    public static final Holder holder = new Holder();

    /**
     * Kotlin's mapOf with several pairs builds an insertion-ordered map, so iteration follows this
     * listing. All 17 keys are distinct, so no pair overwrites another.
     */
    private static final java.util.Map<Integer, String> codes = MapsKt.mapOf(
            TuplesKt.to(3105, "Panasonic"),
            TuplesKt.to(3415, "Sony"),
            TuplesKt.to(3339, "Sharp"),
            TuplesKt.to(3602, "Toshiba"),
            TuplesKt.to(2941, "Mitsubishi"),
            TuplesKt.to(3920, "MitsubishiElectric"),
            TuplesKt.to(3921, "MitsubishiHeavyIndustries"),
            TuplesKt.to(3898, "Daikin"),
            TuplesKt.to(2614, "Hitachi"),
            TuplesKt.to(3897, "Corona"),
            TuplesKt.to(2495, "Funai"),
            TuplesKt.to(2492, "Fujitsu"),
            TuplesKt.to(2493, "FujitsuGeneral"),
            TuplesKt.to(2984, "Nec"),
            TuplesKt.to(4551, "Irisohyama"),
            TuplesKt.to(4504, "Koizumi"),
            TuplesKt.to(2810, "Lg")
    );

    public static final java.util.Map<Integer, String> getCodes() { return codes; }

    public static final class Holder {
        private Holder() {}
        public final java.util.Map<Integer, String> getCodes() { return ManufacturerCodes.getCodes(); }
    }
}
