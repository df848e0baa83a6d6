/*
 * Holds the attributes of one playable resource as strings: duration, protocol info, bitrate,
 * sample frequency, bits per sample and URL. One constructor takes each value, the other copies
 * them from an existing instance; after creation only duration can be changed.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.io.Serializable;

public class BrowseResData implements Serializable {
    private static final long serialVersionUID = 7749464065297064449L;
    private String duration;
    private String protocolInfo;
    /**
     * Numeric values such as bitrate stay raw strings, with no parsing or checking.
     */
    private String mBitrate;
    private String mSampleFrequency;
    private String mBitsPerSample;
    private String url;
    /**
     * Copies field by field through the getters; since String is immutable, a later setDuration on
     * the source does not affect this copy, and a null source throws NullPointerException.
     */
    public BrowseResData(BrowseResData data) {
        this.duration = data.getDuration();
        this.protocolInfo = data.getProtocolInfo();
        this.mBitrate = data.getBitrate();
        this.mSampleFrequency = data.getSampleFrequency();
        this.mBitsPerSample = data.getBitsPerSample();
        this.url = data.getUrl();
    }
    public String getBitrate() {
        return mBitrate;
    }
    public String getBitsPerSample() {
        return mBitsPerSample;
    }
    public String getDuration() {
        return duration;
    }
    public String getProtocolInfo() {
        return protocolInfo;
    }
    public String getSampleFrequency() {
        return mSampleFrequency;
    }
    public String getUrl() {
        return url;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public BrowseResData(
            String duration, 
            String protocolInfo, 
            String bitrate,
            String sampleFrequency,
            String bitsPerSample,
            String url) {
        this.duration = duration;
        this.protocolInfo = protocolInfo;
        this.mBitrate = bitrate;
        this.mSampleFrequency = sampleFrequency;
        this.mBitsPerSample = bitsPerSample;
        this.url = url;
    }
}
