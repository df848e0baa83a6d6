/*
 * Stand-in, main scope, for the Java layer of the metadata SDK whose native library is
 * gnsdk_java_marshal.1.4.0: only the members that com/ixdavan/gnsdk calls. It keeps the native
 * pointer as the SDK's proxies do and has no behaviour.
 */
package com.ixdavan.gnsdk;

public class GnRadioStream {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected GnRadioStream(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
}
