/*
 * Fixed table of manufacturer entries, each pairing an int code with a string resource id for its
 * display name. The 17 codes are all distinct, but the entries with codes 2492 and 2493 share one
 * name resource, so they show the same text.
 */
package app.devices;

import com.zennolor.musiccontrol.R;

public enum Manufacturer {
    PANASONIC(3105, R.string.manufacturer_panasonic),
    TOSHIBA(3602, R.string.manufacturer_toshiba),
    SONY(3415, R.string.manufacturer_sony),
    SHARP(3339, R.string.manufacturer_sharp),
    MITSUBISHI(2941, R.string.manufacturer_mitsubishi),
    MITSUBISHI_ELECTRIC(3920, R.string.manufacturer_mitsubishi_electric),
    MITSUBISHI_HEAVY_INDUSTRIES(3921, R.string.manufacturer_mitsubishi_heavy_industries),
    DAIKIN(3898, R.string.manufacturer_daikin),
    HITACHI(2614, R.string.manufacturer_hitachi),
    CORONA(3897, R.string.manufacturer_corona),
    FUNAI(2495, R.string.manufacturer_funai),
    FUJITSU(2492, R.string.manufacturer_fujitsu),
    FUJITSU_GENERAL(2493, R.string.manufacturer_fujitsu),
    NEC(2984, R.string.manufacturer_nec),
    IRIS_OHYAMA(4551, R.string.manufacturer_iris_ohyama),
    KOIZUMI(4504, R.string.manufacturer_koizumi),
    LG(2810, R.string.manufacturer_lg);

    private final int code;
    private final int nameResId;

    /**
     * Runs once per constant, in declaration order, when the enum class is initialized.
     */
    Manufacturer(int code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getNameResId() {
        return this.nameResId;
    }
}
