/*
 * Gives indexed string access over a native attribute collection: count gives the size, and
 * getData returns the entry at an index as a Java string. The public constructor creates and owns
 * the native object. delete frees it once and then zeroes the pointer, so finalize calling it
 * again does nothing.
 */
package com.ixdavan.gnsdk;

public class attribute_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected attribute_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  protected static long getCPtr(attribute_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_attribute_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.attribute_provider_count(swigCPtr, this);
  }

  public String getData(long index) {
    return gnsdk_javaJNI.attribute_provider_getData(swigCPtr, this, index);
  }

  public attribute_provider() {
    this(gnsdk_javaJNI.new_attribute_provider(), true);
  }

 
}
