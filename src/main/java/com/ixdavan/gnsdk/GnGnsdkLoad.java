/*
 * load returns normally when the native library is missing; the error is only logged.
 */
package com.ixdavan.gnsdk;

import android.util.Log;

public class GnGnsdkLoad {
  static void load() {
    try {
      System.loadLibrary("gnsdk_java_marshal.1.4.0");
    } catch (UnsatisfiedLinkError e) {
      Log.e("JNI", "WARNING: Could not load libgnsdk_java_marshal.1.4.0.so");
      Log.e("JNI", e.getMessage());
    }
  }
}
