/*
 * Wraps a native record of MQA stream details (creator id, sample rates, a custom-rate flag and
 * state strings) behind the address in swigCPtr. Each getter and setter passes that address and
 * this to RemoteBrowserWrapperJNI, which reads or writes the field on the native side. The public
 * constructor allocates and owns a record. PlayStatus.get_mqaInfo builds instances with ownership
 * false, so delete() on those only zeroes the address and frees nothing.
 */
package com.valnovia.remotebrowser;

public class MqaInfo {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native record; delete() resets it to false so the
   * release can happen at most once.
   */
  protected transient boolean swigCMemOwn;

  protected MqaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, which is how PlayStatus.set_mqaInfo passes an absent value.
   */
  protected static long getCPtr(MqaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.MqaInfo_clear(swigCPtr, this);
  }

  /**
   * The native delete runs only when owned; the address is zeroed either way, so a non-owning
   * wrapper simply detaches.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_MqaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Calls delete() when the object is collected. Owned records that were never deleted explicitly
   * are released here.
   */
  protected void finalize() {
    delete();
  }

  public int get_creatorId() {
    return RemoteBrowserWrapperJNI.MqaInfo__creatorId_get(swigCPtr, this);
  }

  public boolean get_customRateUsed() {
    return RemoteBrowserWrapperJNI.MqaInfo__customRateUsed_get(swigCPtr, this);
  }

  public String get_fullStringMqaInfo() {
    return RemoteBrowserWrapperJNI.MqaInfo__fullStringMqaInfo_get(swigCPtr, this);
  }

  public int get_originalSampleRate() {
    return RemoteBrowserWrapperJNI.MqaInfo__originalSampleRate_get(swigCPtr, this);
  }

  /**
   * A String counterpart to the int originalSampleRate; together with customRateUsed it lets the
   * record carry a rate that is not a plain number.
   */
  public String get_originalSampleRateCustom() {
    return RemoteBrowserWrapperJNI.MqaInfo__originalSampleRateCustom_get(swigCPtr, this);
  }

  public int get_outputSampleRate() {
    return RemoteBrowserWrapperJNI.MqaInfo__outputSampleRate_get(swigCPtr, this);
  }

  public String get_state() {
    return RemoteBrowserWrapperJNI.MqaInfo__state_get(swigCPtr, this);
  }

  public void set_creatorId(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__creatorId_set(swigCPtr, this, value);
  }

  public void set_customRateUsed(boolean value) {
    RemoteBrowserWrapperJNI.MqaInfo__customRateUsed_set(swigCPtr, this, value);
  }

  public void set_fullStringMqaInfo(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__fullStringMqaInfo_set(swigCPtr, this, value);
  }

  public void set_originalSampleRate(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__originalSampleRate_set(swigCPtr, this, value);
  }

  public void set_originalSampleRateCustom(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__originalSampleRateCustom_set(swigCPtr, this, value);
  }

  public void set_outputSampleRate(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__outputSampleRate_set(swigCPtr, this, value);
  }

  public void set_state(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__state_set(swigCPtr, this, value);
  }

  /**
   * Allocates through new_MqaInfo and passes true, so this wrapper owns and later frees the
   * record.
   */
  public MqaInfo() {
    this(RemoteBrowserWrapperJNI.new_MqaInfo(), true);
  }

}
