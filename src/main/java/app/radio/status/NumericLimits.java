/*
 * Holds one flag per input source and per streaming service of a speaker model. The single
 * constructor fixes every flag from its argument and two default masks, and nothing changes
 * afterwards. Of the forty-five boolean parameters, thirty-seven are stored. The ones named
 * reserved only take up parameter and mask positions and are never read, so each later flag keeps
 * the mask bit that matches its place in the parameter list.
 */
package app.radio.status;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The sources and streaming services a speaker model offers, one flag each. The controllers build
 * it with the mask constructor, naming only the flags they set. The parameter order is read from
 * those calls: the flags each model sets match the sources of its selector table.
 */
public final class NumericLimits {

    /**
     * Declared in parameter order: the first sources, the services, then the later sources,
     * matching the mask bit of each.
     */
    private final boolean dab;
    private final boolean fm;
    private final boolean am;
    private final boolean usbA;
    private final boolean aux;
    private final boolean bluetooth;
    private final boolean usb;
    private final boolean cd;
    private final boolean memory;
    private final boolean favorite;
    private final boolean frontUsbA;
    private final boolean rearUsbA;
    private final boolean opt1;
    private final boolean opt2;
    private final boolean tv;
    private final boolean hdmiArc;
    private final boolean tvOpt2;
    private final boolean hdmi1;
    private final boolean hdmi2;
    private final boolean pc;
    private final boolean usbB;
    private final boolean audioIn;
    private final boolean line;
    private final boolean network;
    private final boolean line1;
    private final boolean line2;
    private final boolean coax;
    private final boolean phono;
    private final boolean torleniaRadios;
    private final boolean torleniaFeeds;
    private final boolean tidal;
    private final boolean deezer;
    private final boolean amazonMusic;
    private final boolean qobuz;
    private final boolean rearUsb;
    private final boolean opt;
    private final boolean frontUsb;

    // each bit set in a mask selects the default value of the matching parameter: mask1 covers the
    // first 32 parameters, mask2 the rest. The services default to true, the sources to false.
    public NumericLimits(
            boolean dab,
            boolean fm,
            boolean am,
            boolean usbA,
            boolean aux,
            boolean bluetooth,
            boolean usb,
            boolean cd,
            boolean memory,
            boolean favorite,
            boolean frontUsbA,
            boolean rearUsbA,
            boolean opt1,
            boolean opt2,
            boolean tv,
            boolean hdmiArc,
            boolean tvOpt2,
            boolean hdmi1,
            boolean hdmi2,
            boolean pc,
            boolean usbB,
            boolean audioIn,
            boolean line,
            boolean network,
            boolean line1,
            boolean line2,
            boolean coax,
            boolean phono,
            boolean torleniaRadios,
            boolean torleniaFeeds,
            boolean tidal,
            boolean deezer,
            boolean amazonMusic,
            boolean qobuz,
            boolean reserved34,
            boolean rearUsb,
            boolean reserved36,
            boolean opt,
            boolean frontUsb,
            boolean reserved39,
            boolean reserved40,
            boolean reserved41,
            boolean reserved42,
            boolean reserved43,
            boolean reserved44,
            int mask1, int mask2, DefaultConstructorMarker marker) {
        // Each of the first thirty-two parameters, numbered n from 0, uses bit n of mask1, which
        // is 1 shifted left by n. So dab is bit 0 (1), fm is bit 1 (2) and phono is bit 27
        // (134217728). For example, mask1 = 6 forces fm and am to false whatever was passed, while
        // dab keeps its argument.
        this.dab = (mask1 & 1) != 0 ? false : dab;
        this.fm = (mask1 & 2) != 0 ? false : fm;
        this.am = (mask1 & 4) != 0 ? false : am;
        this.usbA = (mask1 & 8) != 0 ? false : usbA;
        this.aux = (mask1 & 16) != 0 ? false : aux;
        this.bluetooth = (mask1 & 32) != 0 ? false : bluetooth;
        this.usb = (mask1 & 64) != 0 ? false : usb;
        this.cd = (mask1 & 128) != 0 ? false : cd;
        this.memory = (mask1 & 256) != 0 ? false : memory;
        this.favorite = (mask1 & 512) != 0 ? false : favorite;
        this.frontUsbA = (mask1 & 1024) != 0 ? false : frontUsbA;
        this.rearUsbA = (mask1 & 2048) != 0 ? false : rearUsbA;
        this.opt1 = (mask1 & 4096) != 0 ? false : opt1;
        this.opt2 = (mask1 & 8192) != 0 ? false : opt2;
        this.tv = (mask1 & 16384) != 0 ? false : tv;
        this.hdmiArc = (mask1 & 32768) != 0 ? false : hdmiArc;
        this.tvOpt2 = (mask1 & 65536) != 0 ? false : tvOpt2;
        this.hdmi1 = (mask1 & 131072) != 0 ? false : hdmi1;
        this.hdmi2 = (mask1 & 262144) != 0 ? false : hdmi2;
        this.pc = (mask1 & 524288) != 0 ? false : pc;
        this.usbB = (mask1 & 1048576) != 0 ? false : usbB;
        this.audioIn = (mask1 & 2097152) != 0 ? false : audioIn;
        this.line = (mask1 & 4194304) != 0 ? false : line;
        // network is parameter 23, so its mask is bit 23 of mask1 (8388608).
        this.network = (mask1 & 8388608) != 0 ? false : network;
        this.line1 = (mask1 & 16777216) != 0 ? false : line1;
        this.line2 = (mask1 & 33554432) != 0 ? false : line2;
        this.coax = (mask1 & 67108864) != 0 ? false : coax;
        this.phono = (mask1 & 134217728) != 0 ? false : phono;
        // From here on a set bit forces true instead of false: mask1 = 268435456 (bit 28) makes
        // torleniaRadios true even when false was passed.
        this.torleniaRadios = (mask1 & 268435456) != 0 ? true : torleniaRadios;
        this.torleniaFeeds = (mask1 & 536870912) != 0 ? true : torleniaFeeds;
        this.tidal = (mask1 & 1073741824) != 0 ? true : tidal;
        // Bit 31 is the int sign bit, so its mask is written as -2147483648, and any negative
        // mask1 sets deezer to true.
        this.deezer = (mask1 & -2147483648) != 0 ? true : deezer;
        // mask2 numbers the parameters from 32, so amazonMusic (parameter 32) is bit 0 with value
        // 1 and qobuz is bit 1 with value 2.
        this.amazonMusic = (mask2 & 1) != 0 ? true : amazonMusic;
        this.qobuz = (mask2 & 2) != 0 ? true : qobuz;
        // rearUsb is parameter 35, so bit 3 of mask2 (8). Bit 2 (4) would belong to reserved34,
        // which is not stored.
        this.rearUsb = (mask2 & 8) != 0 ? false : rearUsb;
        // opt is parameter 37, so bit 5 (32), with bit 4 (16) falling to reserved36. frontUsb
        // follows as parameter 38, bit 6 (64).
        this.opt = (mask2 & 32) != 0 ? false : opt;
        this.frontUsb = (mask2 & 64) != 0 ? false : frontUsb;
    }

    /**
     * The getters only read. Because every field is final, the values the constructor set are what
     * every thread sees once construction ends.
     */
    public final boolean hasDab() {
        return dab;
    }

    public final boolean hasFm() {
        return fm;
    }

    public final boolean hasAm() {
        return am;
    }

    public final boolean hasUsbA() {
        return usbA;
    }

    public final boolean hasAux() {
        return aux;
    }

    public final boolean hasBluetooth() {
        return bluetooth;
    }

    public final boolean hasUsb() {
        return usb;
    }

    public final boolean hasCd() {
        return cd;
    }

    public final boolean hasMemory() {
        return memory;
    }

    public final boolean hasFavorite() {
        return favorite;
    }

    public final boolean hasFrontUsbA() {
        return frontUsbA;
    }

    public final boolean hasRearUsbA() {
        return rearUsbA;
    }

    public final boolean hasOpt1() {
        return opt1;
    }

    public final boolean hasOpt2() {
        return opt2;
    }

    public final boolean hasTv() {
        return tv;
    }

    public final boolean hasHdmiArc() {
        return hdmiArc;
    }

    public final boolean hasTvOpt2() {
        return tvOpt2;
    }

    public final boolean hasHdmi1() {
        return hdmi1;
    }

    public final boolean hasHdmi2() {
        return hdmi2;
    }

    public final boolean hasPc() {
        return pc;
    }

    public final boolean hasUsbB() {
        return usbB;
    }

    public final boolean hasAudioIn() {
        return audioIn;
    }

    public final boolean hasLine() {
        return line;
    }

    public final boolean hasNetwork() {
        return network;
    }

    public final boolean hasLine1() {
        return line1;
    }

    public final boolean hasLine2() {
        return line2;
    }

    public final boolean hasCoax() {
        return coax;
    }

    public final boolean hasPhono() {
        return phono;
    }

    /**
     * When the caller's mask covers them, these service flags come out true by default, unlike the
     * source flags above.
     */
    public final boolean supportsTorleniaRadios() {
        return torleniaRadios;
    }

    public final boolean supportsTorleniaFeeds() {
        return torleniaFeeds;
    }

    public final boolean supportsTidal() {
        return tidal;
    }

    public final boolean supportsDeezer() {
        return deezer;
    }

    public final boolean supportsAmazonMusic() {
        return amazonMusic;
    }

    public final boolean supportsQobuz() {
        return qobuz;
    }

    /**
     * These three come from mask2 bits 3, 5 and 6 and, like the first sources, default to false.
     */
    public final boolean hasRearUsb() {
        return rearUsb;
    }

    public final boolean hasOpt() {
        return opt;
    }

    public final boolean hasFrontUsb() {
        return frontUsb;
    }
}
